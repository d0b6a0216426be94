/*
 * Wraps a given touch event sequence in a regular NXLog_InputEventSequenceM log body. The body
 * also holds the current device and app resolutions, the orientation, and a header naming the
 * columns time, x, y and event.
 */
package com.callalin.nexonanalyticssdk.log;

import com.callalin.nexonanalyticssdk.feature.inputevent.NxDisplayEventInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NxUserEventLog extends NxLog {

    public NxUserEventLog() {
        super(true, "NXLog_InputEventSequenceM", 2);
    }

    /**
     * Always sets a body and returns true. The list is stored by reference rather than copied, and
     * it is not checked for null or emptiness.
     */
    public boolean createUserEventBody(List<String> eventSequence) {

        Map logBody = new HashMap();

        NxDisplayEventInfo touchInfo = NxDisplayEventInfo.getInstance();
        logBody.put("deviceresolution", touchInfo.getDeviceWindowResolution());

        logBody.put("appresolution", touchInfo.getAdjustWindowResolution());
        logBody.put("deviceorientation", touchInfo.getOrientation());
        logBody.put("toucheventheader", "time,x,y,event");
        logBody.put("touchevents", eventSequence);

        super.setLogBody(logBody);
        return true;
    }

}
