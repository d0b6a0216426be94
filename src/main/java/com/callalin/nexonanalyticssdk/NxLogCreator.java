/*
 * Builds one log entry as a map. createHeaderLog fills common device, app and user fields plus two
 * placeholders. addBodyLog adds the typed body, and fillInLogContents later swaps the placeholders
 * in the text form for the real time and sync flag. createHeaderLog must run first, because
 * addBodyLog writes into the map it creates.
 */
package com.callalin.nexonanalyticssdk;

import java.util.HashMap;
import java.util.Map;

class NxLogCreator {
    private Map<String, Object> log;
    private NxLogInfo logInfo;

    public NxLogCreator(NxLogInfo logInfo) { this.logInfo = logInfo; }

    public Map<String, Object> createHeaderLog() {
        log = new HashMap<>();

        log.put("sequenceno", logInfo.getSequenceNo());
        // The session id is "N" followed by the log key plus 10000, so key 5 gives N10005.
        log.put("sessionid", String.format("N%d", (logInfo.getCurrentLogKey() + 10000L)));
        // placeholders, filled in later by fillInLogContents
        log.put("createdate", "YYYY-MM-DDTHH:MM:SS.SSSZ");
        log.put("timesync", "XXXXX");
        log.put("ipaddress", logInfo.getClientIPAddress());
        log.put("currentstep", 4);
        log.put("uuid2", logInfo.getUuid2());
        log.put("adid", logInfo.getAdid());
        log.put("version", "1.0.0");
        log.put("appversion", logInfo.getAppVersion());
        log.put("appversioncode", logInfo.getAppVersionCode());
        log.put("osname", logInfo.getOsName());
        log.put("osplatform", logInfo.getOsPlatform());
        log.put("devicename", logInfo.getDeviceName());
        log.put("countryname", NxSystemInfo.getInstance().getCountryName());
        log.put("applocale", NxSystemInfo.getInstance().getAppLocale());
        log.put("appid", logInfo.getAppId());
        log.put("appplayertype", NxSystemInfo.getInstance().getEmulatorType());

        if (logInfo.getResourceUserIdentifier() != null) {
            // uuid is added only when a resource user identifier exists.
            log.put("uuid", logInfo.getResourceUserIdentifier());
        }
        //gameclientInfo 추가
        log.putAll(logInfo.getGameClientInfo());

        //userinfo 추가
        if (logInfo.getUserInfo() != null) {
            // Game client info and user info are merged last, so their keys overwrite any header
            // fields with the same name.
            log.putAll(logInfo.getUserInfo());
        }

        return log;
    }

    public boolean addBodyLog(String typeName, Object body){
        //body, typeName 둘 중 하나가 null일 때는 추가안하고 false return
        if (typeName == null || typeName.isEmpty() || body == null)
            return false;

        // The type names the body, and the body is stored under that same key, giving for example
        // type=X and X={...}.
        log.put("type", typeName);
        log.put(typeName, body);

        return true;
    }

    public static void fillInLogContents(int from, StringBuilder baseLog, long targetTime, boolean isTimeSync) {
        int startIndex, endIndex;
        // Searching starts at the given offset, so a builder holding several logs can be filled
        // one log at a time. Each call replaces the first pair of placeholders at or after from.
        startIndex = baseLog.indexOf("YYYY-MM-DDTHH:MM:SS.SSSZ", from);
        endIndex = startIndex + "YYYY-MM-DDTHH:MM:SS.SSSZ".length();

        baseLog.replace(startIndex, endIndex, NxUtils.convertToTimeString(targetTime, isTimeSync));

        startIndex = baseLog.indexOf("XXXXX", from);
        endIndex = startIndex + "XXXXX".length();
        baseLog.replace(startIndex, endIndex, String.valueOf(isTimeSync));
    }

    public Map<String, Object> getLog() {
        return log;
    }

    @Override
    public String toString() {
        return NxUtils.convertMapToString(log);
    }

}
