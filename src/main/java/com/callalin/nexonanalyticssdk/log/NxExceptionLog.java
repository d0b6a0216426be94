/*
 * Packs the crash records read from the exception manager into a log body under one "crashdumps"
 * key, for a non-regular log of type NXLog_Exception with summary type 0.
 */
package com.callalin.nexonanalyticssdk.log;

import com.callalin.nexonanalyticssdk.exception.NxExceptionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NxExceptionLog extends NxLog {
    public static final String TYPE_SDK_EXCEPTION = "NXLog_Exception";

    public NxExceptionLog() {
        super(false, TYPE_SDK_EXCEPTION, 0);
    }

    public boolean createLogBody() {

        boolean isPacked = false;

        List<Map<String, Object>> exceptionObjects = NxExceptionManager.getInstance().readException();
        // A null list returns false without setting a body. An empty list is still packed and
        // returns true.
        if (exceptionObjects == null) {
            return isPacked;
        }

        Map crashdumps = new HashMap();
        crashdumps.put("crashdumps", exceptionObjects);
        super.setLogBody(crashdumps);
        isPacked = true;
        return isPacked;
    }
}
