package kr.co.callalin.npaccount.jnisupport;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;

/**
 * Finds the Unreal game activity in the app; a null class means the app is not an Unreal game.
 */
public class NXPUnreal {

    private static final String UNREAL_MAIN_ACTIVITY_CLASS_NAME = "com.epicgames.ue4.GameActivity";

    private NXPUnreal() {}

    public static Class<?> getUnrealClass() {
        try {
            // Looked up by name, so apps without Unreal can still load this class.
            return Class.forName(UNREAL_MAIN_ACTIVITY_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Hands a push message to the Unreal game: its activity's static nativeOnReceiveNotification
     * (the engine's JNI) gets the message JSON. Nothing without Unreal.
     */
    public static void forwardNotification(NXPNotificationMessage message) {
        Class<?> gameActivity = getUnrealClass();
        if (gameActivity == null) {
            return;
        }
        try {
            // The method is static, so no activity instance is needed; the message goes as its raw
            // JSON string.
            gameActivity.getMethod("nativeOnReceiveNotification", String.class).invoke(null, message.originalJsonstring);
        } catch (ReflectiveOperationException e) {
            // A missing engine library fails as it would on a direct call.
            if (e.getCause() instanceof UnsatisfiedLinkError) {
                throw (UnsatisfiedLinkError) e.getCause();
            }
            // Any other failure, a missing method or an exception thrown inside it, becomes an
            // unchecked IllegalStateException.
            throw new IllegalStateException("Unreal notification forward failed", e);
        }
    }
}
