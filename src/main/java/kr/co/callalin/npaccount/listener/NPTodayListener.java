package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Receives the end of the today screen: its close, or why it was not shown.
 */
public interface NPTodayListener {
    /**
     * Called both on close and when the screen was not shown; check errorCode.
     */
    void onResult(NXToyResult result);
}
