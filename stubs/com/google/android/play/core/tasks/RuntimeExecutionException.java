package com.google.android.play.core.tasks;

/**
 * Stand-in for Play Core's exception that a failed task throws from getResult (Play Core isn't
 * served to this build). It carries the error code of the failure.
 */
public class RuntimeExecutionException extends RuntimeException {

    private final int errorCode;

    public RuntimeExecutionException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
