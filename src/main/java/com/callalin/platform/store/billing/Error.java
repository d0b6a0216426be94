package com.callalin.platform.store.billing;

/**
 * An error of a billing step (store code, message and description). Its fields are plain so that
 * Transaction.toString can write it as JSON.
 */
public class Error {
    private final int code;
    private final String message;
    private final String description;

    /**
     * Instances are built only through createError.
     */
    private Error(int code, String message, String description) {
        this.code = code;
        this.message = message;
        this.description = description;
    }

    public static Error createError(Constants.ErrorCode errorCode) {
        // The code's message serves as the description too.
        return new Error(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage());
    }

    public static Error createError(int code, String message, String description) {
        return new Error(code, message, description);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // A null message or description is written as null.
        return "{code:" + code + ", message:" + message + ", description:" + description + "}";
    }
}
