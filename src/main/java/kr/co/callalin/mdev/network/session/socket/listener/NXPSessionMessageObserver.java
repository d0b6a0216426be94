package kr.co.callalin.mdev.network.session.socket.listener;

import kr.co.callalin.mdev.network.session.socket.model.NXPSessionMessage;

/**
 * Receives each message the session server sends, on the socket's thread.
 */
public interface NXPSessionMessageObserver {
    /**
     * Runs on the socket's thread; slow work here delays the next message.
     */
    void onMessage(NXPSessionMessage message);
}
