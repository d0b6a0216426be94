package kr.co.callalin.mdev.android.push.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.callalin.core.toylog.ToyLog;

import java.util.List;

import kr.co.callalin.npaccount.gcm.NXGcmIntentService;
import kr.co.callalin.npaccount.gcm.NXPBaseFcmMessagingService;
import kr.co.callalin.npaccount.push.NXPPush;

/**
 * Wakes when a local push's time comes and hands it to the app's push handler: the legacy
 * service's for push version 1, else the onLocalPush of the messaging service the app declares
 * (NXPBaseFcmMessagingService when it declares none).
 */
public class NPLocalPushReceiver extends BroadcastReceiver {
    static final String EXTRA_NOTIFICATION_ID = "notificationID";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        NPNotification.onDelivered(context, extras.getInt(EXTRA_NOTIFICATION_ID));
        if (NXPPush.getPushServiceVersion() == 1) {
            NXGcmIntentService.onLocalPush(context, extras);
        } else {
            messagingService(context).onLocalPush(context, extras);
        }
    }

    private static NXPBaseFcmMessagingService messagingService(Context context) {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(event, 0);
        for (ResolveInfo service : services) {
            try {
                Class<?> serviceClass = Class.forName(service.serviceInfo.name);
                if (NXPBaseFcmMessagingService.class.isAssignableFrom(serviceClass)) {
                    return (NXPBaseFcmMessagingService) serviceClass.getDeclaredConstructor().newInstance();
                }
            } catch (ReflectiveOperationException e) {
                ToyLog.e("Messaging service can't be made: " + e);
            }
        }
        return new NXPBaseFcmMessagingService();
    }
}
