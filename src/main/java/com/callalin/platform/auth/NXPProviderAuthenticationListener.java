package com.callalin.platform.auth;

import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

/**
 * This interface is used when external service authentication needed.
 */
public interface NXPProviderAuthenticationListener {
    /**
     * This method is called when authentication is success
     *
     * @param authenticationResult
     */
    void onSuccess(NXPProviderAuthenticationInfo authenticationResult);

    /**
     * This method is called when authentication fail
     *
     * @param nxpAuthError
     */
    void onFailure(NXPAuthError nxpAuthError);
}
