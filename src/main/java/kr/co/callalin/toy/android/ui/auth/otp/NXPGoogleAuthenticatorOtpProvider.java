/*
 * Adds an OTP step after a provider login. It checks the login type, asks the auth manager for the
 * user's security info, and then either reports success at once with the encrypted member number
 * or opens a full-screen web page. That page reports its outcome through two scheme actions. While
 * a request is pending, resultListener holds the caller's listener and blocks a second call. The
 * dispatch methods take it and clear it under lock, so once one outcome is delivered, later ones
 * find null and are dropped. The web dialog reference is taken and cleared in the same way, so it
 * is dismissed at most once.
 */
package kr.co.callalin.toy.android.ui.auth.otp;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPGoogleAuthenticatorOtpProvider implements OtpProvider {

    /**
     * The server base comes from the config manager, and the encrypted member number is appended
     * after the query key when the page opens.
     */
    private final String URL_OTP_CONNECT = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.NexonJapan) + "/authopenotp?nexonSN=";
    /**
     * The web page navigates to these two scheme addresses to report success or closing; they are
     * matched through addSchemeAction.
     */
    private final String URL_SCHEME_SUCCESS = "nxptoy://toylogin.example/authsuccess";
    private final String URL_SCHEME_CLOSE = "nxptoy://toylogin.example/webviewclose";
    private final Object lock = new Object();
    private NXToyLocaleManager localeManager;
    private NXPWebDialog webDialog;
    private NXPProviderAuthenticationListener resultListener;

    @Override
    public void authenticateWithOtp(@NonNull final Activity activity, @NonNull final NXPProviderAuthenticationInfo providerAuthenticationInfo, @NonNull final NXPProviderAuthenticationListener listener) {
        // A listener that is still stored means an earlier call has not delivered its outcome, so
        // this one fails straight away.
        if (resultListener != null) {
            listener.onFailure(new NXPAuthError(NXToyErrorCode.ALREADY_RUNNING_IN_ANOTHER_PROCESS.getCode(), "", ""));
            return;
        }

        if (providerAuthenticationInfo == null) {
            listener.onFailure(new NXPAuthError(NXToyErrorCode.NEXON_OTP_INTERNAL_ERROR.getCode(), "internal logic error" , ""));
            return;
        }

        int loginType = providerAuthenticationInfo.getLoginType();
        // This login type skips the lookup and succeeds with the info unchanged; no listener is
        // stored, so nothing stays pending.
        if (loginType == NXToyLoginType.LoginTypeNXJapan.getValue()) {
            listener.onSuccess(providerAuthenticationInfo);
            return;
        }

        resultListener = listener;
        localeManager = NXToyLocaleManager.getInstance();


        String authValue;
        // For this login type the token from getFbBizToken is sent in place of the id.
        if (loginType == NXToyLoginType.LoginTypeFaceBook.getValue()) {
            authValue = providerAuthenticationInfo.getFbBizToken();
        } else {
            authValue = providerAuthenticationInfo.getId();
        }

        NXToyAuthManager.getInstance().getUserSecurityInfo(loginType, authValue, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // This failure clears resultListener and calls the caller's listener directly, so
                // later calls can run again.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    synchronized (lock) { resultListener = null; }
                    listener.onFailure(new NXPAuthError(result.errorCode, result.errorText, result.errorDetail));
                    return;
                }

                NXToyGetUserSecurityInfoResult securityInfoResult = (NXToyGetUserSecurityInfoResult) result;
                String encryptedMemberSN = securityInfoResult.result.securityId;

                // Any state other than 1 succeeds without a web page, using the security id as the
                // encrypted member number.
                if (securityInfoResult.result.securityState != 1) { // only state 1 goes through the OTP web page
                    dispatchSuccessResult(new NXPProviderAuthenticationInfo.UpdateBuilder(providerAuthenticationInfo).setEncryptedMemberSN(encryptedMemberSN).build());
                } else {
                    try {
                        // Encoding keeps characters of the id intact when it is used as a query
                        // value in the address.
                        encryptedMemberSN = URLEncoder.encode(encryptedMemberSN, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    String url = URL_OTP_CONNECT + encryptedMemberSN;
                    NXPWebInfo webInfo = new NXPWebInfo(url);
                    webInfo.setFullScreen(true);
                    webInfo.addSchemeAction(URL_SCHEME_SUCCESS, getOTPSuccessListener(providerAuthenticationInfo));
                    webInfo.addSchemeAction(URL_SCHEME_CLOSE, getCloseWebListener());
                    // From here, nothing reaches the caller until a scheme action fires or the
                    // dialog is closed.
                    showWeb(activity, webInfo);
                }
            }
        });
    }

    private void showWeb(@NonNull Activity activity, @NonNull NXPWebInfo webInfo) {
        // The dialog is kept so that dismissDialog can close it and clear the reference.
        webDialog = NXPWebDialog.newInstance(activity, webInfo);
        webDialog.setCloseListener(new NPCloseListener() {
            @Override
            public void onClose(NXToyCloseResult result) {
                // Closing the dialog reports a cancellation with localized text; if a result was
                // already dispatched, the listener is null and nothing more reaches the caller.
                dispatchFailedResult(90201, localeManager.getString(R.string.npres_logincancel));
            }
        });

        webDialog.showDialog(activity, "NXPWebDialog");
    }

    private NXPWebSchemeActionListener getOTPSuccessListener(final NXPProviderAuthenticationInfo nxpProviderAuthenticationInfo) { //auth success schemeaction
        return new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String scheme, String schemeData) {
                // Reads the member number that the page passed in the scheme data.
                String memberSN = getValueFromSchemeData("memberSN=", schemeData);

                // The result is dispatched before the dismiss, so if closing the dialog fires its
                // close listener, the listener is already cleared and no cancellation follows the
                // success.
                dispatchSuccessResult(new NXPProviderAuthenticationInfo.UpdateBuilder(nxpProviderAuthenticationInfo).setEncryptedMemberSN(memberSN).build());

                dismissDialog();
            }
        };
    }

    private NXPWebSchemeActionListener getCloseWebListener() {
        return new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String scheme, String schemeData) {
                // The cancellation is dispatched first, so a close callback fired by the dismiss
                // finds no listener and reports nothing twice.
                dispatchFailedResult(90201, localeManager.getString(R.string.npres_logincancel));
                dismissDialog();
            }
        };
    }

    /**
     * Splits on '&' and keeps the text after the key in the last pair that starts with it: for
     * "a=1&memberSN=XYZ" with key "memberSN=", the pairs are "a=1" and "memberSN=XYZ", the second
     * splits into "" and "XYZ", and "XYZ" is returned; with no match the result is "".
     */
    private String getValueFromSchemeData(String key, String schemeData) {
        String[] splitStr = schemeData.split("&");
        String value = "";
        for (String keyValue : splitStr) {
            if (keyValue.startsWith(key)) {
                value = keyValue.split(key)[1];
            }
        }

        return value;
    }

    /**
     * Takes and clears the pending listener under lock, so it is notified at most once and a new
     * authentication can start.
     */
    private void dispatchSuccessResult(NXPProviderAuthenticationInfo providerAuthenticationInfo) {
        synchronized (lock) {
            NXPProviderAuthenticationListener listener = this.resultListener;
            this.resultListener = null;

            if (listener != null) {
                listener.onSuccess(providerAuthenticationInfo);
            }
        }
    }

    /**
     * The same message is passed both as the error text and as its detail.
     */
    private void dispatchFailedResult(int errorCode, String message) {
        synchronized (lock) {
            NXPProviderAuthenticationListener listener = this.resultListener;
            this.resultListener = null;

            if (listener != null) {
                listener.onFailure(new NXPAuthError(errorCode, message, message));
            }
        }
    }

    /**
     * Takes and clears the dialog under lock, so a second call finds null and does not dismiss
     * again.
     */
    private void dismissDialog() {
        synchronized (lock) {
            NXPWebDialog dialog = this.webDialog;
            this.webDialog = null;

            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
