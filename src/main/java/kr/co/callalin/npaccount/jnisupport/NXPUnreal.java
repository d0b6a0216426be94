package kr.co.callalin.npaccount.jnisupport;

/**
 * Finds the Unreal game activity in the app; a null class means the app is not an Unreal game.
 */
public class NXPUnreal {

    private static final String UNREAL_MAIN_ACTIVITY_CLASS_NAME = "com.epicgames.ue4.GameActivity";

    private NXPUnreal() {}

    public static Class<?> getUnrealClass() {
        try {
            return Class.forName(UNREAL_MAIN_ACTIVITY_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
