package com.callalin.nexonanalyticssdk.feature.sensorevent;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Orientation samples waiting for the sensor log. Sensor collection is off unless a collector
 * fills the queue.
 */
public enum NxSensorInfo {
    INSTANCE;

    /**
     * A concurrent queue, so samples can be added and drained from different threads without a
     * lock.
     */
    private final Queue<NxOrientationSensorEventVo> orientationSensorQueue = new ConcurrentLinkedQueue<>();
    private boolean sensorCollectionOn = false;

    public static NxSensorInfo getInstance() {
        return INSTANCE;
    }

    public boolean isSensorCollectionOn() {
        return sensorCollectionOn;
    }

    /**
     * This is the live queue, not a copy. Callers poll from it directly.
     */
    public Queue<NxOrientationSensorEventVo> getOrientationSensorQueue() {
        return orientationSensorQueue;
    }
}
