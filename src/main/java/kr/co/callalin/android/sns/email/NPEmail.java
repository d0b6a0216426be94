/*
 * Signs in with an email account by showing NXPEmailSignInDialog and passing on the email and
 * password it returns. signIn passes them as an NXPProviderAuthenticationInfo, and login passes
 * them as a bundle. The connection is one stored preference, written with the email on each
 * successful sign-in and removed by logout; getUserInfo, isConnect and isConnected all read it.
 */
package kr.co.callalin.android.sns.email;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.email.ui.NXPEmailSignInDialog;

/**
 * Email account sign-in (login type 4). signIn runs the email screens (NXPEmailSignInDialog:
 * email, then password or sign-up) and hands the email and password on as the credential. The
 * signed-in email is kept as the connection, like the Nexon member's id; logout clears it.
 */
public class NPEmail extends NPAuthPlugin implements NXPSignIn {
    public static final String SERVICE_NAME = "email";

    /**
     * Key in NPAuthPluginPref, the preference file every plugin shares through NPAuthPlugin, so it
     * must not clash with another plugin's key.
     */
    private static final String NPSNS_PREF_EMAIL = "email";
    /**
     * Error code that getUserInfo and isConnect answer while no email is stored.
     */
    private static final int NOT_CONNECTED = 90200;

    public NPEmail(Context context) {
        super(context);
    }

    /** The bundle form of signIn: the email and password as KEY_EMAIL_ID and KEY_PASSWORD. */
    @Override
    public void login(Activity activity, final NPAuthListener listener) {
        // Goes through signIn, so the email is stored the same way on both paths.
        signIn(activity, new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(NXPProviderAuthenticationInfo info) {
                Bundle data = new Bundle();
                // The dialog's credentialOf sets the id to the email, so KEY_EMAIL_ID carries the
                // email address.
                data.putString("KEY_EMAIL_ID", info.getId());
                data.putString("KEY_PASSWORD", new String(info.getPasswordChars()));
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", data);
            }

            @Override
            public void onFailure(NXPAuthError authError) {
                // The dialog's error code and text pass through unchanged; for example, a cancel
                // gives LOGIN_USER_CANCELED.
                listener.onResult(authError.errorCode, authError.errorText, null);
            }
        });
    }

    @Override
    public void signIn(Activity activity, final NXPProviderAuthenticationListener listener) {
        // The dialog's first step is prefilled with the last stored email.
        NXPEmailSignInDialog dialog = NXPEmailSignInDialog.newInstance(activity, getCachedEmail());
        dialog.setResultListener(new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(NXPProviderAuthenticationInfo info) {
                // commit writes synchronously, so isConnected is already true when the caller's
                // onSuccess runs.
                getEditor().putString(NPSNS_PREF_EMAIL, info.getEmail()).commit();
                if (listener != null) {
                    listener.onSuccess(info);
                }
            }

            @Override
            public void onFailure(NXPAuthError authError) {
                if (listener != null) {
                    listener.onFailure(authError);
                }
            }
        });
        dialog.showDialog(activity, NXPEmailSignInDialog.TAG);
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        // Removed synchronously before the listener hears success, so isConnected answers false
        // from then on.
        getEditor().remove(NPSNS_PREF_EMAIL).commit();
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        }
    }

    /** The signed-in email (KEY_EMAIL), or not connected. */
    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        if (!isConnected()) {
            listener.onResult(NOT_CONNECTED, SERVICE_NAME + " is not connected", null);
            return;
        }
        Bundle data = new Bundle();
        data.putString("KEY_EMAIL", getCachedEmail());
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", data);
    }

    @Override
    public void getFriends(Context context, boolean isFirst, NPAuthFriendsListener listener) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), SERVICE_NAME + " has no friends list", false, null);
        }
    }

    /** Email accounts have no provider tokens: empty strings with success, as the Nexon member's. */
    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        Bundle data = new Bundle();
        data.putString("KEY_ACCESSTOKEN", "");
        data.putString("KEY_SECRETTOKEN", "");
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", data);
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        // A connected account answers SUCCESS and any other state answers NOT_CONNECTED, both with
        // an empty message.
        listener.onResult(isConnected() ? NXToyErrorCode.SUCCESS.getCode() : NOT_CONNECTED, "", null);
    }

    @Override
    public boolean isConnected() {
        return NXStringUtil.isNotNull(getCachedEmail());
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeEmail.getValue();
    }

    private String getCachedEmail() {
        // Gives an empty string when no email has been stored.
        return getPref().getString(NPSNS_PREF_EMAIL, "");
    }
}
