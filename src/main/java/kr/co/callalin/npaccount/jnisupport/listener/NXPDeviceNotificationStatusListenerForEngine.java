/*
 * Callback interface that receives a single integer result through onResult.
 */
package kr.co.callalin.npaccount.jnisupport.listener;

public interface NXPDeviceNotificationStatusListenerForEngine {
    void onResult(int result);
}
