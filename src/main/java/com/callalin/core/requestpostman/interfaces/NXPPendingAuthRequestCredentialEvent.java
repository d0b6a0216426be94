/*
 * Callback pair for receiving a replacement auth credential or being told to drop the pending one.
 */
package com.callalin.core.requestpostman.interfaces;

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;

public interface NXPPendingAuthRequestCredentialEvent {
    void onUpdateCredential(NXPAuthRequestCredential authRequestCredential);

    void onDiscardCredential();
}
