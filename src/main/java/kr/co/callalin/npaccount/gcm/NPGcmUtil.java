/*
 * Obtains a push registration token and caches it for the app. gcmInit checks Google Play services
 * through NPGoogleSignIn. On success it reads the cached token on a worker thread. If the token is
 * missing or was stored under a different app version code, an AsyncTask requests a new one from
 * GCM or Firebase, depending on the push service version, and stores it with the current version
 * code. Outcomes reach the optional listener as ConnectionResult codes. senderID, regid and gcm
 * are static state shared between gcmInit and that task.
 */
package kr.co.callalin.npaccount.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.firebase.iid.FirebaseInstanceId;
import com.callalin.core.toylog.ToyLog;

import java.io.IOException;
import java.lang.ref.WeakReference;

import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import kr.co.callalin.npaccount.listener.NPGCMListener;
import kr.co.callalin.npaccount.push.NXPPush;

public class NPGcmUtil {
    private static final String TAG = "NPGCM";
    /**
     * Set on every gcmInit call and read later by the background task. A second init before
     * registration finishes changes the sender that task uses.
     */
    private static String senderID;
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    /**
     * Token read from preferences or just registered; an empty string means a new registration is
     * needed.
     */
    private static String regid;
    private static GoogleCloudMessaging gcm;

    /**
     * 구글 푸시를 위한 ID 값을 가져옵니다.
     *
     * @param activity 액티비티
     * @param listener 구글 푸시 이니셜라이즈 결과를 받을 리스너
     * @param isSkipErrorDialog true 이면 초기화 실패 시 별도의 다이얼로그를 띄우지 않습니다.
     * @param gcmSenderID 구글 API 콘솔에서 발급 받은 sender id
     * @return 구글 푸시 사용 가능 여부
     */
    public static boolean gcmInit(final Activity activity, final NPGCMListener listener, boolean isSkipErrorDialog, String gcmSenderID) {
        boolean result = false;
        final Context ctx = activity.getApplicationContext();
        senderID = gcmSenderID;

        int errorCode = NPGoogleSignIn.isAvailable(activity, false);
        // When services are missing, the Play Store package is probed. If it is not installed, the
        // listener gets SERVICE_MISSING and false is returned at once. Otherwise control falls
        // through to the failure branch below.
        if (errorCode == ConnectionResult.SERVICE_MISSING) {
            try {
                activity.getPackageManager().getApplicationInfo("com.android.vending", 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.i(TAG, "Android market is not installed");
                if (listener != null)
                    listener.onResult(ConnectionResult.SERVICE_MISSING);
                return false;
            }
        }

        // Any non-success code calls isAvailable again with !isSkipErrorDialog and passes the code
        // to the listener; result stays false.
        if (errorCode != ConnectionResult.SUCCESS) {
            NPGoogleSignIn.isAvailable(activity, !isSkipErrorDialog);
            if (listener != null)
                listener.onResult(errorCode);
        }
        else
        {
            gcm = GoogleCloudMessaging.getInstance(activity);
            // Preference reads run off the calling thread. The AsyncTask is started through
            // runOnUiThread, because AsyncTask must be executed from the UI thread.
            Runnable gcmInitRunnable = new Runnable() {
                @Override
                public void run() {
                    final SharedPreferences prefs = getGcmPreferences(ctx);
                    regid = prefs.getString(PROPERTY_REG_ID, "");
                    if ("".equalsIgnoreCase(regid)) {
                        Log.i(TAG, "Registration not found.");
                        regid = "";
                    }

                    // Integer.MIN_VALUE as the default means a token stored without a version
                    // never matches. Likewise, stored version 12 against current version 13
                    // discards the cached token.
                    int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
                    int currentVersion = getAppVersion(ctx);
                    if (registeredVersion != currentVersion) {
                        Log.i(TAG, "App version changed.");
                        regid = "";
                    }
                    if ("".equalsIgnoreCase(regid)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(TAG, "registerInBackground");
                                RegisterTokenInBackground registerTokenInBackground = new RegisterTokenInBackground(ctx, listener);
                                registerTokenInBackground.execute(null, null, null);
                            }
                        });
                    }
                    else if (listener != null)
                    {
                        // A cached token for the current version needs no network call and reports
                        // success directly.
                        listener.onResult(ConnectionResult.SUCCESS);
                    }
                }
            };

            Thread t = new Thread(gcmInitRunnable);
            t.start();
            // True means only that initialization started; the listener reports the real outcome
            // later.
            result = true;
        }
        return result;
    }

    /**
     * 구글 푸시를 위한 ID 값을 가져옵니다.
     *
     * @param activity 액티비티
     * @param gcmSenderID 구글 API 콘솔에서 발급 받은 sender id
     * @return 구글 푸시 사용 가능 여부
     */
    public static boolean gcmInit(final Activity activity, String gcmSenderID)
    {
        // No listener, and isSkipErrorDialog is false.
        return gcmInit(activity, null, false, gcmSenderID);
    }

    /**
     * 구글 푸시를 위한 ID 값을 가져옵니다.
     *
     * @param activity 액티비티
     * @param gcmSenderID 구글 API 콘솔에서 발급 받은 sender id
     * @param listener 구글 푸시 이니셜라이즈 결과를 받을 리스너
     * @return 구글 푸시 사용 가능 여부
     */
    public static boolean gcmInit(final Activity activity, String gcmSenderID, NPGCMListener listener)
    {
        // With a listener, and isSkipErrorDialog true.
        return gcmInit(activity, listener, true, gcmSenderID);
    }

    /**
     * Holds the context and listener through weak references, so the task does not keep them
     * alive; get() may return null once they are collected.
     */
    private static class RegisterTokenInBackground extends AsyncTask<Void, Void, String> {
        private WeakReference<Context> ctx;
        private WeakReference<NPGCMListener> listener;
        private boolean registered = false;

        RegisterTokenInBackground(Context ctx, NPGCMListener listener)
        {
            this.ctx = new WeakReference<Context>(ctx);
            this.listener = new WeakReference<NPGCMListener>(listener);
        }

        @Override
        protected String doInBackground(Void... params) {
            String msg = "";

            try {
                // Version 1 uses the legacy GCM register call; any other version asks Firebase for
                // a token with scope "FCM".
                if (NXPPush.getPushServiceVersion() == 1) {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(ctx.get());
                    }
                    regid = gcm.register(senderID);
                } else {
                    regid = FirebaseInstanceId.getInstance().getToken(senderID, "FCM");
                }
                msg = "Device registered, registration ID=" + regid;
                sendRegistrationIdToBackend();
                storeRegistrationId(ctx.get(), regid);
                // Set only after the token is stored. An IOException or IllegalStateException
                // leaves it false, so onPostExecute reports NETWORK_ERROR.
                registered = true;
            } catch (IOException ex) {
                msg = "Error :" + ex.getMessage();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
                ToyLog.d(ex.toString());
            }

            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            // Runs on the UI thread after doInBackground and reports the outcome if the listener
            // is still reachable.
            Log.i(TAG, msg);

            if (listener.get() != null) {
                listener.get().onResult(registered ? ConnectionResult.SUCCESS : ConnectionResult.NETWORK_ERROR);
            }
        }
    }

    /**
     * Saves the token with the current version code so a later read can detect an app update;
     * commit writes synchronously.
     */
    private static void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    /**
     * Storing an empty token makes the next gcmInit or getRegistrationId treat the device as
     * unregistered.
     */
    public static void clearRegistrationId(Context context)
    {
        storeRegistrationId(context, "");
    }

    /**
     * Returns the cached token only if it was saved under the current version code, otherwise an
     * empty string.
     */
    public static String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if ("".equalsIgnoreCase(registrationId)) {
            Log.i(TAG, "Registration not found.");
            registrationId = "";
        } else {

            int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
            int currentVersion = getAppVersion(context);
            if (registeredVersion != currentVersion) {
                Log.i(TAG, "App version changed.");
                registrationId = "";
            }
        }
        return registrationId;
    }

    /**
     * A failure to find the app's own package is rethrown as an unchecked RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private static SharedPreferences getGcmPreferences(Context context) {
        return context.getSharedPreferences("NPAccountGCMPref", Context.MODE_PRIVATE);
    }

    // Does nothing; the registration ID is only stored locally.
    private static void sendRegistrationIdToBackend() {
    }

    /**
     * Returns the stored value without the version check, so a token saved by an older app version
     * is still returned.
     */
    public static String getPushToken(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        return prefs.getString(PROPERTY_REG_ID, "");
    }

}
