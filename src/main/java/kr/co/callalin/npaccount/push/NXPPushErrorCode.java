package kr.co.callalin.npaccount.push;

/**
 * Errors of the push service. NotRegisteredNpsn is what the push server answers for a user whose
 * device token it does not hold; the others are found by the SDK.
 */
public enum NXPPushErrorCode {
    PushSettingNightPushViolation(93202, "Night push can be enabled only while ad push is enabled."),
    UnSupportedVersionError(93203, "Not supported in this push service version."),
    NotRegisteredNpsn(93204, "The user is not registered to the push service."),
    ParameterInvalid(93205, "Invalid parameter.");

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
