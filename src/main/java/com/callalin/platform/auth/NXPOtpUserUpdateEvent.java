package com.callalin.platform.auth;

/**
  * This interface is used when user updates with otp login is needed.
 */
public interface NXPOtpUserUpdateEvent {

    /**
     * This method is called when user updates with OTP login.
     * @param updatedUser Updated user.
     */
    void onUpdateOtpUser(NXPUpdatedUser updatedUser);
}
