/*
 * Runs Apple sign-in through a web dialog and keeps the resulting session in a private
 * SharedPreferences file. signIn builds the login URL, shows an NXPWebDialog and registers
 * handlers for a completion scheme and a failure scheme. The completion handler takes the id token
 * from the redirect data, decodes its payload to get the user id and email, then stores all three
 * values and reports them. The pending callback and the open dialog are shared state: the dialog
 * field doubles as the in-progress guard, and the dispatch and dismiss helpers read and clear
 * their field under a lock, so each flow delivers one result. The getters and signOut work only on
 * the stored values.
 */
package kr.co.callalin.android.sns.apple;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class NXPAppleWebOAuth implements NXPAppleOAuthInterface {
    /**
     * Bundle keys of the result passed to SignInCallback.onSignIn; NXPAppleSignIn reads these same
     * names.
     */
    static final String KEY_USERID = "userId";
    static final String KEY_ID_TOKEN = "idToken";
    static final String KEY_ID_EMAIL = "email";

    private static final String APPLE_OAUTH_PREF_NAME = "nxpAppleSignInOAuthPreference";
    private static final String USER_ID_PREF_KEY_NAME = "nxpAppleSignInUserIdKey";
    private static final String ID_TOKEN_PREF_KEY_NAME = "nxpAppleSignInIdTokenKey";
    private static final String EMAIL_PREF_KEY_NAME = "nxpAppleSignInEmailKey";

    /**
     * Filled with the server URL, client id and URL-encoded app id. For example, server S, client
     * c1 and app id "a b" give S/page/appleid/login/c1.nx?bundleid=a+b.
     */
    private static final String APPLE_SIGN_IN_WEB_URL = "%s/page/appleid/login/%s.nx?bundleid=%s";
    private static final String APPLE_SIGN_IN_COMPLETE_SCHEME = "nexon://apple-sign-in/complete";
    private static final String APPLE_SIGN_IN_FAIL_SCHEME = "nexon://apple-sign-in/fail";
    /**
     * This error value in the failure redirect maps to the user-cancel code instead of the
     * server-error code.
     */
    private static final String APPLE_SIGN_IN_USER_CANCELLED_MESSAGE = "user_cancelled_authorize";

    /**
     * Guards the read-and-clear of signInCallback and appleSignInWebDialog in the dispatch and
     * dismiss helpers.
     */
    private final Object lock = new Object();
    private SharedPreferences preferences;
    /**
     * Callback of the flow in progress; the first dispatch clears it, so any later results are
     * dropped.
     */
    private SignInCallback signInCallback;
    /**
     * Non-null while a dialog is open, which signIn uses to reject a second concurrent flow.
     */
    private NXPWebDialog appleSignInWebDialog;
    private NXToyLocaleManager localeManager;

    public NXPAppleWebOAuth(Context applicationContext) {
        preferences = applicationContext.getSharedPreferences(APPLE_OAUTH_PREF_NAME, Context.MODE_PRIVATE);
        localeManager = NXToyLocaleManager.getInstance(applicationContext);
    }

    @Override
    public void signIn(Activity parentActivity, final SignInCallback signInCallback) {
        // A second sign-in is refused by calling its own callback directly, which leaves the
        // running flow's stored callback untouched.
        if (appleSignInWebDialog != null) {
            if (signInCallback != null) {
                signInCallback.onFailed(NXToyErrorCode.APPLE_AUTH_ALREADY_IN_PROGRESS.getCode(), localeManager.getString(R.string.npres_auth_apple_sign_in_already_in_progress));
            }
            return;
        }

        this.signInCallback = signInCallback;

        String signInUrl = getSignInUrl();
        // The URL is null only when UTF-8 encoding throws, and that failure goes through the
        // stored callback, which also clears it.
        if (NXStringUtil.isNullOrEmpty(signInUrl)) {
            dispatchFailResult(NXToyErrorCode.APPLE_AUTH_INTERNAL_ERROR.getCode(), localeManager.getString(R.string.npres_auth_apple_internal_logic_error));
            return;
        }

        NXPWebInfo webInfo = new NXPWebInfo(signInUrl);
        webInfo.setFullScreen(false);
        webInfo.setTitle(localeManager.getString(R.string.npres_auth_sign_in_with_apple_webview_title));
        webInfo.addSchemeAction(APPLE_SIGN_IN_COMPLETE_SCHEME, createSchemeActionForSucceed());
        webInfo.addSchemeAction(APPLE_SIGN_IN_FAIL_SCHEME, createSchemeActionForFail());

        appleSignInWebDialog = NXPWebDialog.newInstance(parentActivity, webInfo);
        // Closing the dialog reports a cancel and frees the in-progress guard; if a result was
        // already dispatched, the callback is null and the cancel is dropped.
        appleSignInWebDialog.setCloseListener(new NPCloseListener() {
            @Override
            public void onClose(NXToyCloseResult nxToyCloseResult) {
                dispatchFailResult(NXToyErrorCode.APPLE_AUTH_USER_CANCELED.getCode(), "user canceled");
                appleSignInWebDialog = null;
            }
        });
        appleSignInWebDialog.showDialog(parentActivity, "NXPWebDialog");
    }

    @Override
    public void signOut() {
        // Removes the three session keys. apply writes to disk asynchronously, but the in-memory
        // values change at once, so isConnected returns false right away.
        preferences.edit()
                .remove(USER_ID_PREF_KEY_NAME)
                .remove(ID_TOKEN_PREF_KEY_NAME)
                .remove(EMAIL_PREF_KEY_NAME)
                .apply();
    }

    @Override
    public boolean isConnected() {
        // Connection is judged solely by a non-empty stored id token.
        return NXStringUtil.isNotEmpty(getAccessToken());
    }

    @Override
    public String getAccessToken() {
        return preferences.getString(ID_TOKEN_PREF_KEY_NAME, null);
    }

    @Override
    public String getEmail() {
        return preferences.getString(EMAIL_PREF_KEY_NAME, null);
    }

    @Override
    public String getUserId() {
        return preferences.getString(USER_ID_PREF_KEY_NAME, null);
    }

    private NXPWebSchemeActionListener createSchemeActionForSucceed() {
        return new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String scheme, String schemeData) {

                // A null token or a payload that fails to parse leaves userId null, which routes
                // to the parse-error branch.
                String idToken = getIdToken(schemeData);
                JSONObject userJson = parseUserJson(idToken);
                String userId = null;
                String email = null;
                if (userJson != null) {
                    // The payload's sub claim is the user id, and absent claims default to empty
                    // strings; an empty user id also fails the check below.
                    userId = userJson.optString("sub", "");
                    email = userJson.optString("email", "");
                }

                if (NXStringUtil.isNullOrEmpty(userId) || NXStringUtil.isNullOrEmpty(idToken)) {
                    dispatchFailResult(NXToyErrorCode.APPLE_AUTH_PARSE_ERROR.getCode(), localeManager.getString(R.string.npres_auth_apple_server_response_data_parsing_failed));
                    dismissSignInWebDialog();
                } else {
                    preferences.edit()
                            .putString(USER_ID_PREF_KEY_NAME, userId)
                            .putString(ID_TOKEN_PREF_KEY_NAME, idToken)
                            .putString(EMAIL_PREF_KEY_NAME, email)
                            .apply();

                    Bundle signInInfo = new Bundle();
                    signInInfo.putString(KEY_USERID, userId);
                    signInInfo.putString(KEY_ID_TOKEN, idToken);
                    signInInfo.putString(KEY_ID_EMAIL, email);

                    // The result is dispatched before dismissing, so if dismissal fires the close
                    // listener's cancel, the callback is already cleared.
                    dispatchSignInResult(signInInfo);
                    dismissSignInWebDialog();
                }
            }
        };
    }


    private NXPWebSchemeActionListener createSchemeActionForFail() {
        return new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String scheme, String schemeData) {

                // The redirect's error query parameter becomes the message. When it is missing or
                // empty, a localized parse-failed text is used instead, and that text maps to the
                // server-error code.
                String errorMsg = (String) NXStringUtil.parseQueryString(schemeData).get("error");
                if (NXStringUtil.isNullOrEmpty(errorMsg)) {
                    errorMsg = localeManager.getString(R.string.npres_auth_apple_server_response_data_parsing_failed);
                }

                int errorCode;
                if (APPLE_SIGN_IN_USER_CANCELLED_MESSAGE.equals(errorMsg)) {
                    errorCode = NXToyErrorCode.APPLE_AUTH_USER_CANCELED.getCode();
                } else {
                    errorCode = NXToyErrorCode.APPLE_AUTH_SERVER_ERROR.getCode();
                }

                dispatchFailResult(errorCode, errorMsg);
                dismissSignInWebDialog();
            }
        };
    }

    private String getSignInUrl() {
        NXPApplicationConfigManager configManager = NXPApplicationConfigManager.getInstance();
        try {
            // The server URL is the one configured for the Bolt server type.
            return String.format(APPLE_SIGN_IN_WEB_URL, configManager.getServerURL(NXPApplicationConfigInterface.ServerType.Bolt), configManager.getClientId(), URLEncoder.encode(NXToyCommonPreferenceController.getInstance().getAppId(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            ToyLog.e("appleSignIn getSignInUrl exception", "error", e.toString());
        }
        return null;
    }

    private String getIdToken(String schemeData) {
        String idToken = null;
        // The token query parameter holds JSON text whose id_token field is the id token; a
        // missing parameter, invalid JSON or an absent field each yield null.
        String encodedUser = (String) NXStringUtil.parseQueryString(schemeData).get("token");
        if (encodedUser == null) {
            return null;
        }

        try {
            idToken = new JSONObject(encodedUser).getString("id_token");
        } catch (JSONException e) {
            ToyLog.e("appleSignIn encodedUser parse failed", "error", e.toString());
        }

        return idToken;
    }

    // decodes the payload segment of the id token
    private JSONObject parseUserJson(String idToken) {
        if (NXStringUtil.isNullOrEmpty(idToken)) return null;

        try {
            // Splits on a literal dot, so for h.p.s the parts are h, p and s, and index 1 is the
            // part decoded as JSON.
            String[] idTokenSet = idToken.split("\\.");
            if (idTokenSet.length < 2) {
                ToyLog.e("appleSignIn encodedUser parse failed", "error", "idTokenSet is invalid");
                return null;
            }
            return new JSONObject(NXStringUtil.base64DecodeStr(idTokenSet[1]));
        } catch (Exception e) {
            ToyLog.e("appleSignIn encodedUser parse failed", "error", e.toString());
            return null;
        }
    }

    private void dismissSignInWebDialog() {
        synchronized (lock) {
            // Taking and clearing the field under the lock makes a repeated dismiss a no-op.
            NXPWebDialog webDialog = appleSignInWebDialog;
            appleSignInWebDialog = null;
            if (webDialog != null) {
                webDialog.dismiss();
            }
        }
    }

    private void dispatchSignInResult(Bundle signInInfo) {
        synchronized (lock) {
            // Reading and clearing under the lock lets at most one success or failure result reach
            // the callback per flow.
            SignInCallback callback = signInCallback;
            signInCallback = null;
            if (callback != null) {
                callback.onSignIn(signInInfo);
            }
        }
    }

    private void dispatchFailResult(int errorCode, String errorMessage) {
        synchronized (lock) {
            // Follows the same one-shot rule as dispatchSignInResult, so a cancel after success or
            // a second failure is ignored.
            SignInCallback callback = signInCallback;
            signInCallback = null;
            if (callback != null) {
                callback.onFailed(errorCode, errorMessage);
            }
        }
    }
}
