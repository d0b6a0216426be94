/*
 * Base log record shared by the log types here. Subclasses fill a body map, and createLog then
 * joins it with a header of session, device, app and user fields into one flat map. A caller sets
 * the body first, through a subclass builder or setLogBody, then calls createLog, then reads
 * getLog or getLogToString. createLog builds the header on demand when none was set. The assembled
 * log is built once and cached, so later body or header changes are not reflected in it. nxlogType
 * separates regular logs from separate ones such as exception and summary logs, and summaryType
 * carries a number for callers.
 */
package com.callalin.nexonanalyticssdk.log;

import android.os.SystemClock;

import com.callalin.nexonanalyticssdk.INxLog;
import com.callalin.nexonanalyticssdk.NxUserInfo;
import com.callalin.nexonanalyticssdk.core.NxLogInfo;
import com.callalin.nexonanalyticssdk.core.NxUserManager;
import com.callalin.nexonanalyticssdk.feature.systemsnapshot.NxSystemInfo;
import com.callalin.nexonanalyticssdk.util.NxUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NxLog implements INxLog {
    /**
     * Captured from the boot-relative clock when the object is constructed, so wall-clock changes
     * do not affect it. setCreateUpTime can overwrite it.
     */
    private long createUpTime = SystemClock.elapsedRealtime(); // 로그 기록 시작 시간

    private String logTypeName;
    private Map<String, Object> logBody;

    private Map<String, Object> logHeader;
    private Map<String, Object> log;

    private int summaryType;

    /**
     * True: 정규 로그 (NXLOG)
     * False: Exception, SDK Summary 등의 별도 로그
     */
    private boolean nxlogType;

    public NxLog() {
    }

    public NxLog(boolean nxlogType, String logTypeName) {
        this();
        this.nxlogType = nxlogType;
        this.logTypeName = logTypeName;
    }

    public NxLog(boolean nxlogType, String logTypeName, int summaryType) {
        this(nxlogType, logTypeName);
        this.summaryType = summaryType;
    }

    public NxLog(boolean nxlogType, String logTypeName, int summaryType, Map<String, Object> logBody) {
        this(nxlogType, logTypeName, summaryType);
        this.logBody = logBody;
    }

    /**
     * Collects header fields from logInfo, the system info singleton and the user manager into a
     * new map and stores it as the header. Returns false only when logInfo is null.
     */
    public boolean createLogHeader(NxLogInfo logInfo) {
        if (logInfo == null) {
            return false;
        }

        Map<String, Object> logHeaderBody = new HashMap<>();
        logHeaderBody.put("sequenceno", logInfo.getSequenceNo());
        // The session id is "N" followed by the current log key plus 10000, formatted with
        // Locale.US so the digits stay ASCII. For example, a key of 42 gives "N10042".
        logHeaderBody.put("sessionid", String.format(Locale.US, "N%d", 10000L + logInfo.getCurrentLogKey()));
        logHeaderBody.put("createdate", "YYYY-MM-DDTHH:MM:SS.SSSZ");
        logHeaderBody.put("timesync", "XXXXX");
        logHeaderBody.put("ipaddress", logInfo.getClientIPAddress());
        logHeaderBody.put("currentstep", 4);
        logHeaderBody.put("uuid2", logInfo.getUuid2());
        logHeaderBody.put("adid", logInfo.getAdid());
        logHeaderBody.put("version", "1.0.0");
        logHeaderBody.put("appversion", logInfo.getAppVersion());
        logHeaderBody.put("appversioncode", logInfo.getAppVersionCode());
        logHeaderBody.put("osname", logInfo.getOsName());
        logHeaderBody.put("ostype", logInfo.getOstype());
        logHeaderBody.put("devicename", logInfo.getDeviceName());
        logHeaderBody.put("countryname", NxSystemInfo.getInstance().getCountryName());
        logHeaderBody.put("applocale", NxSystemInfo.getInstance().getAppLocale());
        logHeaderBody.put("appid", logInfo.getAppId());
        logHeaderBody.put("appplayertype", NxSystemInfo.getInstance().getEmulatorType());

        String carrier = logInfo.getCarrierName();
        logHeaderBody.put("carriername", carrier);

        // uuid is added only when a resource user identifier exists, so the key is absent
        // otherwise.
        if (logInfo.getResourceUserIdentifier() != null) {
            logHeaderBody.put("uuid", logInfo.getResourceUserIdentifier());
        }

        // Game client info, user info and user extra info are merged last, in that order. Their
        // keys override same-named fixed header fields, and each later map overrides the earlier
        // ones.
        Map<String, Object> gameClientInfo = logInfo.getGameClientInfo();
        if (gameClientInfo != null) {
            logHeaderBody.putAll(gameClientInfo);
        }

        NxUserInfo userInfo = NxUserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            logHeaderBody.putAll(userInfo.info());
        }

        Map<String,Object> userExtraInfo = NxUserManager.getInstance().getUserExtraInfo();
        if(userExtraInfo != null) {
            logHeaderBody.putAll(userExtraInfo);
        }

        setLogHeader(logHeaderBody);
        return true;
    }

    /**
     * Requires a non-empty body, builds the header only when none is set, then assembles the log.
     * Returns false when the body is missing or empty, or when a header is needed but logInfo is
     * null.
     */
    public boolean createLog(NxLogInfo logInfo) {
        if (logBody == null || logBody.isEmpty()) {
            return false;
        }

        if ((logHeader == null || logHeader.isEmpty()) && !createLogHeader(logInfo)) {
            return false;
        }

        // The assembled map is a copy of the header with "type" set to the type name and the body
        // nested under the type name. It is built only once, so calling createLog again after
        // changing the body keeps the earlier log.
        if (log == null) {
            log = new HashMap<>(logHeader);
            log.put("type", logTypeName);
            log.put(logTypeName, logBody);
        }

        return true;
    }

    public Map<String, Object> getLogHeader() {
        return logHeader;
    }

    public void setLogHeader(Map<String, Object> logHeader) {
        this.logHeader = logHeader;
    }

    public int getSummaryType() {
        return summaryType;
    }

    public void setSummaryType(int summaryType) {
        this.summaryType = summaryType;
    }

    public void setLogTypeName(String typeName) {
        this.logTypeName = typeName;
    }

    public void setLogBody(Map nxLogBody) {
        this.logBody = nxLogBody;
    }

    public boolean isNxlogType() {
        return nxlogType;
    }

    public void setCreateUpTime(long createUpTime) {
        this.createUpTime = createUpTime;
    }

    public long getCreateUpTime() {
        return this.createUpTime;
    }

    public Map<String, Object> getLog() {
        return log;
    }

    @Override
    public String getTypeName() {
        return this.logTypeName;
    }

    @Override
    public Map getNxLogBody() {
        return this.logBody;
    }

    /**
     * Converts only the assembled log, not the raw body or header, so createLog must have
     * succeeded for this to reflect any content.
     */
    public String getLogToString() {
        return NxUtils.convertMapToString(log);
    }

    @Override
    public String toString() {
        return "Log{" +
                "createUpTime=" + createUpTime +
                ", typeName='" + logTypeName + '\'' +
                ", nxLogBody=" + logBody +
                ", summaryType=" + summaryType +
                ", nxlogType=" + nxlogType +
                '}';
    }
}
