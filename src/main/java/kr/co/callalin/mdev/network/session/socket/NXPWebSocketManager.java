/*
 * Holds at most one SessionClient, in the client field. initialize creates and connects it, and
 * dispose closes and forgets it. initialize, setUserInfo, dispose and the onOpen and onClose
 * callbacks all synchronize on the manager. Each callback checks client == this, so a socket that
 * has already been replaced or disposed cannot change readyState or restart the ping timer. Fields
 * that are read from the socket's thread without the lock are volatile, and each is read once into
 * a local before use.
 */
package kr.co.callalin.mdev.network.session.socket;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.socket.WebSocketInterface;
import com.callalin.core.socket.WebSocketTestSupportInterface;
import com.callalin.core.socket.callback.SessionMessageObserver;
import com.callalin.core.toylog.ToyLog;

import java.net.URI;
import java.util.Map;

import kr.co.callalin.mdev.network.session.internal.NXPReadyState;
import kr.co.callalin.mdev.network.session.internal.NXPSessionEventTimer;
import kr.co.callalin.mdev.network.session.internal.NXPSessionUtil;
import kr.co.callalin.mdev.network.session.internal.callback.NXPTimerEvent;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The session socket that NXPWebSocket loads by name: one WebSocket to the Session server
 * (its URL ends with "uuid=", the device uuid is appended), a ping every 30 s while connected,
 * and the user's link: {"type":"LINK", "npToken":...} when user info is set, {"type":"UNLINK"}
 * when it is cleared, sent at once when connected and on connect otherwise. The server's
 * LINK_ACK / UNLINK_ACK answers are kept from the observer unless ack processing is skipped;
 * every other message goes to it as received.
 */
public class NXPWebSocketManager implements WebSocketInterface, WebSocketTestSupportInterface {

    private static final String TYPE_LINK = "LINK";
    private static final String TYPE_UNLINK = "UNLINK";

    /**
     * One timer per manager. onOpen starts it, and onClose or dispose cancels it.
     */
    private final NXPSessionEventTimer pingTimer = new NXPSessionEventTimer();

    /**
     * Written only inside synchronized code. Volatile so reads made outside the lock see the
     * latest state.
     */
    private volatile NXPReadyState readyState = NXPReadyState.NOT_YET_CONNECTED;
    /**
     * Swapped by skipServerAckProcessing without the lock. onMessage reads it once per message, so
     * a swap applies from the next message on.
     */
    private volatile NXPWebSocketMessagePostProcessingInterface messageProcessing = new NXPWebSocketMessageProcessing();
    private volatile SessionMessageObserver messageObserver;
    /**
     * Null means there is no user, and sendLink then sends UNLINK. The map is stored by reference
     * as given.
     */
    private volatile Map<String, Object> userInfo;
    private volatile boolean debuggingMode;

    private SessionClient client;

    public NXPWebSocketManager() {}

    @Override
    public synchronized void initialize(String uuid) {
        // NXPSessionUtil decides from readyState whether a new connection may start. When it
        // refuses, the current client is left untouched.
        if (NXPSessionUtil.canNotConnectable(readyState)) {
            ToyLog.d("session socket can not connect now. readyState:" + readyState);
            return;
        }

        // The uuid is appended by plain string concatenation, with no encoding.
        String url = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Session) + uuid;
        // The state is set and the client field replaced before connect. This way a racing
        // initialize is judged against CONNECTING, and the new client's onOpen finds client ==
        // this.
        readyState = NXPReadyState.CONNECTING;
        client = new SessionClient(URI.create(url));
        client.connect();
    }

    @Override
    public void setDebuggingMode(boolean debuggingMode) {
        this.debuggingMode = debuggingMode;
    }

    @Override
    public void registerMessageObserver(SessionMessageObserver observer) {
        this.messageObserver = observer;
    }

    @Override
    public synchronized void setUserInfo(Map<String, Object> userInfo) {
        this.userInfo = userInfo;

        // When the socket is not connected, the info is only stored and onOpen sends it later. A
        // null stored here is simply remembered, because onOpen links only a known user.
        if (readyState == NXPReadyState.CONNECTED) {
            sendLink(client);
        }
    }

    @Override
    public void skipServerAckProcessing(boolean skip) {
        // Replaces the whole strategy object instead of flipping a flag, so onMessage needs no
        // lock to see a consistent choice.
        messageProcessing = skip ? new NXPWebSocketSkipServerAckMessageProcessing() : new NXPWebSocketMessageProcessing();
    }

    @Override
    public synchronized void dispose() {
        // The timer is cancelled first, so no tick sends a ping to a socket that is closing.
        pingTimer.cancelSendPingTimer();
        SessionClient current = client;
        // Clearing client before close means this socket's own onClose finds client != this and
        // returns. readyState is therefore set below, not by that callback.
        client = null;
        // Whether close is called depends on NXPSessionUtil's check of readyState. Either way the
        // state ends as DISCONNECTED.
        if (current != null && NXPSessionUtil.canDisconnectable(readyState)) {
            current.close();
        }
        readyState = NXPReadyState.DISCONNECTED;
    }

    /**
     * Reads userInfo once into a local, so the type and the fields come from the same map even if
     * setUserInfo runs meanwhile. Example: a map with npToken "t" becomes
     * {"npToken":"t","type":"LINK"}, and null becomes {"type":"UNLINK"}. A "type" key already in
     * the map is overwritten by the put.
     */
    private void sendLink(SessionClient target) {
        Map<String, Object> info = userInfo;
        try {
            JSONObject json = info == null ? new JSONObject() : new JSONObject(info);
            json.put("type", info == null ? TYPE_UNLINK : TYPE_LINK);
            target.send(json.toString());
        } catch (JSONException | RuntimeException e) {
            ToyLog.d("failed to send user info to session server. error:" + e);
        }
    }

    private void debugLog(String message) {
        if (debuggingMode) {
            ToyLog.d("[session] " + message);
        }
    }

    private class SessionClient extends WebSocketClient {

        SessionClient(URI serverUri) {
            super(serverUri);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            synchronized (NXPWebSocketManager.this) {
                // A client that was replaced or disposed may still open. It must not mark the
                // manager connected or start the timer.
                if (client != this) {
                    return;
                }
                readyState = NXPReadyState.CONNECTED;
                debugLog("connected " + getURI());

                pingTimer.startSendPingTimer(new NXPTimerEvent() {
                    @Override
                    public void onTick() {
                        // Runs on the timer's thread. isOpen skips the ping when the socket closed
                        // before onClose could cancel the timer.
                        if (isOpen()) {
                            sendPing();
                        }
                    }
                });

                // Only a known user is linked on connect; a new connection has nothing to unlink.
                if (userInfo != null) {
                    sendLink(this);
                }
            }
        }

        @Override
        public void onMessage(String message) {
            debugLog("message " + message);

            // Logging happens first, so debug mode also shows acks. A true result drops the
            // message before it reaches the observer.
            if (messageProcessing.isServerAck(message)) {
                return;
            }

            // Read once, so a concurrent registerMessageObserver cannot change it between the null
            // check and the call.
            SessionMessageObserver observer = messageObserver;
            if (observer != null) {
                observer.onMessage(message);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            synchronized (NXPWebSocketManager.this) {
                if (client != this) {
                    return;
                }
                debugLog("closed code:" + code + " reason:" + reason);
                // Only the current client's close stops the timer and marks the manager
                // DISCONNECTED.
                pingTimer.cancelSendPingTimer();
                readyState = NXPReadyState.DISCONNECTED;
            }
        }

        @Override
        public void onError(Exception e) {
            // Only logged. State changes come from onClose or dispose, not from here.
            ToyLog.d("session socket error:" + e);
        }
    }
}
