package kr.co.callalin.npaccount.push;

/**
 * Errors of the push settings: the SDK's own checks and the push server's answer for a player it
 * has no policies for.
 */
public enum NXPPushErrorCode {
    /**
     * Reported when night push is turned on while ad push is off.
     */
    PushSettingNightPushViolation(93202, "night push needs ad push"),
    /**
     * Reported for a call the current push version does not support.
     */
    UnSupportedVersionError(93203, "not supported in this push service version"),
    NotRegisteredNpsn(93204, "npsn is not registered for push"),
    ParameterInvalid(93205, "invalid parameter");

    private final int value;
    private final String message;

    NXPPushErrorCode(int value, String message) {
        this.value = value;
        this.message = message;
    }

    public int getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }
}
