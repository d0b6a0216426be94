/*
 * Routes pushes to NXGcmIntentService; onReceive only adds a log line after the base handling.
 */
package kr.co.callalin.npaccount.gcm;

import android.content.Context;
import android.content.Intent;

import com.callalin.core.toylog.ToyLog;

public class NXGcmBroadcastReceiver extends NXBaseGcmBroadcastReceiver {

    public NXGcmBroadcastReceiver() {
        // Makes the base class queue work for NXGcmIntentService instead of the default service.
        super(NXGcmIntentService.class.getName());
        ToyLog.d("NXGcmBroadcast : NXGcmBroadcastReceiver");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        ToyLog.d("NXGcmBroadcast : Unity onReceive");
    }
}
