package com.callalin.nexonanalyticssdk.network;

/**
 * HTTP status code and, for non-200 answers, the first line of the error body.
 */
public class NxResponse {
    /**
     * Both values are fixed at construction and never change.
     */
    private final int code;
    private final String body;

    public NxResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
