package com.callalin.platform.auth;

import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent;
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo;

/**
 * This interface is used when user updates is needed.
 */
public interface NXPUserUpdateEvent extends NXPToyTokenUpdateEvent {

    /**
     * This method is called when user updates.
     * @param updatedUser Updated user.
     */
    void onUpdateUser(NXPUpdatedUser updatedUser);

    /**
     * This method is called when pending authentication info updates.
     * @param pendingAuthenticationInfo Pending authentication info.
     */
    void onUpdatePendingAuthInfo(NXPPendingAuthenticationInfo pendingAuthenticationInfo);
}
