package kr.co.callalin.mdev.network.session.internal;

/**
 * Where the session socket stands.
 */
public enum NXPReadyState {
    /**
     * The state before the first initialize. DISCONNECTED follows a close or dispose.
     */
    NOT_YET_CONNECTED,
    CONNECTING,
    CONNECTED,
    DISCONNECTED
}
