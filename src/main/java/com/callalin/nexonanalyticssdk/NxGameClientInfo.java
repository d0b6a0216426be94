package com.callalin.nexonanalyticssdk;

import com.callalin.nexonanalyticssdk.core.NxLogInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Game client settings given at initialize. Every field may be null; null fields are left out of
 * the map merged into each log header.
 */
public class NxGameClientInfo {
    public String serviceId;
    public String mid;
    public String regionDomain;
    public String appLocale;
    public String countryName;
    public String toyVersion;

    /**
     * regionDomain and toyVersion are not part of this map; initialize hands them to the log info
     * separately.
     */
    public Map<String, Object> toGameViewData() {
        Map<String, Object> gameViewData = new HashMap<>();
        putIfNotNull(gameViewData, NxLogInfo.KEY_SERVICE_ID, serviceId);
        putIfNotNull(gameViewData, NxLogInfo.KEY_MID, mid);
        putIfNotNull(gameViewData, NxLogInfo.KEY_APPLOCALE, appLocale);
        putIfNotNull(gameViewData, NxLogInfo.KEY_COUNTRYNAME, countryName);
        return gameViewData;
    }

    private static void putIfNotNull(Map<String, Object> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
