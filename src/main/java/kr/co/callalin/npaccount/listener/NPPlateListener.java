package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Receives what a plate button did: a meta button's JSON or the result of the screen it opened.
 */
public interface NPPlateListener {
    void onActionPerformedResult(NXToyResult result);
}
