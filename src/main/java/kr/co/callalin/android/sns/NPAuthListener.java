package kr.co.callalin.android.sns;

import android.os.Bundle;

/**
 * A provider's answer: an NXToyErrorCode value (0 on success), a message, and the provider's data.
 */
public interface NPAuthListener {
    void onResult(int code, String message, Bundle data);
}
