/*
 * Receives push broadcasts and queues those carrying a senderNPSN extra as work for a configured
 * intent service, consuming the broadcast when it is ordered. The service class name defaults to
 * NXBaseGcmIntentService; subclasses pass their own.
 */
package kr.co.callalin.npaccount.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.callalin.core.toylog.ToyLog;

public class NXBaseGcmBroadcastReceiver extends BroadcastReceiver {

    private String intentServiceClassName;

    public NXBaseGcmBroadcastReceiver() {
        intentServiceClassName = NXBaseGcmIntentService.class.getName();
    }

    public NXBaseGcmBroadcastReceiver(String intentServiceClassName) {
        this.intentServiceClassName = intentServiceClassName;
        ToyLog.d("NXBaseGcmBroadcast : " + intentServiceClassName);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ToyLog.d("NXGcmBroadcast : Base Broadcast Receiver");
        // For ordered broadcasts the result is set to OK before filtering, so it holds even when
        // the message is skipped below.
        if (isOrderedBroadcast()) {
            setResultCode(Activity.RESULT_OK);
        }

        Bundle extras = intent.getExtras();
        // Only messages carrying senderNPSN are handled; others are left for other receivers. A
        // null extras is ignored as well.
        if( extras == null || extras.containsKey( "senderNPSN" )==false )
        {
            return;
        }

        // Pass intent to the configured intent service
        ComponentName comp = new ComponentName(context.getPackageName(), this.intentServiceClassName);
        NXBaseGcmIntentService.enqueueWork(context, comp, intent.setComponent(comp));
        if (isOrderedBroadcast()) {
            abortBroadcast();
        }
    }
}
