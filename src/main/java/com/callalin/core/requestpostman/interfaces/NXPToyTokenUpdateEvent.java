/*
 * Callback pair notified when a token string is replaced or deleted.
 */
package com.callalin.core.requestpostman.interfaces;

public interface NXPToyTokenUpdateEvent {
    void onUpdateToken(String nptoken);

    void onDeleteToken();
}
