package com.callalin.platform.auth;

import android.app.Activity;

/**
 * This Interface defines SignIn methods for use in component plugin.
 */
public interface NXPSignIn {
    /**
     * Requests the login.
     *
     * @param activity The activity requesting the login.
     * @param listener The listener to receive authentication status.
     */
    void signIn(Activity activity, final NXPProviderAuthenticationListener listener);
}
