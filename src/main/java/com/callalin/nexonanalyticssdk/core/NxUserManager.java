/*
 * Keeps the current user's info, a first-login flag and a map of extra user fields in an enum
 * singleton. Extra fields can only be stored once user info has been set, and their map is created
 * on the first successful store.
 */
package com.callalin.nexonanalyticssdk.core;

import com.callalin.nexonanalyticssdk.NxUserInfo;
import com.callalin.nexonanalyticssdk.util.NxLogcat;

import java.util.HashMap;
import java.util.Map;

public enum NxUserManager {

    INSTANCE;

    public static NxUserManager getInstance() {
        return INSTANCE;
    }

    private boolean firstLogin;

    private NxUserInfo userInfo;
    private Map<String, Object> userExtraInfo;

    public NxUserInfo getUserInfo() {

        return userInfo;
    }

    public void setUserInfo(NxUserInfo val) {

        this.userInfo = val;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean val) {
        this.firstLogin = val;
    }

    public boolean isExistUserInfo() {

        if (userInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns false and stores nothing while userInfo is null; a repeated key overwrites the
     * earlier value.
     */
    public boolean setUserExtraInfo(String key, Object val) {
        if (userInfo == null) {
            NxLogcat.w("UserInfo data is empty! Can't save User Extra info.");
            return false;
        }

        if (userExtraInfo == null) {
            userExtraInfo = new HashMap<>();
        }

        userExtraInfo.put(key, val);

        return true;
    }

    /**
     * Null until the first successful setUserExtraInfo; otherwise the live map itself is returned.
     */
    public Map<String, Object> getUserExtraInfo() {
        return userExtraInfo;
    }
}
