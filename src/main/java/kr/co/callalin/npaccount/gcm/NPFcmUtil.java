/*
 * Checks Google Play services, then obtains an FCM registration token and caches it in private
 * SharedPreferences along with the app version code current when it was saved. initializeFCM reads
 * that cache through getRegistrationToken and asks Firebase for a new token only when the cache is
 * empty or stale. The success callback writes the new token back with storeRegistrationToken.
 * Separately, getValidNotificationCount counts this app's active notifications, leaving out the
 * summary entry and the banner group that the messaging service creates.
 */
package kr.co.callalin.npaccount.gcm;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.google.android.gms.common.ConnectionResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXPackageUtil;
import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import kr.co.callalin.npaccount.listener.NPGCMListener;

public class NPFcmUtil {

    /**
     * Preference keys for the token and for the version code it was stored under;
     * getRegistrationToken compares that version with the running app.
     */
    private final String PROPERTY_REG_TOKEN = "registration_id";
    private final String PROPERTY_APP_VERSION = "appVersion";

    public NPFcmUtil() {
    }

    /**
     * Returns false only when Google Play services is unavailable, after reporting that status to
     * the listener. Otherwise it returns true at once, even though a token request may still be
     * pending and the listener may fire later from a Firebase callback.
     */
    public boolean initializeFCM(final Activity activity, final boolean isSkipErrorDialog, final NPGCMListener listener) {
        //GooglePlayService 가용성 확인
        int googleAvail = NPGoogleSignIn.isAvailable(activity, false);
        // When services are missing and the Play Store package is absent, the method ends here
        // with SERVICE_MISSING. If the store is installed, control falls into the next check,
        // which also rejects SERVICE_MISSING because it differs from SUCCESS.
        if (googleAvail == ConnectionResult.SERVICE_MISSING) {
            // Google play 오류 핸들링(try-catch)
            try {
                activity.getPackageManager().getApplicationInfo("com.android.vending", 0);
            } catch (PackageManager.NameNotFoundException e) {
                ToyLog.d("Google init fail, Android market is not installed.");
                if (listener != null) {
                    listener.onResult(ConnectionResult.SERVICE_MISSING);
                }
                return false;
            }
        }

        if (googleAvail != ConnectionResult.SUCCESS) {
            ToyLog.d("Google sign-in not available.");
            // Repeats the availability check with the second flag set to the inverse of
            // isSkipErrorDialog before reporting the failure code.
            NPGoogleSignIn.isAvailable(activity, !isSkipErrorDialog);
            if (listener != null) {
                listener.onResult(googleAvail);
            }
            return false;
        }

        final Context ctx = activity.getApplicationContext();
        String registrationId = getRegistrationToken(ctx);

        if (NXStringUtil.isNotNull(registrationId)) {
            if (listener != null) {
                listener.onResult(ConnectionResult.SUCCESS);
            }
        } else {
            ToyLog.dd( "Try to make registration Token");
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener( instanceIdResult -> {
                        String newToken = instanceIdResult.getToken();
                        // Stored before the listener hears of success, so a getRegistrationToken
                        // call made from the listener already sees the new token.
                        storeRegistrationToken(ctx, newToken);
                        ToyLog.d("Success to make registration token:" + newToken);
                        if (listener!=null) { listener.onResult(NXToyErrorCode.SUCCESS.getCode()); }
                    })
                    .addOnFailureListener(fail -> {
                        ToyLog.e("Fail to make registration Token, Error :" + fail.getMessage());
                        if (listener!=null) { listener.onResult(NXToyErrorCode.CODE_PUSH_UNKNOWN_ERROR.getCode()); }
                    })
                    .addOnCanceledListener(() -> {
                        ToyLog.d("canceled to make registration Token");
                        if (listener!=null) { listener.onResult(NXToyErrorCode.CODE_PUSH_REQUEST_TOKEN_CANCELED.getCode()); }
                    })
            ;
        }
        return true;
    }


    /**
     * Returns an empty string, never null, when no token is stored or when it was stored under a
     * different version code. For example, a token saved under 41 counts as missing once the app
     * reports 42.
     */
    public String getRegistrationToken(Context context) {
        final SharedPreferences prefs = getFcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_TOKEN, "");
        if (NXStringUtil.isNullOrEmpty(registrationId)) {
            ToyLog.d("Registration Token is empty.");
            return "";
        }
        // Using Integer.MIN_VALUE as the default makes a token saved without a version count as
        // stale.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        if (registeredVersion != NXPackageUtil.getAppVersionCode(context)) {
            ToyLog.d("App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Stores the FCM token in the application's
     * {@code SharedPreferences}.
     *
     * @param context    application's context.
     * @param registrationToken FCM token
     */
    public void storeRegistrationToken(Context context, String registrationToken) {
        int appVersion = NXPackageUtil.getAppVersionCode(context);
        ToyLog.d( "Store registrationToken, app version " + appVersion);
        SharedPreferences.Editor editor = getFcmPreferences(context).edit();
        editor.putString(PROPERTY_REG_TOKEN, registrationToken);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously, so the token and version are on disk before this method
        // returns.
        editor.commit();
    }

    private SharedPreferences getFcmPreferences(Context context) {
        return context.getSharedPreferences("NPAccountGCMPref", Context.MODE_PRIVATE);
    }

    /**
     * Returns -1 on API 23 and below or when the manager gives no array. Otherwise it returns the
     * active count minus the entry with summaryId and minus each entry whose group key contains
     * the package name plus .Banner. Example: 5 active, one summary and one banner gives 3.
     */
    public int getValidNotificationCount(Context context, NotificationManager manager, int summaryId) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            final StatusBarNotification[] statusBarNotifications = manager.getActiveNotifications();
            if (statusBarNotifications != null) {
                int count = statusBarNotifications.length;
                String bannerKeyMatch = context.getPackageName() + ".Banner";
                for (StatusBarNotification statusBar : statusBarNotifications) {
                    if (statusBar.getId() == summaryId) {
                        count--;
                    }

                    if (statusBar.getGroupKey() != null && statusBar.getGroupKey().contains(bannerKeyMatch)) {
                        count--;
                    }

                }
                return count;
            }
        }
        return -1;
    }
}
