package com.callalin.pub.bar;

import org.json.JSONObject;

/**
 * A server's answer: the HTTP status (0 when no answer came), a message (the body, or what went
 * wrong) and the body as JSON (an empty object when the body is not JSON).
 */
public class HttpResponse {
    private final int statusCode;
    private final String message;
    private final JSONObject json;

    public HttpResponse(int statusCode, String message, JSONObject json) {
        this.statusCode = statusCode;
        this.message = message;
        this.json = json;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getJson() {
        return json;
    }
}
