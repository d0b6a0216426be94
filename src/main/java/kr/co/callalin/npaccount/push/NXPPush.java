package kr.co.callalin.npaccount.push;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.request.NXToyUnregisterPushRequest;
import kr.co.callalin.npaccount.gcm.NPFcmUtil;
import kr.co.callalin.npaccount.gcm.NPGcmUtil;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;
import kr.co.callalin.npaccount.listener.NXPEveRedDotListener;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.push.interfaces.NXPPushService;
import kr.co.callalin.npaccount.push.interfaces.NXPPushSetting;
import kr.co.callalin.npaccount.push.request.v1.NXToyRegisterPushRequest;
import kr.co.callalin.npaccount.push.result.NXToyRegisterPushResult;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The push service of the SDK: registers the device's push token for the signed-in user, reports
 * received and clicked pushes, and reads and writes the user's push policies. The push version
 * (meta-data com.callalin.platform.push.version) picks the legacy GCM service (1) or the push
 * server (2, the default).
 */
public class NXPPush {

    /**
     * Only initialize sets this static state. onEvePushReceive and onPushReceive do not call
     * initialize, so it must already have run before them.
     */
    private static NXPPushService pushService;
    private static NXPPushSetting pushSetting;
    private static NXPEveRedDotListener eveRedDotListener;
    private static boolean isInitialized;

    public static int getPushServiceVersion() {
        return NXPApplicationConfigManager.getInstance().getPushVersion();
    }

    public static boolean isIsInitialized() {
        return isInitialized;
    }

    public static synchronized void initialize(Context context) {
        // The push service is always the version 2 one, whatever the push version. Only the
        // settings follow the version, and registerPush takes its own path for version 1.
        pushService = new NXPPushServiceImplV2();
        pushSetting = getPushServiceVersion() == 1 ? new NXPPushSettingImplV1() : new NXPPushSettingImplV2();
        isInitialized = true;
    }

    /** The token the device was given for pushes (GCM for version 1, FCM otherwise); "" before pushInit. */
    public static String getPushToken(Context context) {
        // The version is read on every call, so the token always matches the current setting.
        return getPushServiceVersion() == 1 ? NPGcmUtil.getRegistrationId(context) : new NPFcmUtil().getRegistrationToken(context);
    }

    /**
     * Registers the token for the signed-in user (or the device, before sign-in). The push server
     * is skipped when it already holds the same token, user, locale and country from less than a
     * day ago. Once the push server has registered it, a user with no app push policy yet gets
     * the default one.
     */
    public static void registerPush(Context context, String pushToken, NPListener listener) {
        if (!isInitialized) {
            initialize(context);
        }
        // Version 1 posts its own register request. It skips both the cache and the default push
        // policy.
        if (getPushServiceVersion() == 1) {
            NXToyRequestPostman.getInstance().postRequest(new NXToyRegisterPushRequest(pushToken), result -> {
                if (listener != null) listener.onResult(result);
            });
            return;
        }
        NXToySession session = NXToySessionManager.getInstance().getSession();
        // With no session the token is registered with a null npToken, for the device only.
        String npToken = session == null ? null : session.getNptoken();
        // A cache hit answers success without any request.
        if (pushService.hasCache(context, pushToken, npToken)) {
            if (listener != null) listener.onResult(new NXToyRegisterPushResult(NXToyErrorCode.SUCCESS.getCode(), "success"));
            return;
        }
        pushService.registerPush(context, pushToken, npToken, result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) listener.onResult(result);
                return;
            }
            // The outcome of the default policy is ignored. The listener always gets the result of
            // the registration.
            NXPPolicyManager.getInstance().setDefaultPushPolicyIfNotRegistered(context, policyResult -> {
                if (listener != null) listener.onResult(result);
            });
        });
    }

    /** Asks the platform to stop pushes to this device's token and forgets the registration. */
    public static void unregisterPush(Context context, NPListener listener) {
        // Does not call initialize. It only needs the token of the current version.
        NXToyRequestPostman.getInstance().postRequest(new NXToyUnregisterPushRequest(getPushToken(context)), result -> {
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                // The stored registration values are cleared only on success; after a failure they
                // stay.
                NXToyCommonPreferenceController.getInstance().removePushRegistrationConditionalValues();
            }
            if (listener != null) listener.onResult(result);
        });
    }

    public static void registerEvePush(NXPEveRedDotListener listener) {
        // Holds a single listener: a later call replaces it, and null clears it.
        eveRedDotListener = listener;
    }

    /** True when the message was a red-dot push, which is consumed here. */
    public static boolean onEvePushReceive(NXPNotificationMessage message) {
        // The listener may still be null if registerEvePush was never called.
        return pushService.handleEvePushReceiveEvent(message, eveRedDotListener);
    }

    public static void onPushReceive(Context context, NXPNotificationMessage message) {
        pushService.handlePushReceiveEvent(context, message);
    }

    /** A tap on a push notification: the click bundle the notification's intent carries. */
    public static void onPushClick(Context context, Bundle clickBundle) {
        if (!isInitialized) {
            initialize(context);
        }
        pushService.handlePushClickEvent(context, clickBundle);
    }

    public static void getPolicy(Context context, NPListener listener) {
        if (!isInitialized) {
            initialize(context);
        }
        pushSetting.getPolicy(context, listener);
    }

    public static void setPolicy(Context context, NXPPushPolicies policies, NPListener listener) {
        if (!isInitialized) {
            initialize(context);
        }
        // The current device token goes along with the policies.
        pushSetting.setPolicy(context, policies, getPushToken(context), listener);
    }

    /** The push setting screen: the policies' switches (version 2) or the push switch (version 1). */
    public static void showPushSettingDialog(Activity activity, NXPPushMenuOption option, NPListener listener) {
        if (!isInitialized) {
            initialize(activity);
        }
        NXPPushSettingDialog.show(activity, option, listener);
    }
}
