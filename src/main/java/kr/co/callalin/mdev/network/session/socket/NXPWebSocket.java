/*
 * Wraps a socket implementation that is loaded by class name at runtime, and passes its incoming
 * messages to registered observers as parsed NXPSessionMessage objects. The single instance comes
 * from getInstance. Each public operation posts a Runnable through NXActivityUtil.runOnUiThread.
 * Every task except initialize's returns without effect while isInitialized is false, so
 * initialize must come first. It creates the implementation, applies any stored debug flag,
 * creates observerList and hooks internalSessionMessageObserver.
 */
package kr.co.callalin.mdev.network.session.socket;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.socket.WebSocketInterface;
import com.callalin.core.socket.WebSocketTestSupportInterface;
import com.callalin.core.socket.callback.SessionMessageObserver;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.NXPFinalizer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kr.co.callalin.mdev.network.session.socket.listener.NXPSessionMessageObserver;
import kr.co.callalin.mdev.network.session.socket.model.NXPSessionMessage;

public class NXPWebSocket {
    private WebSocketInterface webSocket;
    private List<NXPSessionMessageObserver> observerList;
    private boolean isInitialized;

    /**
     * Null means the flag was never set, and initialize then leaves the implementation's own
     * debugging mode untouched.
     */
    private Boolean debugEnabled = null;

    private SessionMessageObserver internalSessionMessageObserver =
            new SessionMessageObserver() {

        @Override
        public void onMessage(String message) {
            NXPSessionMessage sessionMessage = null;

            try {
                sessionMessage = NXJsonUtil.fromObject(message, NXPSessionMessage.class);
            } catch (Exception e) {
                ToyLog.d("failed to convert sessionMessage error :" + e);
            }

            // A message that fails to parse still reaches observers, as a placeholder of type
            // DEBUG, so each incoming message gives each observer exactly one callback.
            if (sessionMessage == null) {
                sessionMessage = new NXPSessionMessage("DEBUG", "Failed to convert sessionMessage");
            }

            // Observers run synchronously, in registration order, on whichever thread the
            // implementation calls onMessage; an observer that throws stops delivery to those
            // after it.
            for (int i = 0; i < observerList.size(); i++) {
                observerList.get(i).onMessage(sessionMessage);
            }
        }
    };

    private static class LazyHolder {
        private static final NXPWebSocket INSTANCE = new NXPWebSocket();
    }

    public static NXPWebSocket getInstance() {
        return LazyHolder.INSTANCE;
    }

    private NXPWebSocket() {
        isInitialized = false;
    }

    public void initialize() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (isInitialized) {
                        return;
                    }

                    // A missing class, a failing constructor or a failed cast lands in the catch
                    // below, which leaves isInitialized false so every other operation stays a
                    // no-op.
                    Object obj = Class.forName("kr.co.callalin.mdev.network.session.socket.NXPWebSocketManager").newInstance();
                    webSocket = ((WebSocketInterface) obj);

                    webSocket.initialize(NXToyCommonPreferenceController.getInstance().getUUID());

                    if (debugEnabled != null) {
                        webSocket.setDebuggingMode(debugEnabled);
                    }

                    // observerList is created only here, so register and unregister rely on the
                    // isInitialized check to avoid a null list; the internal observer is hooked
                    // last, after the list exists.
                    isInitialized = true;
                    observerList = new CopyOnWriteArrayList<>();
                    webSocket.registerMessageObserver(internalSessionMessageObserver);

                } catch (Exception e) {
                    ToyLog.d("failed to create WebSocket class. error:" + e);
                }
            }
        });
    }

    public void updateUserInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!isInitialized) {
                    return;
                }

                // When isNotEmpty rejects the token, setUserInfo receives null rather than an
                // empty map; a token "abc" is sent as the one-entry map {npToken=abc}.
                String nptoken = NXToySessionManager.getInstance().getSession().getNptoken();
                Map<String, Object> info = null;
                if (NXStringUtil.isNotEmpty(nptoken)) {
                    info = new HashMap<>();
                    info.put("npToken", nptoken);
                }

                webSocket.setUserInfo(info);
            }
        });
    }

    public void registerSessionMessageObserver(final NXPSessionMessageObserver observer) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!isInitialized) {
                    return;
                }

                if (observer == null) {
                    return;
                }

                // Duplicates by equals are ignored, so registering the same observer twice still
                // gives one callback per message.
                if (observerList.contains(observer)) {
                    return;
                }

                observerList.add(observer);
            }
        });
    }

    public void unregisterSessionMessageObserver(final NXPSessionMessageObserver observer) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!isInitialized) {
                    return;
                }

                if (observerList == null) {
                    return;
                }

                if (observer == null) {
                    return;
                }

                observerList.remove(observer);
            }
        });
    }

    private void runOnUiThread(Runnable runnable) {
        NXActivityUtil.runOnUiThread(runnable);
    }

    /**
     * When finalize runs it reads LazyHolder.INSTANCE, which builds the singleton if it did not
     * exist yet. It then marks the instance uninitialized and disposes the implementation only if
     * it supports the test interface. A later initialize creates a fresh empty observerList, so
     * observers must register again.
     */
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            NXPWebSocket socket = LazyHolder.INSTANCE;
            socket.isInitialized = false;

            if (socket.webSocket instanceof WebSocketTestSupportInterface) {
                ((WebSocketTestSupportInterface)socket.webSocket).dispose();
            }
        }
    };

    // debugEnabled 값은 초기화 전에도 저장되어 initialize 시 적용됨
    private void setDebugEnabled(final boolean enabled) {
        debugEnabled = enabled;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isInitialized) {
                    return;
                }

                webSocket.setDebuggingMode(enabled);
            }
        });
    }

    /**
     * Unlike the debug flag, this value is not stored, so a call made before initialize is lost.
     */
    private void skipServerAckProcessing(final boolean doSkip) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                if (!isInitialized) {
                    return;
                }

                webSocket.skipServerAckProcessing(doSkip);
            }
        });
    }
}
