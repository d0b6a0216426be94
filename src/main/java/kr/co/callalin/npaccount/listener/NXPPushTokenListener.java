package kr.co.callalin.npaccount.listener;

/**
 * Receives the device's push token once push initialisation has one.
 */
public interface NXPPushTokenListener {
    void onResult(String pushToken);
}
