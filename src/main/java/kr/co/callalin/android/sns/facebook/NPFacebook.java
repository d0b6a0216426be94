/*
 * Wraps the Facebook SDK for app event logging, deferred app links, publish permissions, feed
 * sharing and the friends list. Its NPAuthPlugin sign-in methods answer CODE_NOT_SUPPORTED, except
 * logout, which answers success. The SDK and the AppEventsLogger are created lazily by logger(),
 * which the event, permission, share and friends methods call before they use the SDK. Results go
 * back through NPListener as NXToyResult objects tagged with an NXToyRequestTag, with any payload
 * (a link URL or a friends array) in errorDetail. Permission requests return through
 * NPActivityResultManager, which forwards the activity result for the login request code to the
 * plugin's single CallbackManager.
 */
package kr.co.callalin.android.sns.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.WebDialog;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.toy.listener.NPListener;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

/**
 * Facebook app events, permissions, sharing and friends over the Facebook SDK. NXPProviderManager
 * builds this plugin only when the Facebook SDK (com.facebook.FacebookSdk) is on the class path; the
 * SDK starts on the first call that needs it, with the app id the host declares
 * (com.facebook.sdk.ApplicationId). The sign-in itself answers CODE_NOT_SUPPORTED and the plugin is
 * never connected: the web sign-in with Facebook is NXPFacebookOAuth (through NXPOAuthManager).
 */
public class NPFacebook extends NPAuthPlugin {
    public static final String SERVICE_NAME = "facebook";
    /**
     * Created on first use by logger() and reused afterwards.
     */
    private AppEventsLogger logger;
    /**
     * One manager for the plugin's life: every addPermission registers its callback with it, and
     * it receives the forwarded activity results.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    public NPFacebook(Context context) {
        super(context);
    }

    @Override
    public void login(Activity activity, NPAuthListener listener) {
        notSupported(listener);
    }

    /** Nothing is signed in, so there is nothing to sign out of. */
    @Override
    public void logout(Context context, NPAuthListener listener) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        }
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        notSupported(listener);
    }

    @Override
    public void getFriends(Context context, boolean isFirst, NPAuthFriendsListener listener) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), SERVICE_NAME + " sign-in is not supported", false, null);
        }
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        notSupported(listener);
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        notSupported(listener);
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeFaceBook.getValue();
    }

    // ---- app events ------------------------------------------------------------------------

    private AppEventsLogger logger() {
        // sdkInitialize runs only while the SDK reports itself uninitialized, so repeated calls
        // skip it.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(applicationContext);
        }
        // Made after the check above, so the SDK has been started before the logger is created.
        if (logger == null) {
            logger = AppEventsLogger.newLogger(applicationContext);
        }
        return logger;
    }

    /** The JSON object's members as event parameters; an empty or broken string gives none. */
    private static Bundle toParameters(String paramJsonStr) {
        Bundle parameters = new Bundle();
        if (paramJsonStr == null || paramJsonStr.isEmpty()) {
            return parameters;
        }
        try {
            JSONObject json = new JSONObject(paramJsonStr);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Each value is stored as its string form; for example, {"level":3,"vip":true}
                // gives level "3" and vip "true".
                parameters.putString(key, json.optString(key));
            }
        } catch (Exception e) {
            ToyLog.d("NPFacebook params are not JSON: " + e);
        }
        return parameters;
    }

    public void logPurchase(double purchaseAmount, String currencyCode, String paramJsonStr) {
        // currencyCode must be an ISO 4217 code such as "USD", because Currency.getInstance throws
        // for an unknown one. BigDecimal.valueOf keeps the double's shortest decimal form, so 0.99
        // stays 0.99.
        logger().logPurchase(BigDecimal.valueOf(purchaseAmount), Currency.getInstance(currencyCode), toParameters(paramJsonStr));
    }

    public void logEvent(String eventName) {
        logger().logEvent(eventName);
    }

    public void logEvent(String eventName, String paramJsonStr) {
        logger().logEvent(eventName, toParameters(paramJsonStr));
    }

    public void logEvent(String eventName, double valueToSum) {
        logger().logEvent(eventName, valueToSum);
    }

    public void logEvent(String eventName, double valueToSum, String paramJsonStr) {
        logger().logEvent(eventName, valueToSum, toParameters(paramJsonStr));
    }

    public void activateApp(Application application) {
        logger();
        // logger() above starts the SDK before the app is activated.
        AppEventsLogger.activateApp(application);
    }

    /** Keeps the events not yet sent until the app comes back. */
    public void deactivateApp() {
        logger();
        AppEventsLogger.onContextStop();
    }

    public void setIsDebugEnabled(boolean enabled) {
        // Only toggles the SDK's debug flag; it does not start the SDK.
        FacebookSdk.setIsDebugEnabled(enabled);
    }

    /**
     * The link that brought this install, on the main thread: its target URL in errorDetail, empty
     * when there is none; an SDK error answers TOY_SDK_INTERNAL_LOGIC_ERROR.
     */
    public void fetchDeferredAppLink(Activity activity, final NPListener listener) {
        final int requestTag = NXToyRequestTag.FetchDeferredAppLink.getValue();
        // A fetched link is posted to the main looper, so for that answer the listener runs on the
        // main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        try {
            AppLinkData.fetchDeferredAppLinkData(activity, appLinkData -> {
                // No link data, or data without a target URI, gives an empty string rather than an
                // error.
                String targetUrl = appLinkData == null || appLinkData.getTargetUri() == null ? "" : appLinkData.getTargetUri().toString();
                mainHandler.post(() -> listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", targetUrl, requestTag)));
            });
        } catch (FacebookException e) {
            // A FacebookException thrown while starting the fetch is answered at once, on the
            // calling thread.
            listener.onResult(new NXToyResult(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), String.valueOf(e.getMessage()), "", requestTag));
        }
    }

    // ---- permissions, sharing and friends ------------------------------------------------------

    /** Asks the user for publish permissions; the audience is a DefaultAudience by its order. */
    public void addPermission(Activity activity, List<String> permissions, int audience, final NPListener listener) {
        logger();
        final int requestTag = NXToyRequestTag.SNSConnectWithFacebook.getValue();
        LoginManager loginManager = LoginManager.getInstance();
        // The callback answers through the listener given to this call; success carries no
        // payload.
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", requestTag));
            }

            @Override
            public void onCancel() {
                listener.onResult(new NXToyResult(NXToyErrorCode.FACEBOOK_USER_CANCEL.getCode(), "user canceled", "", requestTag));
            }

            @Override
            public void onError(FacebookException error) {
                // Any SDK error is answered as CODE_NOT_SUPPORTED with the SDK's message.
                listener.onResult(new NXToyResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), String.valueOf(error.getMessage()), "", requestTag));
            }
        });
        // The login flow's activity result comes back under this request code. Registering it with
        // NPActivityResultManager sends that result on to callbackManager, which calls the
        // callback above.
        final int requestCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
        NPActivityResultManager.getInstance().registerActivityResultCallback(requestCode, (code, resultCode, data) ->
                callbackManager.onActivityResult(code, resultCode, data));
        DefaultAudience[] audiences = DefaultAudience.values();
        // The audience index is clamped to the enum's range: a negative value picks the first
        // audience and one past the end picks the last; for example, -1 gives index 0.
        loginManager.setDefaultAudience(audiences[Math.max(0, Math.min(audience, audiences.length - 1))]);
        // The callbacks are registered before the login starts, so its result has somewhere to go.
        loginManager.logInWithPublishPermissions(activity, permissions);
    }

    /** Shares a link through the Facebook feed dialog. */
    public void share(Activity activity, String contentTitle, String description, String contentUrl, String imageUrl, final NPListener listener) {
        logger();
        Bundle parameters = new Bundle();
        // Feed dialog parameters: the title goes in as name, the content URL as link and the image
        // URL as picture.
        parameters.putString("name", contentTitle);
        parameters.putString("description", description);
        parameters.putString("link", contentUrl);
        parameters.putString("picture", imageUrl);
        new WebDialog.Builder(activity, "feed", parameters).setOnCompleteListener(new WebDialog.OnCompleteListener() {
            @Override
            public void onComplete(Bundle values, FacebookException error) {
                // Any error, whether a cancel or not, is answered as FACEBOOK_USER_CANCEL with the
                // error's message; no error means success.
                int code = error == null ? NXToyErrorCode.SUCCESS.getCode() : NXToyErrorCode.FACEBOOK_USER_CANCEL.getCode();
                listener.onResult(new NXToyResult(code, error == null ? "" : String.valueOf(error.getMessage()), "",
                        NXToyRequestTag.ShareFacebook.getValue()));
            }
        }).build().show();
    }

    /** The user's friends who use the app, from the cursor on, as the Graph API's JSON array (errorDetail). */
    public void getFriends(int cursor, final NPListener listener) {
        logger();
        final int requestTag = NXToyRequestTag.GetFriends.getValue();
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Without a current token, no Graph request is made.
        if (accessToken == null) {
            listener.onResult(new NXToyResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), SERVICE_NAME + " is not connected", "", requestTag));
            return;
        }
        GraphRequest request = GraphRequest.newMyFriendsRequest(accessToken, (friends, response) -> {
            if (response.getError() != null) {
                // A Graph error passes its own code and message through, not an NXToyErrorCode.
                listener.onResult(new NXToyResult(response.getError().getErrorCode(), response.getError().getErrorMessage(), "", requestTag));
                return;
            }
            // The friends array is handed over as its JSON text.
            listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", String.valueOf(friends), requestTag));
        });
        Bundle parameters = request.getParameters();
        // The cursor is sent as the Graph "offset" parameter; for example, cursor 25 is sent as
        // "25".
        parameters.putString("offset", String.valueOf(cursor));
        // The bundle is set back on the request, so the added offset is sent.
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Shared answer of the sign-in methods that need a connected account.
     */
    private void notSupported(NPAuthListener listener) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), SERVICE_NAME + " sign-in is not supported", null);
        }
    }
}
