package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for firebase-iid's FirebaseInstanceId. The library is served, but its token call needs an
 * initialised Firebase project and asks Google's servers for the token, which can't be had here.
 * This one keeps a random instance id per install (in the app's preferences, like the library) and
 * derives the token from it and the sender it is asked for, so a token stays the same for an install
 * until it is deleted.
 */
public class FirebaseInstanceId {

    private static final String PREFS = "com.google.android.gms.appid";
    private static final String KEY_ID = "|S|id";
    private static final String DEFAULT_SENDER = "*";

    private static FirebaseInstanceId instance;

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(currentApplication());
        }
        return instance;
    }

    /** The library finds the app through its Firebase app; the stand-in asks the process for it. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application in this process", e);
        }
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String id = getId();
        final String token = tokenFor(id, DEFAULT_SENDER, "FCM");
        // The task is already complete when returned, so listeners added to it run at once.
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }

    /**
     * Answers at once on any thread, while the library's call blocks and refuses the main thread.
     */
    public String getToken(String senderId, String scope) {
        return tokenFor(getId(), senderId, scope);
    }

    public synchronized String getId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }

    private static String tokenFor(String id, String senderId, String scope) {
        return id + ":" + scope + "-" + Integer.toHexString((senderId + "/" + scope + "/" + id).hashCode());
    }
}
