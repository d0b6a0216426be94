package kr.co.callalin.npaccount.jnisupport;

/**
 * Finds the Unity player in the app; a null class means the app is not a Unity game.
 */
public class NXPUnity {

    private static final String UNITY_PLAYER_CLASS_NAME = "com.unity3d.player.UnityPlayer";

    private NXPUnity() {}

    public static Class<?> getUnityPlayerClass() {
        try {
            return Class.forName(UNITY_PLAYER_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
