/*
 * Reports no message as a server acknowledgement, whatever its content.
 */
package kr.co.callalin.mdev.network.session.socket;

public class NXPWebSocketSkipServerAckMessageProcessing implements NXPWebSocketMessagePostProcessingInterface {
    @Override
    public boolean isServerAck(String message) {
        return false;
    }
}
