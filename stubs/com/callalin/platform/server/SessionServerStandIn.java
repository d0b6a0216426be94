package com.callalin.platform.server;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the session server (a WebSocket server), which can't be had here: on 127.0.0.1
 * and a free port, path /ws/sdk/v1/connect?uuid=<device uuid>. It answers a client's
 * {"type":"LINK", "npToken":...} with {"type":"LINK_ACK"} and {"type":"UNLINK"} with
 * {"type":"UNLINK_ACK"}, keeps which token each uuid linked, and {@link #sendTo} pushes a
 * {"type":..., "message":...} message to a connected device.
 */
public class SessionServerStandIn extends WebSocketServer {
    private static final String PATH = "/ws/sdk/v1/connect";

    private final Map<String, WebSocket> devices = new ConcurrentHashMap<>();
    private final Map<String, String> linkedTokens = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    public SessionServerStandIn() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    /** Starts and waits until the port is open. */
    public void startAndWait() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("session server did not start");
        }
    }

    /** The Session server URL as the SDK's config gives it: the device uuid is appended. */
    public String getSessionURL() {
        return "ws://127.0.0.1:" + getPort() + PATH + "?uuid=";
    }

    public boolean isConnected(String uuid) {
        WebSocket socket = devices.get(uuid);
        return socket != null && socket.isOpen();
    }

    public String linkedToken(String uuid) {
        return linkedTokens.get(uuid);
    }

    public void sendTo(String uuid, String type, String message) throws JSONException {
        WebSocket socket = devices.get(uuid);
        if (socket == null) {
            throw new IllegalStateException("device not connected: " + uuid);
        }
        socket.send(new JSONObject().put("type", type).put("message", message).toString());
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        String resource = handshake.getResourceDescriptor();
        String prefix = PATH + "?uuid=";
        if (!resource.startsWith(prefix) || resource.length() == prefix.length()) {
            socket.close(1008, "uuid is missing");
            return;
        }
        String uuid = resource.substring(prefix.length());
        socket.setAttachment(uuid);
        devices.put(uuid, socket);
    }

    @Override
    public void onMessage(WebSocket socket, String text) {
        String uuid = socket.getAttachment();
        try {
            JSONObject message = new JSONObject(text);
            String type = message.optString("type");
            if ("LINK".equals(type) && !message.optString("npToken").isEmpty()) {
                linkedTokens.put(uuid, message.getString("npToken"));
                socket.send(new JSONObject().put("type", "LINK_ACK").toString());
            } else if ("UNLINK".equals(type)) {
                linkedTokens.remove(uuid);
                socket.send(new JSONObject().put("type", "UNLINK_ACK").toString());
            }
        } catch (JSONException e) {
            socket.close(1003, "not JSON");
        }
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
        String uuid = socket.getAttachment();
        if (uuid != null) {
            devices.remove(uuid, socket);
        }
    }

    @Override
    public void onError(WebSocket socket, Exception e) {
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
