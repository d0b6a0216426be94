/*
 * Wraps Google Sign-In through GoogleApiClient, both as an auth plugin and as an NXPSignIn
 * provider. The constructor reads an optional server web client id from the manifest meta-data,
 * builds sign-in options with email, id and profile, and starts connecting the client. login
 * registers an activity-result callback for RC_SIGN_IN before it launches the sign-in screen, and
 * handleSignInResult turns the signed-in account into a Bundle of KEY_* values. logout,
 * getUserInfo, getAccessToken and isConnect first check that the client is connected. signIn
 * adapts login's Bundle into an NXPProviderAuthenticationInfo.
 */
package kr.co.callalin.android.sns.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;

public class NPGoogleSignIn extends NPAuthPlugin implements GoogleApiClient.ConnectionCallbacks, NXPSignIn
{
    public static final String SERVICE_NAME = "google";

    public static final int SUCCESS               = 0;
    public static final int SERVICE_MISSING         = 1;
    /**
     * This request code is passed to the Play services error dialog, so its result comes back
     * under this value.
     */
    public static final int REQUEST_PLAY_SERVICES_RESOLUTION = 9001;

    /**
     * Created once in the constructor and shared by every sign-in, sign-out and silent sign-in
     * call.
     */
    private final GoogleApiClient mGoogleApiClient;

    /**
     * The sign-in callback in login compares the incoming request code against this value.
     */
    public static final int RC_SIGN_IN = 9010;

    /**
     * Returns the Play services status code whether or not a dialog is shown. The dialog appears
     * only when the error is user-resolvable and bShowErrorDialog is true.
     */
    public static int isAvailable(Activity activity, boolean bShowErrorDialog) {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity.getApplicationContext());

        if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode) && bShowErrorDialog)
        {
            showGoogleErrorDialog(activity, resultCode);
        }

        return resultCode;
    }

    public static void showGoogleErrorDialog(final Activity activity, final int resultCode) {
        // The dialog is shown on the UI thread, so this can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GoogleApiAvailability.getInstance().getErrorDialog(activity, resultCode, REQUEST_PLAY_SERVICES_RESOLUTION).show();
            }
        });
    }

    public NPGoogleSignIn(Context context) {
        super(context);

        String serverWebClientId = null;

        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            // A missing meta-data bundle leaves the id null instead of throwing.
            serverWebClientId = (bundle != null) ? bundle.getString("com.google.oauth.server_web_client_id") : null;
            String message = "NPGoogleSignIn(), serverWebClientId:" + serverWebClientId;
            ToyLog.it(NXToyIntegrationTestCode.ActivateGoogleSignIn, message);
        }
        catch (PackageManager.NameNotFoundException e) {
            // On failure serverWebClientId stays null, so no ID token is requested below.
            ToyLog.e("Google server web clientID CHECK! " + e.getMessage());
        }
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestId().requestProfile();

        // An ID token is requested only when a non-empty id was found. Without one, getIdToken
        // returns null and the handlers fall back to "GoogleSignIn_Token".
        if(NXStringUtil.isNotEmpty(serverWebClientId) ) {
	        builder.requestIdToken(serverWebClientId);
        }

        GoogleSignInOptions.Builder signInOptionBuilder = builder;

        GoogleSignInOptions googleSignInOptions = signInOptionBuilder.build();

        // Registers this object for connection callbacks; onConnected and onConnectionSuspended do
        // nothing.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                .build();

        // connect is asynchronous, so isConnected can stay false for a while. Calls made before
        // the connection completes take the "not connected" branches.
        mGoogleApiClient.connect();
    }

    @Override
    public void login(Activity activity, final NPAuthListener listener)
    {
        // The callback must be registered before the activity starts so that the result for
        // RC_SIGN_IN can be routed back to this listener.
        NPActivityResultManager.getInstance().registerActivityResultCallback( RC_SIGN_IN, new NPActivityResultManager.ActivityResultCallback() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == RC_SIGN_IN)
                {
                    if (resultCode == Activity.RESULT_OK) {
                        // Google Sign In was successful
                        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                        handleSignInResult(result, listener);
                    }
                    else if (resultCode == 0) {
                        listener.onResult(NXToyErrorCode.GOOGLE_LOGIN_USER_CANCEL.getCode(), "user cancel", null);
                    }
                    else {
                        // Any other result code is reported as a failure, with the raw code in the
                        // message.
                        listener.onResult(NXToyErrorCode.GOOGLE_LOGIN_FAIL.getCode(), "google error code:" + resultCode, null);
                    }
                }
            }
        });

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void logout(Context applicationContext, final NPAuthListener listener)
    {
        // Sign-out happens only when the client is connected. Both branches report success (0) to
        // a non-null listener.
        if (mGoogleApiClient.isConnected())
        {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            if (listener != null) {
                                listener.onResult(0, "", null);
                            }
                        }
                    }
            );
        }
        else
        {
            if (listener != null) {
                listener.onResult(0, "", null);
            }
        }
    }

    @Override
    public void getUserInfo(Context applicationContext, final NPAuthListener listener)
    {
        if (mGoogleApiClient.isConnected()) {
            // silentSignIn reuses an earlier sign-in without showing any UI.
            Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient).setResultCallback(
                    new ResultCallback<GoogleSignInResult>() {
                        @Override
                        public void onResult(GoogleSignInResult result) {
                            if (result.isSuccess()) {
                                GoogleSignInAccount acct = result.getSignInAccount();
                                ToyLog.dd("Google signIn was succeed. account id is " + acct.getId());
                                Bundle data = new Bundle();
                                data.putString("KEY_ID", acct.getId());
                                data.putString("KEY_ACCOUNTNAME", acct.getDisplayName());
                                data.putString("KEY_EMAIL", acct.getEmail());
                                // KEY_ACCOUNTNAME and KEY_PERSON_NAME both carry the display name.
                                data.putString("KEY_PERSON_NAME", acct.getDisplayName());
                                // A missing photo URL is stored as an empty string, not null.
                                data.putString("KEY_PICTURE_URL", (acct.getPhotoUrl() != null) ? acct.getPhotoUrl().toString() : "");
                                String userToken = "";
                                // Uses the ID token when there is one. Otherwise the placeholder
                                // "GoogleSignIn_Token" is stored, so KEY_ACCESSTOKEN is always
                                // set.
                                if( acct != null && NXStringUtil.isNotNull(acct.getIdToken()) ) {
                                    userToken = acct.getIdToken();
                                }
                                else {
                                    userToken = "GoogleSignIn_Token";
                                }
                                data.putString("KEY_ACCESSTOKEN", userToken);
                                listener.onResult(0, "", data);
                            }
                            else {
                                listener.onResult(NXToyErrorCode.GOOGLE_GET_PERSON_FAILED.getCode(), "silent login failed", null);
                            }
                        }
                    }
            );
        }
        else {
            listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "api client not connected", null);
        }
    }

    @Override
    public void getFriends(Context applicationContext, boolean bUpdate, NPAuthFriendsListener listener)
    {
        // Friends are not available for this provider, so a fixed code 90200 is returned with "not
        // support", false and no data.
        listener.onResult(90200, "not support", false, null);
    }

    @Override
    public void getAccessToken(Context applicationContext, final NPAuthListener listener)
    {
        if (mGoogleApiClient.isConnected()) {
            // On success the account goes through handleSignInResult, so the token is in the
            // Bundle's KEY_ACCESSTOKEN.
            Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient).setResultCallback(
                    new ResultCallback<GoogleSignInResult>() {
                        @Override
                        public void onResult(GoogleSignInResult result) {
                            if (result.isSuccess()) {
                                ToyLog.d("isSuccess");
                                handleSignInResult(result, listener);
                            }
                            else {
                                ToyLog.d("isFailed");
                                // A failed silent sign-in is reported with the same
                                // GOOGLE_NOT_CONNECTED code as an unconnected client; only the
                                // message differs.
                                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "silent login failed", null);
                            }
                        }
                    }
            );
        }
        else {
            listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "api client not connected", null);
        }
    }

    @Override
    public void isConnect(Context applicationContext, final NPAuthListener listener) {
        if (mGoogleApiClient.isConnected()) {
            // Unlike isConnected, this also confirms through a silent sign-in that a signed-in
            // account exists.
            Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient).setResultCallback(
                    new ResultCallback<GoogleSignInResult>() {
                        @Override
                        public void onResult(GoogleSignInResult result) {
                            if (result.isSuccess()) {
                                ToyLog.d("isSuccess");
                                listener.onResult(0, "", null);
                            }
                            else {
                                ToyLog.d("isFailed");
                                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "silent login failed", null);
                            }
                        }
                    }
            );
        }
        else {
            listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "api client not connected", null);
        }
    }

    @Override
    public boolean isConnected() {
        // Reports only the client's connection state, not whether a user is signed in.
        return(mGoogleApiClient.isConnected());
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeGoogle.getValue();
    }

    /**
     * The Bundle keys differ from getUserInfo: it adds KEY_SNS_NAME and leaves out KEY_ACCOUNTNAME
     * and KEY_PICTURE_URL. A null ID token is replaced by "GoogleSignIn_Token".
     */
    public void handleSignInResult(GoogleSignInResult result, NPAuthListener loginListener)
    {
        ToyLog.d("Handle google SignIn. handleSignInResult:" + result.toString());
        if (result.isSuccess())
        {
            GoogleSignInAccount acct = result.getSignInAccount();
            Bundle data = new Bundle();
            data.putString("KEY_ID", acct.getId());
            data.putString("KEY_SNS_NAME", SERVICE_NAME);
            String userToken = acct.getIdToken();
            data.putString("KEY_ACCESSTOKEN", userToken != null ? userToken : "GoogleSignIn_Token");
            data.putString("KEY_EMAIL", acct.getEmail());
            data.putString("KEY_PERSON_NAME", acct.getDisplayName());
            if (loginListener != null) {
                loginListener.onResult(0, "", data);
            }
        }
        else
        {

            // On failure, Google's status code and status message are passed on to the listener as
            // they are.
            if (loginListener != null)
                loginListener.onResult(result.getStatus().getStatusCode(), result.getStatus().getStatusMessage(), null);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void signIn(Activity activity, final NXPProviderAuthenticationListener listener) {
        this.login(activity, new NPAuthListener() {
            @Override
            public void onResult(int i, String s, Bundle data) {
                // Any code other than SUCCESS becomes an NXPAuthError, with the message used for
                // both text fields.
                if (i != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onFailure(new NXPAuthError(i, s, s));
                    return;
                }

                String providerId = data.getString("KEY_ID");
                // The empty default means the token array is never built from null.
                char[] oneTimeToken = data.getString("KEY_ACCESSTOKEN", "").toCharArray();
                String email = data.getString("KEY_EMAIL");
                String name = data.getString("KEY_PERSON_NAME");

                // Only a masked form of the email is logged.
                ToyLog.d("google id:" + providerId + " , pw:" + "pw" + " ,email:" + NXStringUtil.getMaskedEmail(email));

                NXPProviderAuthenticationInfo authenticationInfo = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeGoogle.getValue(), providerId, oneTimeToken, email);
                // The name is added through UpdateBuilder because the base constructor here takes
                // no name.
                NXPProviderAuthenticationInfo finalInfo = new NXPProviderAuthenticationInfo.UpdateBuilder(authenticationInfo).setName(name).build();
                listener.onSuccess(finalInfo);
            }
        });
    }

    @Override
    public String getServiceName() {
        // Returns the same value as SERVICE_NAME.
        return "google";
    }
}
