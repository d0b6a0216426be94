package kr.co.callalin.npaccount.plate.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * What a plate button hands to the plate listener; result holds the button's meta as JSON text.
 */
public class NXToyPlateActionPerformedResult extends NXToyResult {
    /**
     * Not set by the constructor; null until filled after construction.
     */
    public String result;

    public NXToyPlateActionPerformedResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
