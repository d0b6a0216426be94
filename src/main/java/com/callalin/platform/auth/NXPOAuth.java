package com.callalin.platform.auth;

import android.content.Context;

/**
 * This Interface defines OAuth methods for use in component plugin.
 */
public interface NXPOAuth {

    /**
     * This interface definition are for callback method of RefreshAccessTokenListener.
     */
    interface RefreshAccessTokenCallback
    {
        /**
         * This method is used when the Provider authentication and the token update are normally completed.
         * @param newToken The new token received from the Provider.
         */
        void onSuccess(String newToken);

        /**
         * This method is used when the authentication or token update between the Provider and the platform fails.
         * @param errorCode Represents the error code.
         * @param message Error message (for server use)
         * @param debugMessage Error message (for developer debugging)
         */
        void onFailure(int errorCode, String message, String debugMessage);
    }

    /**
     * Refresh OAuth Access Token when accessToken expired
     * @param applicationContext application context.
     * @param callback refresh access token callback the Provider authentication and the token update are normally completed.
     */
    void refreshAccessToken(Context applicationContext, final RefreshAccessTokenCallback callback);
}
