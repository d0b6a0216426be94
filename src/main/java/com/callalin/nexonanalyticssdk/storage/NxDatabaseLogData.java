package com.callalin.nexonanalyticssdk.storage;

/**
 * One stored log row as needed for summaries and deletes: id, type and whether it is a regular
 * NXLog (1) or an SDK-internal log (0).
 */
public class NxDatabaseLogData {
    /**
     * 0 until set.
     */
    private long logId;
    private String logType;
    /**
     * 1 for a regular NXLog, 0 for an SDK-internal log. An unset row reads as 0.
     */
    private int nxlogFlag;

    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public int getNxlogFlag() {
        return nxlogFlag;
    }

    public void setNxlogFlag(int nxlogFlag) {
        this.nxlogFlag = nxlogFlag;
    }
}
