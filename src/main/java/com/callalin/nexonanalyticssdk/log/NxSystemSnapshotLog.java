/*
 * Builds the regular NXLog_SystemSnapshotM log body from display orientation and resolutions, app
 * visibility state, and OS, device, app version and locale fields. When dynamic loading succeeds
 * it also adds storage, memory and network figures. It sets the given context on the system info
 * singleton and reloads dynamic system data before reading any of it. Optional extras set through
 * setExtras are added under the "extras" key.
 */
package com.callalin.nexonanalyticssdk.log;

import android.content.Context;

import com.callalin.nexonanalyticssdk.core.NxStateManager;
import com.callalin.nexonanalyticssdk.feature.inputevent.NxDisplayEventInfo;
import com.callalin.nexonanalyticssdk.feature.systemsnapshot.NxSystemInfo;
import com.callalin.nexonanalyticssdk.util.NxLogcat;
import com.callalin.nexonanalyticssdk.util.NxUtils;

import java.util.HashMap;
import java.util.Map;

public class NxSystemSnapshotLog extends NxLog {

    private Object extras;

    public NxSystemSnapshotLog() {
        super(true, "NXLog_SystemSnapshotM", 2);
    }

    /**
     * Returns false only for a null context. Otherwise it always sets a body and returns true,
     * even when the dynamic load fails.
     */
    public boolean createSystemSnapshotBody(Context context) {
        if (context == null) {

            return false;
        }

        NxSystemInfo systemInfo = NxSystemInfo.getInstance();
        systemInfo.setApplicationContext(context);
        boolean isNormalLoadState = systemInfo.loadDynamicSystemInfo();

        Map logBody = new HashMap();

        if (extras != null) {
            String parsedtype = "extras";
            Object parsedData;

            // A non-empty string extra is parsed into collections by the utility parser. Any other
            // value, including an empty string, goes into the body as it is.
            if (extras instanceof String && !((String) extras).isEmpty()) {
                parsedData = NxUtils.parseToMultiCollection((String) extras);
                NxLogcat.i("Parsed Data : " + parsedData);
            } else {
                parsedData = extras;
            }

            logBody.put(parsedtype, parsedData);
        }

        NxDisplayEventInfo touchInfo = NxDisplayEventInfo.getInstance();
        String orientation = touchInfo.getOrientation();
        String deviceResolution = touchInfo.getDeviceWindowResolution();
        String appResolution = touchInfo.getAdjustWindowResolution();

        logBody.put("deviceorientation", orientation);
        logBody.put("deviceresolution", deviceResolution);
        logBody.put("appresolution", appResolution);
        logBody.put("appstate", NxStateManager.getInstance().getActivityVisibleString());
        logBody.put("os_name", systemInfo.getOsName());
        logBody.put("os_platform", systemInfo.getOsPlatform());
        logBody.put("device_name", systemInfo.getDeviceName());
        logBody.put("app_version", systemInfo.getVersionName());
        logBody.put("app_version_code", systemInfo.getVersionCode());
        logBody.put("app_locale", systemInfo.getAppLocale());
        logBody.put("country_name", systemInfo.getCountryName());

        // Storage, memory and network fields are written only when the dynamic load reported
        // success, so their keys are absent otherwise.
        if (isNormalLoadState) {
            logBody.put("total_storage", systemInfo.getTotalStorage());
            logBody.put("free_storage", systemInfo.getFreeStorage());
            logBody.put("usage_storage", systemInfo.getUsageStorage());
            logBody.put("total_memory", systemInfo.getTotalMem());
            logBody.put("free_memory", systemInfo.getFreeMem());
            logBody.put("usage_memory", systemInfo.getUsageMem());
            logBody.put("network_type", systemInfo.getNetworkType());

        }

        super.setLogBody(logBody);
        return true;
    }

    public Object getExtras() {
        return extras;
    }

    public void setExtras(Object extras) {
        this.extras = extras;
    }

}
