/*
 * Connects Apple sign-in to the plugin's NPAuthPlugin and NXPSignIn contracts by delegating to an
 * NXPAppleOAuthInterface, which the constructor creates as an NXPAppleWebOAuth. login starts the
 * web flow and repackages its result bundle under the KEY_ID, KEY_ACCESSTOKEN and KEY_EMAIL keys,
 * and signIn wraps login again to build provider authentication info. The query methods read back
 * the session held by the OAuth object, so they see a connection only after a successful sign-in
 * and until logout clears it. Results reach the caller through listener callbacks that carry an
 * error code, a message and an optional bundle.
 */
package kr.co.callalin.android.sns.apple;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NXPAppleSignIn extends NPAuthPlugin implements NXPSignIn {
    private static final String SERVICE_NAME = "apple";
    /**
     * Holds the stored session and runs the web flow that the login, logout and query methods rely
     * on.
     */
    private NXPAppleOAuthInterface appleOAuth;

    public NXPAppleSignIn(Context applicationContext) {
        super(applicationContext);

        appleOAuth = new NXPAppleWebOAuth(applicationContext);
    }

    @Override
    public void login(Activity activity, final NPAuthListener listener) {

        // Below API level 21 the flow is refused at once with a localized message, and a null
        // listener turns this into a silent no-op.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (listener != null) {
                NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity);

                listener.onResult(NXToyErrorCode.APPLE_AUTH_NOT_SUPPORTED_VERSION.getCode(), localeManager.getString(R.string.npres_auth_apple_not_supported_version), null);
            }
            return;
        }

        appleOAuth.signIn(activity, new SignInCallback() {
            @Override
            public void onSignIn(Bundle signInInfo) {
                Bundle bundle = new Bundle();
                // Maps the OAuth bundle keys to the plugin's keys, with the id token used as the
                // access token; a missing email becomes an empty string rather than null.
                bundle.putString("KEY_ID", signInInfo.getString("userId"));
                bundle.putString("KEY_ACCESSTOKEN", signInInfo.getString("idToken"));
                bundle.putString("KEY_EMAIL", signInInfo.getString("email", ""));

                if (listener != null) {
                    listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                if (listener != null) {
                    listener.onResult(errorCode, errorMessage, null);
                }
            }
        });
    }

    @Override
    public void logout(Context applicationContext, NPAuthListener listener) {
        // clear user account session
        appleOAuth.signOut();
        // Success is reported unconditionally once the stored values are removed.
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        }
    }

    @Override
    public void getUserInfo(Context applicationContext, NPAuthListener listener) {
        if (listener == null) {
            ToyLog.d("listener parameter is null");
            return;
        }
        String accessToken = appleOAuth.getAccessToken();
        // A missing or empty stored token means no sign-in has completed, or logout has run, so no
        // user data is returned.
        if (NXStringUtil.isNullOrEmpty(accessToken)) {
            listener.onResult(NXToyErrorCode.APPLE_AUTH_NOT_CONNTECTED.getCode(), "appleID not connected", null);
        } else {

            String email = appleOAuth.getEmail();
            // A null email or user id becomes an empty string, so the bundle never carries null
            // for either key.
            if (email == null) {
                email = "";
            }
            String userId = appleOAuth.getUserId();
            if (userId == null) {
                userId = "";
            }
            Bundle bundle = new Bundle();
            bundle.putString("KEY_ID", userId);
            bundle.putString("KEY_ACCESSTOKEN", accessToken);
            bundle.putString("KEY_EMAIL", email);

            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
        }
    }

    @Override
    public void getFriends(Context applicationContext, boolean nextPage, NPAuthFriendsListener listener) {
        if (listener != null) {
            // Friend lists are not offered for this provider, so the listener always gets the same
            // fixed code and no data.
            listener.onResult(90200, "not supported", false, null);
        }
    }

    @Override
    public void getAccessToken(Context applicationContext, NPAuthListener listener) {

        if (listener == null) {
            ToyLog.d("listener parameter is null");
            return;
        }
        String accessToken = appleOAuth.getAccessToken();
        // Reads the same stored id token as getUserInfo, but an absent token is reported with the
        // access-token failure code instead of not-connected.
        if (NXStringUtil.isNullOrEmpty(accessToken)) {
            listener.onResult(NXToyErrorCode.APPLE_AUTH_GET_ACCESSTOKEN_FAILED.getCode(), "failed to get accessToken", null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_ACCESSTOKEN", accessToken);
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
        }
    }

    @Override
    public void isConnect(Context applicationContext, NPAuthListener listener) {
        if (listener == null) {
            ToyLog.d("listener parameter is null");
            return;
        }
        // isConnected checks only for a non-empty stored token.
        if (isConnected()) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        } else {
            listener.onResult(NXToyErrorCode.APPLE_AUTH_NOT_CONNTECTED.getCode(), "appleID not connected", null);
        }
    }

    @Override
    public boolean isConnected() {
        return appleOAuth.isConnected();
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeApple.getValue();
    }

    @Override
    public void signIn(Activity activity, final NXPProviderAuthenticationListener listener) {
        login(activity, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String message, Bundle bundle) {
                // On success the bundle comes from login's success path, which always fills it.
                // The token defaults to empty before toCharArray, so a missing value cannot cause
                // a null dereference there.
                if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    String providerID = bundle.getString("KEY_ID");
                    String accessToken = bundle.getString("KEY_ACCESSTOKEN", "");
                    String email = bundle.getString("KEY_EMAIL");

                    listener.onSuccess(new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeApple.getValue(), providerID, accessToken.toCharArray(), email));
                } else {
                    // The message is passed as both text arguments of NXPAuthError.
                    listener.onFailure(new NXPAuthError(errorCode, message, message));
                }
            }
        });
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }
}
