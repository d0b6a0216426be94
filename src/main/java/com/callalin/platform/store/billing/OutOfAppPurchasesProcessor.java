/*
 * Holds one pending "purchases updated" flag and delivers it to a single registered callback.
 * onUpdated sets the flag and delivers at once only if the process is resumed and a callback is
 * set; otherwise the flag waits. A static lifecycle observer, registered when the class
 * initializes, clears the receive flag on pause. On resume it posts a handler message that retries
 * delivery one second later. setCallback also tries delivery immediately, whatever the foreground
 * state. The flag is cleared only after the callback runs, so several updates before delivery
 * collapse into one notification.
 */
package com.callalin.platform.store.billing;

import android.os.Handler;
import android.os.Message;

import com.callalin.core.android.NXPProcessLifecycleCallbackManager;
import com.callalin.core.android.NXPProcessLifecycleObserver;

/**
 * out of app 환경에서 발생한 결제 관련 이벤트를 수신하여 처리합니다.
 * out of app 에서 발생한 이벤트는 활성화 시점에서 callback 으로 전달됩니다.
 */
public class OutOfAppPurchasesProcessor {
    private static final int SEND_MESSAGE_DELAY_MS = 1000;
    private static final int MESSAGE_SEND_RECEIVE_EVENT_FOR_PENDING = -1;
    /**
     * Pending marker set by onUpdated and cleared only by a successful sendEvent.
     */
    private boolean updateEvent;
    /**
     * Starts false, so nothing is delivered through onUpdated until the first onResume arrives.
     */
    private boolean canReceiveEvent;
    /**
     * Built without an explicit Looper, so it posts to the Looper of the thread that first calls
     * getInstance and creates the instance.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Delayed retry posted from onResume; it does not recheck canReceiveEvent, and
                // sendEvent only needs a pending flag and a callback.
                case MESSAGE_SEND_RECEIVE_EVENT_FOR_PENDING:
                    sendEvent();
                    return true;
                default:
                    return false;
            }
        }
    });
    /**
     * Static so that it can be registered in the static initializer; every callback reaches the
     * singleton through getInstance rather than a captured reference.
     */
    private static NXPProcessLifecycleObserver processLifecycleObserver = new NXPProcessLifecycleObserver() {
        @Override
        public void onPause() {
            OutOfAppPurchasesProcessor.getInstance().canReceiveEvent = false;
        }

        @Override
        public void onResume() {
            OutOfAppPurchasesProcessor processor = OutOfAppPurchasesProcessor.getInstance();
            processor.canReceiveEvent = true;
            // Delivery after resume is deferred by SEND_MESSAGE_DELAY_MS (1000 ms) instead of
            // running inside the lifecycle callback.
            processor.handler.sendEmptyMessageDelayed(MESSAGE_SEND_RECEIVE_EVENT_FOR_PENDING, SEND_MESSAGE_DELAY_MS);
        }
    };

    private OutOfAppPurchasesCallback outOfAppPurchasesCallback;

    static {
        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(processLifecycleObserver);
    }

    /**
     * JVM class initialization creates INSTANCE exactly once, on the first getInstance call.
     */
    private static class LazyHolder {
        private static final OutOfAppPurchasesProcessor INSTANCE = new OutOfAppPurchasesProcessor();
    }

    public static OutOfAppPurchasesProcessor getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Delivers any update that arrived while no callback was set, even if the process is currently
     * paused.
     */
    public void setCallback(final OutOfAppPurchasesCallback callback) {
        outOfAppPurchasesCallback = callback;
        sendEvent();
    }

    /**
     * Later updates stay pending until a new callback is set or a resume retry finds one.
     */
    public void removeCallback() {
        outOfAppPurchasesCallback = null;
    }

    private boolean isNotReceivable() {
        return !canReceiveEvent || outOfAppPurchasesCallback == null;
    }

    /**
     * The flag is set before the check, so an update received while paused or without a callback
     * is kept for later delivery.
     */
    public void onUpdated() {
        updateEvent = true;

        if (isNotReceivable()) {
            return;
        }

        sendEvent();
    }

    /**
     * If no callback is present the flag stays true, so the event is not lost.
     */
    private void sendEvent() {
        if (!updateEvent) {
            return;
        }

        if (outOfAppPurchasesCallback != null) {
            outOfAppPurchasesCallback.onPurchasesUpdated();
            updateEvent = false;
        }
    }

    public interface OutOfAppPurchasesCallback {
        void onPurchasesUpdated();
    }
}
