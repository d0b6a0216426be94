package com.google.android.gms.gcm;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

/**
 * Stand-in for the legacy GCM client (play-services-gcm, long withdrawn and not served here). A
 * registration for the senders gives the registration id of this install for them: the instance id
 * that the instance id stand-in keeps, with the "GCM" scope.
 */
public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].isEmpty()) {
            throw new IOException("MISSING_SENDER");
        }
        // Answers with the instance id stub's token; GCM's servers are never asked.
        return FirebaseInstanceId.getInstance().getToken(String.join(",", senderIds), "GCM");
    }
}
