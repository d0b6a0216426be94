/*
 * Synchronized store of user facts by name; reading does not clear it, so each periodic log
 * carries every fact assigned so far.
 */
package com.callalin.nexonanalyticssdk.feature.infouser;

import java.util.HashMap;
import java.util.Map;

/**
 * User facts assigned by the game; sent periodically as the Info_User log.
 */
public enum NxInfoUser {
    INSTANCE;

    private final Map<String, Object> infoUserData = new HashMap<>();

    public static NxInfoUser getInstance() {
        return INSTANCE;
    }

    public synchronized boolean assign(String key, Object value) {
        if (key == null || key.isEmpty()) {
            return false;
        }
        // A repeated key replaces its value; a null value is kept.
        infoUserData.put(key, value);
        return true;
    }

    public synchronized boolean isEmptyInfoUserData() {
        return infoUserData.isEmpty();
    }

    public synchronized Map getPeriodicInfoUserData() {
        // Returns a copy so the caller can build the log while facts keep changing.
        return new HashMap<>(infoUserData);
    }
}
