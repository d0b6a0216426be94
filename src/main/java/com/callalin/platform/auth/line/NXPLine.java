package com.callalin.platform.auth.line;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPOAuth;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;

/**
 * This class is used to perform authentication against the LINE authentication server and connect to the LINE server.
 */
public class NXPLine extends NPAuthPlugin implements NXPSignIn, NXPOAuth {
    /**
     * Service name
     */
    public static final String SERVICE_NAME = "line";
    /**
     * One private preferences file holds only the email taken from the LINE ID token, because
     * later profile calls do not return an email.
     */
    private static final String LINE_OAUTH_PREF_NAME = "nxpLINEPreference";
    private static final String EMAIL_PREF_KEY_NAME = "nxpLINESignInEmailKey";
    /**
     * The request code is shared with the activity result manager and startActivityForResult, so
     * both must use the same value for the callback to be matched.
     */
    private static final int REQUEST_CODE_SIGN_IN = 94000;
    private final NPActivityResultManager activityResultManager = NPActivityResultManager.getInstance();
    private final SharedPreferences preferences;
    private final String loginChannelId;
    private final LineApiClient lineApiClient;
    private String currentAccessToken;

    /**
     * The constructor used to create instances.
     *
     * @param applicationContext application context.
     * @throws Exception if LineLoginChannelId is not available
     */
    public NXPLine(Context applicationContext) throws Exception {
        super(applicationContext);

        // The preferences are opened with the application context so that the stored email
        // survives when activities are recreated.
        preferences = applicationContext.getSharedPreferences(LINE_OAUTH_PREF_NAME, Context.MODE_PRIVATE);

        loginChannelId = NXPApplicationConfigManager.getInstance().getLineLoginChannelId();
        // A missing channel ID stops construction, because every LINE API call and login intent
        // depends on it.
        if (NXStringUtil.isNull(loginChannelId)) {
            throw new IllegalArgumentException("LINE Login ChannelId CHECK!");
        }

        ToyLog.it(NXToyIntegrationTestCode.ActivateLine, "NXPLine(Context), LineLoginChannelId:" + loginChannelId);

        // The one client is shared by the worker threads that are started for each request.
        lineApiClient = new LineApiClientBuilder(applicationContext, loginChannelId)
                .build();
    }

    /**
     * This method runs LINE SDK, which performs authentication.
     * Please override NPAuthListener to identify the results of execution.
     * If the authentication is successful, Line access token can be obtained through the onResult method of the NPAuthListener.
     *
     * @param activity The activity that will hand over the result when the authentication is successful.
     * @param listener The listener to receive authentication status.
     */
    @Override
    public void login(Activity activity, final NPAuthListener listener) {
        // The callback is registered before the login activity starts, so it is ready to receive
        // the result; each login call registers it again under the same code.
        activityResultManager.registerActivityResultCallback(REQUEST_CODE_SIGN_IN, (requestCode, resultCode, resultData) -> {
            // This guard ignores results whose request code is not the sign-in code.
            if (requestCode != REQUEST_CODE_SIGN_IN) {
                return;
            }

            Bundle responseParameters = null;
            // A result that is not OK, including a back press before the SDK returns, is reported
            // as 90202 and no LINE result is parsed.
            if (resultCode != Activity.RESULT_OK) {
                dispatchAuthResult(listener, 90202, "Illegal response.", null);
                return;
            }
            // A new NXToyResult is assumed to carry the success code. On the SUCCESS path with
            // full data nothing writes its error fields, so that default is what the listener
            // receives.
            NXToyResult nxToyResult = new NXToyResult();
            LineLoginResult lineLoginResult = LineLoginApi.getLoginResultFromIntent(resultData);
            LineApiResponseCode responseCode = lineLoginResult.getResponseCode();
            switch (responseCode) {
                case SUCCESS: {
                    // Login successful
                    LineCredential lineCredential = lineLoginResult.getLineCredential();
                    LineProfile lineProfile = lineLoginResult.getLineProfile();
                    LineIdToken lineIdToken = lineLoginResult.getLineIdToken();
                    // All three objects are required because the ID comes from the profile, the
                    // token from the credential and the email from the ID token; if any is
                    // missing, an error is reported instead.
                    if (lineCredential != null && lineProfile != null && lineIdToken != null) {
                        currentAccessToken = lineCredential.getAccessToken().getTokenString();
                        String email = lineIdToken.getEmail();
                        // The email is saved here because getUserInfo reads it back later from
                        // preferences.
                        setEmail(email);

                        responseParameters = new Bundle();
                        responseParameters.putString("KEY_ID", lineProfile.getUserId());
                        responseParameters.putString("KEY_ACCESSTOKEN", currentAccessToken);
                        responseParameters.putString("KEY_EMAIL", email);
                    } else {
                        nxToyResult.errorCode = NXToyErrorCode.LINE_UNKNOWN_ERROR.getCode();
                        nxToyResult.errorDetail = "LINE Login failed due to internal error in LINE SDK.";
                        ToyLog.e(String.format("LINE Login Result UNKNOWN ERROR : code:%s, credential:%s, profile:%s, lineIdToken:%s", responseCode, lineCredential, lineProfile, lineIdToken));
                    }
                    break;
                }

                case CANCEL:
                // An agent error is reported with the same code as a user cancel.
                case AUTHENTICATION_AGENT_ERROR: {
                    // Login canceled by user
                    LineApiError error = lineLoginResult.getErrorData();
                    nxToyResult.errorCode = NXToyErrorCode.LINE_LOGIN_USER_CANCELED.getCode();
                    nxToyResult.errorDetail = String.format("LINE Login canceled by user. code:%s, error:%s.", responseCode, error);
                    break;
                }

                case NETWORK_ERROR: {
                    // Network error
                    LineApiError error = lineLoginResult.getErrorData();
                    nxToyResult.errorCode = NXToyErrorCode.LINE_NETWORK_ERROR.getCode();
                    nxToyResult.errorDetail = "LINE Login failed due to network error.";
                    ToyLog.e(String.format("LINE Login Result NETWORK ERROR : code:%s, error:%s", responseCode, error));
                    break;
                }

                default: {
                    // Any other error
                    LineApiError error = lineLoginResult.getErrorData();
                    nxToyResult.errorCode = NXToyErrorCode.LINE_LOGIN_FAILED.getCode();
                    nxToyResult.errorDetail = String.format("LINE Login failed. code:%s, error:%s.", responseCode, error);
                    ToyLog.e(String.format("LINE Login Result FAILED ERROR : code:%s, error:%s", responseCode, error));
                    break;
                }
            }
            // Every branch of the switch ends up here, so the listener is called once per login
            // result and always on the main thread.
            dispatchAuthResult(listener, nxToyResult.errorCode, nxToyResult.errorDetail, responseParameters);
        });

        // OC_EMAIL needs OPENID_CONNECT, because the email arrives inside the ID token.
        List<Scope> scopes = Arrays.asList(Scope.OPENID_CONNECT, Scope.PROFILE, Scope.OC_EMAIL);
        Intent intent = LineLoginApi.getLoginIntent(activity.getApplicationContext(), loginChannelId, new LineAuthenticationParams.Builder()
                .scopes(scopes)
                .build());
        activity.startActivityForResult(intent, REQUEST_CODE_SIGN_IN);
    }

    /**
     * This method runs the logout method of LINE SDK.
     * Perform 3rd party provider logout.
     *
     * @param applicationContext application context.
     * @param listener           The listener to receive authentication status.
     */
    @Override
    public void logout(Context applicationContext, NPAuthListener listener) {
        // LINE API client calls block, so they run on a new thread; the result is then sent back
        // to the main thread.
        startApiWorkerThread(() -> {
            lineApiClient.logout();
            // Local state is cleared whatever the logout result was.
            clearUserInfo();
            if (listener != null) {
                dispatchAuthResult(listener, NXToyErrorCode.SUCCESS.getCode(), null, null);
            }
        });
    }

    /**
     * This method gets the user's LINE profile and access token.
     *
     * @param applicationContext application context.
     * @param listener           The listener for the result value of the request.
     */
    @Override
    public void getUserInfo(Context applicationContext, NPAuthListener listener) {
        if (listener == null) {
            ToyLog.d("listener parameter is null");
            return;
        }

        startApiWorkerThread(() -> {
            // Both requests are made before either result is checked, so the profile request
            // happens even when the token request has failed.
            LineApiResponse<LineAccessToken> accessTokenResponse = lineApiClient.getCurrentAccessToken();
            LineApiResponse<LineProfile> profileResponse = lineApiClient.getProfile();
            if (!accessTokenResponse.isSuccess()) {
                // When either request fails, the cached token and the stored email are cleared, so
                // isConnected then reports false.
                clearUserInfo();
                String error = String.format("Failed to get access token. code:%s, error:%s.", accessTokenResponse.getResponseCode(), accessTokenResponse.getErrorData());
                dispatchAuthResult(listener, NXToyErrorCode.LINE_GET_TOKEN_FAILED.getCode(), error, null);
                return;
            }
            if (!profileResponse.isSuccess()) {
                clearUserInfo();
                String error = String.format("Failed to get profile. code:%s, error:%s.", profileResponse.getResponseCode(), profileResponse.getErrorData());
                dispatchAuthResult(listener, NXToyErrorCode.LINE_GET_PROFILE_FAILED.getCode(), error, null);
                return;
            }

            LineProfile lineProfile = profileResponse.getResponseData();

            currentAccessToken = accessTokenResponse.getResponseData().getTokenString();

            Bundle userInfoBundle = new Bundle();
            userInfoBundle.putString("KEY_ID", lineProfile.getUserId());
            // The email comes from preferences, not from LINE, so it is null if no login happened
            // since the last clear.
            userInfoBundle.putString("KEY_EMAIL", getEmail());
            userInfoBundle.putString("KEY_PERSON_NAME", lineProfile.getDisplayName());
            // A missing picture URL becomes an empty string instead of null.
            userInfoBundle.putString("KEY_PICTURE_URL", lineProfile.getPictureUrl() != null ? lineProfile.getPictureUrl().toString() : "");
            userInfoBundle.putString("KEY_ACCESSTOKEN", currentAccessToken);

            dispatchAuthResult(listener, NXToyErrorCode.SUCCESS.getCode(), "", userInfoBundle);
        });
    }

    /**
     * This method is unsupported.
     *
     * @param applicationContext application context.
     * @param nextPage           The status of the field for next requests.
     * @param listener           The listener for the result value of the request.
     */
    @Override
    public void getFriends(Context applicationContext, boolean nextPage, NPAuthFriendsListener listener) {
        if (listener != null) {
            // This method is unsupported.
            listener.onResult(90200, "not supported", false, null);
        }
    }

    /**
     * This method gets an Access Token of the user using the LINE SDK.
     * Returns an access token through the Bundle object when the API call is successful,
     * and the error code and error message object are returned if it fails.
     * The result of the method call is received by the onResult method of the listener.
     *
     * @param applicationContext application context.
     * @param listener           The listener for the result value of the request.
     */
    @Override
    public void getAccessToken(Context applicationContext, final NPAuthListener listener) {
        if (listener == null) {
            ToyLog.d("listener parameter is null");
            return;
        }

        // The token is verified with LINE first; only after that is the cached token read, so a
        // token that is no longer valid is never returned.
        verifyToken(new VerifyTokenResponseCallback() {
            @Override
            public void onSuccess() {
                LineApiResponse<LineAccessToken> accessTokenResponse = lineApiClient.getCurrentAccessToken();
                if (!accessTokenResponse.isSuccess()) {
                    clearUserInfo();
                    String error = String.format("Failed to get access token. code:%s, error:%s.", accessTokenResponse.getResponseCode(), accessTokenResponse.getErrorData());
                    dispatchAuthResult(listener, NXToyErrorCode.LINE_GET_TOKEN_FAILED.getCode(), error, null);
                    return;
                }
                currentAccessToken = accessTokenResponse.getResponseData().getTokenString();

                Bundle userInfoBundle = new Bundle();
                userInfoBundle.putString("KEY_ACCESSTOKEN", currentAccessToken);

                dispatchAuthResult(listener, NXToyErrorCode.SUCCESS.getCode(), null, userInfoBundle);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                dispatchAuthResult(listener, errorCode, message, null);
            }
        });
    }

    /**
     * This method checks whether the user's LINE is connected to the service.
     * It is essentially the same as calling the LINE SDK's verifyToken API.
     * If the result is a success, then the LINE SDK is logged in, and if the result is a failure, then the LINE SDK is not logged in.
     * The result is delivered to the onResult method of the NPAuthListener passed in the parameters.
     *
     * @param applicationContext application context.
     * @param listener           The listener for the result value of the request.
     */
    @Override
    public void isConnect(Context applicationContext, final NPAuthListener listener) {
        verifyToken(new VerifyTokenResponseCallback() {
            @Override
            public void onSuccess() {
                dispatchAuthResult(listener, NXToyErrorCode.SUCCESS.getCode(), null, null);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                dispatchAuthResult(listener, errorCode, message, null);
            }
        });
    }

    /**
     * This method checks whether an access token is currently held.
     *
     * @return true if connected
     */
    @Override
    public boolean isConnected() {
        // This only checks memory, with no network call; the value is reset to blank by logout and
        // by any failed verify or fetch.
        return NXStringUtil.isNotBlank(currentAccessToken); // Returns true only if the currentAccessToken was previously issued by calling it.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeLine.getValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    /**
     * Checks whether the user's LINE authentication status is valid, and returns a callback result.
     *
     * @param callback LINE API request token verification request result callback.
     */
    public void verifyToken(final VerifyTokenResponseCallback callback) {
        startApiWorkerThread(() -> {
            LineApiResponse<LineCredential> verifyTokenResponse = lineApiClient.verifyToken();

            if (verifyTokenResponse.isSuccess()) {
                // The callback runs on the worker thread, so callers move results to the main
                // thread through dispatchAuthResult.
                callback.onSuccess();
            } else {
                // A failed check clears local state, which makes isConnected false afterwards.
                clearUserInfo();
                String error = String.format("Line is not connected. Failed to verify token. code:%s, error:%s.", verifyTokenResponse.getResponseCode(), verifyTokenResponse.getErrorData());
                callback.onFailure(NXToyErrorCode.LINE_NOT_CONNECTED.getCode(), error);
            }
        });
    }

    private void startApiWorkerThread(Runnable runnable) {
        // A new unpooled thread is started for every request, so requests made at the same time
        // can finish in any order.
        new Thread(runnable).start();
    }

    private void dispatchAuthResult(final NPAuthListener listener, final int resultCode, final String errorMessage, final Bundle data) {
        // Results are always posted to the main thread, so listeners can update the UI directly.
        NXActivityUtil.getMainHandler().post(() -> {
            if (listener != null) {
                listener.onResult(resultCode, errorMessage, data);
            }
        });
    }

    private void clearUserInfo() {
        currentAccessToken = null;
        // apply() writes asynchronously, but reads from the same preferences object see the change
        // straight away.
        preferences.edit().remove(EMAIL_PREF_KEY_NAME).apply();
    }

    private void setEmail(String email) {
        preferences.edit().putString(EMAIL_PREF_KEY_NAME, email).apply();
    }

    private String getEmail() {
        return preferences.getString(EMAIL_PREF_KEY_NAME, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void signIn(Activity activity, NXPProviderAuthenticationListener listener) {
        // The same detail text is passed as both the message and the debug message.
        login(activity, (result, errorDetail, data) -> {
            if (result != NXToyErrorCode.SUCCESS.getCode()) {
                NXPAuthError nxpAuthError = new NXPAuthError(result, errorDetail, errorDetail);
                listener.onFailure(nxpAuthError);
                return;
            }

            // A success result always comes with a bundle, because login only sends null data when
            // the result is a failure.
            String id = data.getString("KEY_ID");
            // The access token is handed on as a char array, and an empty default avoids a null
            // dereference.
            String pw = data.getString("KEY_ACCESSTOKEN", "");
            String email = data.getString("KEY_EMAIL");

            // The token is never logged and the email is masked.
            ToyLog.d("line id:" + id + " , pw:pw , email:" + NXStringUtil.getMaskedEmail(email));

            NXPProviderAuthenticationInfo nxExternalServiceAuthenticationInfo = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeLine.getValue(), id, pw.toCharArray(), email);
            listener.onSuccess(nxExternalServiceAuthenticationInfo);
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refreshAccessToken(final Context applicationContext, final RefreshAccessTokenCallback callback) {
        getAccessToken(applicationContext, (result, debugMessage, data) -> {
            if (result != NXToyErrorCode.SUCCESS.getCode()) {
                callback.onFailure(result, debugMessage, debugMessage);
                return;
            }

            // Getting the current token after verification is treated here as the refresh; an
            // empty string stands in for a missing token.
            callback.onSuccess(data.getString("KEY_ACCESSTOKEN", ""));
        });
    }

    private interface VerifyTokenResponseCallback {
        void onSuccess();

        void onFailure(int result, String message);
    }
}
