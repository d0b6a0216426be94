/*
 * Drains the orientation sensor queue into a regular NXLog_DeviceSensor log body. The body holds
 * one string per event plus a header naming the columns time, yaw, pitch, roll and appstate.
 */
package com.callalin.nexonanalyticssdk.log;

import com.callalin.nexonanalyticssdk.feature.sensorevent.NxOrientationSensorEventVo;
import com.callalin.nexonanalyticssdk.feature.sensorevent.NxSensorInfo;
import com.callalin.nexonanalyticssdk.util.NxLogcat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class NxSensorLog extends NxLog {

    public NxSensorLog() {
        super(true, "NXLog_DeviceSensor", 2);
    }

    /**
     * Returns false without setting a body when the queue starts empty. Draining empties the
     * shared queue, so the same events are not packed twice.
     */
    public boolean createSensorEventsBody(NxSensorInfo sensorInfo) {

        Queue<NxOrientationSensorEventVo> oriSensorQueue = sensorInfo.getOrientationSensorQueue();
        if(oriSensorQueue.isEmpty()) {
            NxLogcat.w("Orientation Sensor event is empty!");
            return false;
        }

        List<String> sensorEvents = new ArrayList<>();
        while(!oriSensorQueue.isEmpty()) {
            NxOrientationSensorEventVo oriEvent = oriSensorQueue.poll();
            // A null poll result ends the loop early, which covers the queue being emptied between
            // the isEmpty check and the poll. Events already gathered are still packed.
            if(oriEvent == null) {
                NxLogcat.w("Orientation Sensor Queue is empty!");
                break;
            }

            sensorEvents.add(oriEvent.getValueToString());
        }

        Map<String, Object> logBody = new HashMap<>();
        logBody.put("orientationeventheader", "time,yaw,pitch,roll,appstate");
        logBody.put("orientationeventarray", sensorEvents);
        super.setLogBody(logBody);

        return true;
    }

}
