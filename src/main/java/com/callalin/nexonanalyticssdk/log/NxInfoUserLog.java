/*
 * Builds a regular Info_User log whose body is a copy of an info-user object's periodic data. It
 * also keeps a separate key and value through accessors, which body building never reads.
 */
package com.callalin.nexonanalyticssdk.log;

import com.callalin.nexonanalyticssdk.feature.infouser.NxInfoUser;
import com.callalin.nexonanalyticssdk.util.NxLogcat;

import java.util.HashMap;

public class NxInfoUserLog extends NxLog {

    private String infoUserKey;
    private Object infoUserValue;


    public NxInfoUserLog() {
        super(true, "Info_User", 2);
    }


    /**
     * Returns false and leaves the body untouched when the info user reports empty data. Otherwise
     * it copies the periodic map into a new HashMap, so later changes to the source map's entries
     * do not change this log's body.
     */
    public boolean createInfoUserLogBody(NxInfoUser infoUser) {
        if(infoUser.isEmptyInfoUserData()) {
            NxLogcat.d("Info User Body is empty. Unable to create Info_User Log.");
            return false;
        }

        super.setLogBody(new HashMap<>(infoUser.getPeriodicInfoUserData()));
        return true;
    }

    public String getInfoUserKey() {
        return infoUserKey;
    }

    public void setInfoUserKey(String infoUserKey) {
        this.infoUserKey = infoUserKey;
    }

    public Object getInfoUserValue() {
        return infoUserValue;
    }

    public void setInfoUserValue(Object infoUserValue) {
        this.infoUserValue = infoUserValue;
    }

}
