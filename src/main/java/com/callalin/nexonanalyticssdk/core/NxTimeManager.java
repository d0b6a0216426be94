package com.callalin.nexonanalyticssdk.core;

import android.os.SystemClock;

/**
 * <p>
 * Nexon Analytics 정확한 시간 관리를 위한 모듈.
 * 보정용 시간 차이를 반영하여 실제 현재 시간을 계산한다.
 */

public enum NxTimeManager {
    INSTANCE;

    public static NxTimeManager getInstance() {
        return INSTANCE;
    }

    // 부팅 시점의 timestamp (SystemClock 기준).
    private static long bootTimestamp;
    // 애플리케이션 구동 후 경과시간 측정을 위함.
    private static long bootUpTimestamp;

    // == PERIOD
    // 10초
    public static final long USER_EVENT_PERIOD_MS = 10 * 1000;
    // 5min
    public static final long SENSOR_COLLECTION_PERIOD_MS = 5 * 60 * 1000;
    // 10min
    public static final long SYSTEM_SNAPSHOT_PERIOD_MS = 10 * 60 * 1000;
    // 5min
    public static final long SENSOR_EVENT_PERIOD_MS = 5 * 60 * 1000;
    // 3min
    public static final long SUMMARY_PERIOD_MS = 3 * 60 * 1000;
    // 5min
    public static final long INFO_USER_PERIOD_MS = 5 * 60 * 1000;
    // 1h
    public static final long TIME_SYNC_RECALL_PERIOD_MS = 60 * 60 * 1000;
    // 24h
    public static final long CONFIG_PERIOD_MS = 24 * 60 * 60 * 1000;


    static {
        loadBootTime();
        loadBootUpTime();
    }

    /**
     * Wall-clock time of boot: current time minus time since boot, fixed once at class load.
     */
    private static void loadBootTime() {
        bootTimestamp = System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /**
     * Elapsed-since-boot value at class load, used as the zero point for getCurrentUpTimestamp.
     */
    private static void loadBootUpTime() {
        bootUpTimestamp = SystemClock.elapsedRealtime();
    }

    /* Time Manager 변수 선언부 */
    // 시간 동기화에 성공했는가에 대한 플래그
    private boolean timeSync;
    // 현재 시간 보정용 시간 차이
    private long timeDiff;

    private long backgroundStayTime;

    private long foregroundEnterUpTime;

    private long foregroundLeaveUpTime;

    /* Setter & Getter */
    public boolean isTimeSync() {
        return timeSync;
    }

    public void setTimeSync(boolean val) {
        this.timeSync = val;
    }

    public void setTimeDiff(long val) {
        this.timeDiff = val;
    }

    public long getTimeDiff() {
        return this.timeDiff;
    }

    /**
     * Application run time
     */
    public long getCurrentUpTimestamp() {
        // Milliseconds since this class was loaded; counts deep sleep because elapsedRealtime
        // does.
        return SystemClock.elapsedRealtime() - bootUpTimestamp;
    }

    /**
     * Derives wall-clock time from the boot base plus the monotonic clock, so later changes to the
     * device clock do not move it.
     */
    public long getCurrentTimestamp() {
        return bootTimestamp + SystemClock.elapsedRealtime();
    }

    /**
     * Adds the correction offset; with no sync, timeDiff is 0 and this equals getCurrentTimestamp.
     */
    public long getFixedCurrentTime() {
        return getCurrentTimestamp() + getTimeDiff();
    }

    /**
     * Application 백그라운드 진입 후 돌아오기 까지의 시간 값이 담김.
     */
    public long getBackgroundStayTime() {
        // Recomputed only once a leave time has been recorded; otherwise the last stored value is
        // returned. Example: leave at 5000, enter at 12000 gives 7000 ms. If enter is still older
        // than leave, the result is negative.
        if (foregroundLeaveUpTime != 0) {
            backgroundStayTime = foregroundEnterUpTime - foregroundLeaveUpTime;
        }
        return backgroundStayTime;
    }

    public void setBackgroundStayTime(long backgroundStayTime) {
        this.backgroundStayTime = backgroundStayTime;
    }

    public long getForegroundEnterUpTime() {
        return foregroundEnterUpTime;
    }

    public void setForegroundEnterUpTime(long foregroundEnterUpTime) {
        this.foregroundEnterUpTime = foregroundEnterUpTime;
    }

    public long getForegroundLeaveUpTime() {
        return foregroundLeaveUpTime;

    }

    public void setForegroundLeaveUpTime(long foregroundLeaveUpTime) {
        this.foregroundLeaveUpTime = foregroundLeaveUpTime;
    }
}
