package kr.co.callalin.toy.android.ui.auth.otp;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.npaccount.auth.request.NXToyGetUserSecurityInfoRequest;
import kr.co.callalin.npaccount.auth.request.model.NXPKrpcUserSecurityInfoBody;
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult;

/**
 * OTP step of the KRPC and TPA environments: after the provider sign-in, the member's security
 * state is looked up (/sdk/getUserSecurityInfo.nx with the provider credential and this device).
 * A member without Nexon OTP, or on a device registered for it, goes on with the credential as it
 * is. A Nexon OTP member needs the OTP screen, which the build does not hold: that sign-in fails
 * with NEXON_OTP_INTERNAL_ERROR. One run at a time, like the authenticator OTP provider.
 */
public class NXPNexonOtpProvider implements OtpProvider {

    /**
     * Not null while a run is in flight; this is also what turns a second call away.
     */
    private NXPProviderAuthenticationListener resultListener;

    @Override
    public void authenticateWithOtp(@NonNull Activity activity, @NonNull final NXPProviderAuthenticationInfo providerAuthenticationInfo, @NonNull NXPProviderAuthenticationListener listener) {
        // A second call fails at once and leaves the running call's listener in place.
        if (resultListener != null) {
            listener.onFailure(new NXPAuthError(NXToyErrorCode.ALREADY_RUNNING_IN_ANOTHER_PROCESS.getCode(), "", ""));
            return;
        }

        // Checked despite @NonNull, which is not enforced at run time. It fails before taking the
        // slot, so the next call can still run.
        if (providerAuthenticationInfo == null) {
            listener.onFailure(new NXPAuthError(NXToyErrorCode.NEXON_OTP_INTERNAL_ERROR.getCode(), "internal logic error", ""));
            return;
        }

        // Held until the request answers. takeListener clears it, which frees the provider for the
        // next run.
        resultListener = listener;

        String deviceIdentifier = NXToyCommonPreferenceController.getInstance().getUUID();
        NXPKrpcUserSecurityInfoBody body = new NXPKrpcUserSecurityInfoBody(providerAuthenticationInfo.getLoginType(),
                providerAuthenticationInfo.getId(), providerAuthenticationInfo.getPasswordChars(),
                providerAuthenticationInfo.getFbBizToken(), "", deviceIdentifier);

        NXToyRequestPostman.getInstance().postRequest(new NXToyGetUserSecurityInfoRequest(body), (NXToyResult result) -> {
            // A request error is passed on with the server's code, text and detail.
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                dispatchFailure(result.errorCode, result.errorText, result.errorDetail);
                return;
            }

            NXToyGetUserSecurityInfoResult securityInfo = (NXToyGetUserSecurityInfoResult) result;
            ToyLog.d("Nexon OTP securityState:" + securityInfo.result.securityState);
            // Only this state stops the sign-in. Any other state goes on with the credential
            // unchanged.
            if (securityInfo.result.securityState == NXToyGetUserSecurityInfoResult.SECURITY_STATE_NEXON_OTP_USER) {
                dispatchFailure(NXToyErrorCode.NEXON_OTP_INTERNAL_ERROR.getCode(), "Nexon OTP is required", "the Nexon OTP screen is not available");
                return;
            }
            dispatchSuccess(providerAuthenticationInfo);
        });
    }

    /**
     * Take and clear happen under one lock, so a result reaches the listener at most once. The
     * slot is free before the listener runs, so the listener may start another run.
     */
    private synchronized NXPProviderAuthenticationListener takeListener() {
        NXPProviderAuthenticationListener listener = resultListener;
        resultListener = null;
        return listener;
    }

    /**
     * A null listener means the result was already delivered; this one is dropped.
     */
    private void dispatchSuccess(NXPProviderAuthenticationInfo info) {
        NXPProviderAuthenticationListener listener = takeListener();
        if (listener != null) {
            listener.onSuccess(info);
        }
    }

    private void dispatchFailure(int errorCode, String errorText, String errorDetail) {
        NXPProviderAuthenticationListener listener = takeListener();
        if (listener != null) {
            listener.onFailure(new NXPAuthError(errorCode, errorText, errorDetail));
        }
    }
}
