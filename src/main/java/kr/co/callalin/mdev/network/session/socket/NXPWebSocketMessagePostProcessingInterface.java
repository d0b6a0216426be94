package kr.co.callalin.mdev.network.session.socket;

/**
 * Decides whether a received message is the server's answer to the socket's own link or unlink
 * (kept from the observers) or a message for them.
 */
public interface NXPWebSocketMessagePostProcessingInterface {
    /**
     * True drops the message, so it never reaches the observer.
     */
    boolean isServerAck(String message);
}
