/*
 * Forwards log lines, a user id, exceptions and custom keys to Firebase Crashlytics, but only when
 * a flag worked out once in the private constructor allows it. The flag needs the app config to
 * enable Crashlytics or Firebase, the Crashlytics class to load, and a FirebaseApp instance to be
 * obtainable by reflection. Each public method returns true only when it passed its call on, so
 * false means the call was dropped, either because the flag is off or because an argument was
 * rejected.
 */
package kr.co.callalin.npaccount.crashlytics;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

/**
 * Firebase Crashlytics 연동을 위한 클래스 reflection 사용
 */
public class NXPCrashlytics {
    private final String CRASHLYTICS_CLASS_NAME = "com.google.firebase.crashlytics.FirebaseCrashlytics";
    private final String FIREBASE_APP_CLASS_NAME = "com.google.firebase.FirebaseApp";
    private final String METHOD_NAME_GET_INSTANCE = "getInstance";
    private final String METHOD_NAME_LOG = "log";
    private final String METHOD_NAME_SET_USER_ID = "setUserId";
    private final String METHOD_NAME_SET_CUSTOM_KEY = "setCustomKey";
    private final String METHOD_NAME_RECORD_EXCEPTION = "recordException";

    private boolean isCrashlyticsEnabled;
    private boolean isUserIDForceSetBefore;

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is built
     * lazily and the JVM's class initialization keeps it to one.
     */
    private static class LazyHolder {
        private static final NXPCrashlytics INSTANCE = new NXPCrashlytics();
    }

    public static NXPCrashlytics getInstance() {
        return LazyHolder.INSTANCE;
    }

    private NXPCrashlytics() {
        // Evaluated once; the && chain short-circuits, so the reflection checks run only when
        // config enables one of the two features, and later changes to config or Firebase setup
        // are not picked up.
        isCrashlyticsEnabled = (NXPApplicationConfigManager.getInstance().isCrashlyticsEnabled() ||
                NXPApplicationConfigManager.getInstance().isFirebaseEnabled()) &&
                isCrashlyticsClassExist() && isFirebaseAppInitialized();
        isUserIDForceSetBefore = false;
    }

    /**
     * FirebaseApp.getInstance throws when no default app is set up; any exception, including a
     * missing class, is caught and reported as false. Passing null argument types looks up the
     * no-argument method.
     */
    private boolean isFirebaseAppInitialized() {
        boolean result = false;

        try {
            Object instance = NXPCrashlyticsReflectionUtil.invokeStaticMethod(FIREBASE_APP_CLASS_NAME,
                                                                 METHOD_NAME_GET_INSTANCE,
                                                                 null);

            if (instance != null) {
                result = true;
            }
        } catch (Exception ignored) { }

        return result;
    }

    /**
     * forName already turns ClassNotFoundException into null, so the null check, not the catch, is
     * the usual path to false.
     */
    private boolean isCrashlyticsClassExist() {
        boolean result = false;

        try {
            Class clazz = NXPCrashlyticsReflectionUtil.forName(CRASHLYTICS_CLASS_NAME);

            if (clazz != null) {
                result = true;
            }
        } catch (Exception ignored) { }

        return result;
    }

    public boolean log(@NonNull String message) {
        boolean result = false;

        // A message that NXStringUtil.isNotEmpty rejects is dropped and false is returned, even
        // when the flag is on.
        if (isCrashlyticsEnabled && NXStringUtil.isNotEmpty(message)) {
            ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_LOG + " with message " +
                     message);

            FirebaseCrashlytics.getInstance().log(message);

            result = true;
        }

        return result;
    }

    /**
     * forceSet makes an id sticky: after a forced call, non-forced calls are refused until another
     * forced one. Example: ("a", true) sets a; ("b", false) returns false; ("c", true) sets c. If
     * the first call isn't forced, later non-forced calls still go through.
     */
    public boolean setUserID(@NonNull String identifier, boolean forceSet) {
        boolean result = false;

        if (isCrashlyticsEnabled && NXStringUtil.isNotEmpty(identifier) &&
                (forceSet || !isUserIDForceSetBefore)) {
            isUserIDForceSetBefore = forceSet;

            ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_USER_ID + " with identifier " +
                     identifier);

            FirebaseCrashlytics.getInstance().setUserId(identifier);

            result = true;
        }

        return result;
    }

    /**
     * The throwable must not be null, since its message is read for the debug log before it is
     * passed on.
     */
    public boolean recordException(@NonNull Throwable throwable) {
        boolean result = false;

        if (isCrashlyticsEnabled) {
            ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_RECORD_EXCEPTION + " with throwable " +
                     throwable.getMessage());

            FirebaseCrashlytics.getInstance().recordException(throwable);

            result = true;
        }

        return result;
    }

    public boolean setCustomKey(@NonNull String key, @NonNull String value) {
        boolean result = false;

        // Unlike the numeric and boolean overloads, this one also drops a value that
        // NXStringUtil.isNotEmpty rejects.
        if (isCrashlyticsEnabled && NXStringUtil.isNotEmpty(key) && NXStringUtil.isNotEmpty(value)) {
            ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY + " with key " +
                     key + " with value " + value);

            FirebaseCrashlytics.getInstance().setCustomKey(key, value);

            result = true;
        }

        return result;
    }

    /**
     * The overload is chosen by the argument's static type, so setCustomKey("level", 3) lands in
     * the int version and 3L in this one; only the key is checked.
     */
    public boolean setCustomKey(@NonNull String key, long value) {
        boolean result = false;

        if (isCrashlyticsEnabled && NXStringUtil.isNotEmpty(key)) {
            ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY + " with key " +
                    key + " with value " + value);

            FirebaseCrashlytics.getInstance().setCustomKey(key, value);

            result = true;
        }

        return result;
    }

    public boolean setCustomKey(@NonNull String key, int value) {
        boolean result = false;

        if (isCrashlyticsEnabled && NXStringUtil.isNotEmpty(key)) {
            ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY + " with key " +
                    key + " with value " + value);

            FirebaseCrashlytics.getInstance().setCustomKey(key, value);

            result = true;
        }

        return result;
    }

    public boolean setCustomKey(@NonNull String key, float value) {
        boolean result = false;

        if (isCrashlyticsEnabled && NXStringUtil.isNotEmpty(key)) {
            ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY + " with key " +
                    key + " with value " + value);

            FirebaseCrashlytics.getInstance().setCustomKey(key, value);

            result = true;
        }

        return result;
    }

    public boolean setCustomKey(@NonNull String key, double value) {
        boolean result = false;

        if (isCrashlyticsEnabled && NXStringUtil.isNotEmpty(key)) {
            ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY + " with key " +
                    key + " with value " + value);

            FirebaseCrashlytics.getInstance().setCustomKey(key, value);

            result = true;
        }

        return result;
    }

    public boolean setCustomKey(@NonNull String key, boolean value) {
        boolean result = false;

        if (isCrashlyticsEnabled && NXStringUtil.isNotEmpty(key)) {
            ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY + " with key " +
                    key + " with value " + value);

            FirebaseCrashlytics.getInstance().setCustomKey(key, value);

            result = true;
        }

        return result;
    }
}
