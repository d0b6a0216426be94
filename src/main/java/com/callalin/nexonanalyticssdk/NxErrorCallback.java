package com.callalin.nexonanalyticssdk;

/**
 * Reports a failure together with a readable message.
 */
public interface NxErrorCallback {
    /**
     * 오류가 발생했을 때 호출되는 콜백
     */
    void onError(Exception e, String errorMessage);
}
