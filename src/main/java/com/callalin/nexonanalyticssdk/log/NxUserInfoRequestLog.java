/*
 * Holds a user info object and an extra key/value pair. The log is non-regular, with a null type
 * name and summary type 0. No body is built here, so createLog returns false unless a body is set
 * through setLogBody.
 */
package com.callalin.nexonanalyticssdk.log;

import com.callalin.nexonanalyticssdk.NxUserInfo;

public class NxUserInfoRequestLog extends NxLog {
    private NxUserInfo userInfo;
    private String userInfoExtraKey;
    private Object userInfoExtraValue;

    public NxUserInfoRequestLog() {
        super(false, null, 0);
    }

    public NxUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(NxUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getUserInfoExtraKey() {
        return userInfoExtraKey;
    }

    public void setUserInfoExtraKey(String extraKey) {
        this.userInfoExtraKey = extraKey;
    }

    public Object getUserInfoExtraValue() {
        return userInfoExtraValue;
    }

    public void setUserInfoExtraValue(Object extraValue) {
        this.userInfoExtraValue = extraValue;
    }
}
