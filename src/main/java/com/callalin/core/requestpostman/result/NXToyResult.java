package com.callalin.core.requestpostman.result;

import com.callalin.core.util.NXJsonUtil;

/**
 * The field names are part of the Unity contract: results travel to the game as this JSON.
 */
public class NXToyResult {
    public int errorCode;
    public String errorText = "";
    public String errorDetail = "";
    public int requestTag;

    public NXToyResult() {
    }

    public NXToyResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyResult(int errorCode, String errorText, String errorDetail) {
        this(errorCode, errorText, errorDetail, 0);
    }

    public NXToyResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        this.errorCode = errorCode;
        this.errorText = errorText;
        this.errorDetail = errorDetail;
        this.requestTag = requestTag;
    }

    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }
}
