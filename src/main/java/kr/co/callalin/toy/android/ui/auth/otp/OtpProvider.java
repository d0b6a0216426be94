/*
 * Declares one asynchronous OTP step: given an activity and provider login info, an implementation
 * reports updated info or an error to the listener.
 */
package kr.co.callalin.toy.android.ui.auth.otp;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

public interface OtpProvider {
    void authenticateWithOtp(@NonNull Activity activity, @NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo, @NonNull NXPProviderAuthenticationListener listener);

}
