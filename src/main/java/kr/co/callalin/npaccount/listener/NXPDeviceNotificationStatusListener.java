/*
 * Callback interface that receives an NXPDeviceNotificationStatus value through its single
 * onResult method.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.push.NXPDeviceNotificationStatus;

public interface NXPDeviceNotificationStatusListener {
    void onResult(NXPDeviceNotificationStatus deviceNotificationStatus);
}
