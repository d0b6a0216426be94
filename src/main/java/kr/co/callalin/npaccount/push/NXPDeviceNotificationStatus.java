package kr.co.callalin.npaccount.push;

/**
 * Whether the device lets this app show notifications (the user's switch in the system settings,
 * and on Android 13 and later the notification permission).
 */
public enum NXPDeviceNotificationStatus {
    /**
     * getCode gives 0 when notifications are off and 1 when they are on.
     */
    Disabled(0),
    Enabled(1);

    private final int code;

    NXPDeviceNotificationStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
