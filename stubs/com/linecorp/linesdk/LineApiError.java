package com.linecorp.linesdk;

/** Stand-in for the LINE SDK's error data (see LineSession). */
public class LineApiError {
    private final String message;

    public LineApiError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "LineApiError{" + message + "}";
    }
}
