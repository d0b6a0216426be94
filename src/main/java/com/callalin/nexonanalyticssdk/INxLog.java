package com.callalin.nexonanalyticssdk;

import java.util.Map;

/**
 * A log handed to the SDK: its type name and its body (null when there is nothing to send).
 */
public interface INxLog {
    /**
     * Stored as the type of every row written for this log.
     */
    String getTypeName();

    /**
     * Raw map, used unchanged as the body of the wrapping NxLog.
     */
    Map getNxLogBody();
}
