/*
 * Callback pair the session manager invokes for session replacement or refresh.
 */
package com.callalin.core.session;

public interface NXPToySessionObserver {
    void onChange(final NXToySession session);
    void onUpdate(final NXToySession session);
}
