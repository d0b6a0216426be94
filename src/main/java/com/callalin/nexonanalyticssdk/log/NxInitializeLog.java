/*
 * Builds the regular "initialize" log body, which describes the app and OS and shows which
 * collection features are switched on. createInitializeBody reads the system info, display event,
 * sensor, internal stage and log info singletons at call time, so the body reflects their state at
 * that moment. The KEY_ constants name the body fields. A test config map is kept through
 * accessors but is not read while the body is built.
 */
package com.callalin.nexonanalyticssdk.log;

import android.content.Context;
import android.os.Build;

import com.callalin.nexonanalyticssdk.core.NxLogInfo;
import com.callalin.nexonanalyticssdk.feature.inputevent.NxDisplayEventInfo;
import com.callalin.nexonanalyticssdk.feature.sensorevent.NxSensorInfo;
import com.callalin.nexonanalyticssdk.feature.stage.NxInternalStage;
import com.callalin.nexonanalyticssdk.feature.systemsnapshot.NxSystemInfo;

import java.util.HashMap;
import java.util.Map;

public class NxInitializeLog extends NxLog {

    private Map testConfig;

    public static final String KEY_SNAPSHOT_STATUS = "snapshot_status";
    public static final String KEY_TOUCHEVENT_STATUS = "touchevent_status";
    public static final String KEY_DEVICESENSOR_STATUS = "devicesensor_status";
    public static final String KEY_INTERNALSTAGE_STATUS = "internalstage_status";
    public static final String KEY_TOY_VERSION = "toyVersion";
    public static final String KEY_MODULE_VERSION = "moduleVersion";
    public static final String KEY_LOG_SERVER = "logServer";


    public NxInitializeLog() {
        super(true, "initialize", 2);
    }

    public boolean createInitializeBody(Context context) {

        Map logBody = new HashMap();

        logBody.put(KEY_MODULE_VERSION, "2.3.9.1");
        logBody.put("app_name", NxSystemInfo.getApplicationName(context));
        logBody.put("app_version", NxSystemInfo.getAppVersionName(context));
        logBody.put("os_name", "Android " + Build.VERSION.RELEASE);
        // Each feature status is written as 1 when on and 0 when off, not as a boolean.
        logBody.put(KEY_SNAPSHOT_STATUS, (NxSystemInfo.getInstance().isSystemsnapshotOn()) ? 1:0);
        logBody.put(KEY_TOUCHEVENT_STATUS, (NxDisplayEventInfo.getInstance().isTouchEventOn()) ? 1:0);
        logBody.put(KEY_DEVICESENSOR_STATUS, (NxSensorInfo.getInstance().isSensorCollectionOn()) ? 1:0);
        logBody.put(KEY_INTERNALSTAGE_STATUS, (NxInternalStage.getInstance().isInternalStageOn()) ? 1:0);

        // Toy version and log server are optional. When either is null its key is left out
        // entirely rather than stored with a null value.
        if(NxLogInfo.getInstance().getToyVersion() != null) {
            logBody.put(KEY_TOY_VERSION, NxLogInfo.getInstance().getToyVersion());
        }

        if(NxLogInfo.getInstance().getLogServer() != null) {
            logBody.put(KEY_LOG_SERVER, NxLogInfo.getInstance().getLogServer());
        }

        super.setLogBody(logBody);
        // Always returns true. The body is never empty, since eight keys are written
        // unconditionally.
        return true;
    }

    public Map getTestConfig() {
        return testConfig;
    }

    public void setTestConfig(Map testConfig) {
        this.testConfig = testConfig;
    }

}
