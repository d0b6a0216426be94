package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Messaging's service (firebase-messaging is not served here). On a device
 * the library's service receives the MESSAGING_EVENT intent and calls onMessageReceived with the
 * message, and onNewToken when the device's token changes; here whoever plays the device (a test)
 * creates the service and calls them the same way.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
