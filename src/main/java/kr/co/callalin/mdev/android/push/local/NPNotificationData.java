package kr.co.callalin.mdev.android.push.local;

/**
 * A local push the game schedules: shown afterSeconds after it is dispatched, with its title, body
 * and the game's meta string (handed back to the game when it arrives), and optionally a sound (a
 * raw resource name). A new local push with the same notificationID replaces the waiting one.
 */
public class NPNotificationData {
    public int notificationID;
    public String title;
    public String body;
    public String meta;
    public String sound;
    public long afterSeconds;
}
