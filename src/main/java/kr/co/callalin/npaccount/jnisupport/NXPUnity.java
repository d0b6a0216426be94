package kr.co.callalin.npaccount.jnisupport;

/**
 * Finds the Unity player in the app; a null class means the app is not a Unity game.
 */
public class NXPUnity {

    private static final String UNITY_PLAYER_CLASS_NAME = "com.unity3d.player.UnityPlayer";

    private NXPUnity() {}

    public static Class<?> getUnityPlayerClass() {
        try {
            // Looked up by name at each call, so apps without Unity can still load this class.
            return Class.forName(UNITY_PLAYER_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Sends the message to the game object's method in the Unity player; nothing without Unity. */
    public static void unitySendMessage(String gameObject, String methodName, String message) {
        Class<?> unityPlayer = getUnityPlayerClass();
        if (unityPlayer == null) {
            return;
        }
        try {
            // UnitySendMessage is static, hence the null receiver.
            unityPlayer.getMethod("UnitySendMessage", String.class, String.class, String.class).invoke(null, gameObject, methodName, message);
        } catch (ReflectiveOperationException e) {
            // A missing engine library fails as it would on a direct call.
            if (e.getCause() instanceof UnsatisfiedLinkError) {
                throw (UnsatisfiedLinkError) e.getCause();
            }
            // Any other failure, a missing method or an exception thrown inside UnitySendMessage,
            // becomes an unchecked IllegalStateException.
            throw new IllegalStateException("UnitySendMessage failed", e);
        }
    }
}
