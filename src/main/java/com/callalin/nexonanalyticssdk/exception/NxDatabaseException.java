package com.callalin.nexonanalyticssdk.exception;

/**
 * Thrown by the log database; carries the message and stack trace of the SQLite failure.
 */
public class NxDatabaseException extends Exception {
    /**
     * A checked exception, so every database caller has to handle the failure.
     */
    public NxDatabaseException(String message) {
        super(message);
    }
}
