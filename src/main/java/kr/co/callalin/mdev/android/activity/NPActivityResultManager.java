package kr.co.callalin.mdev.android.activity;

import android.content.Intent;
import android.util.SparseArray;

/**
 * Routes an activity result to the callback registered for its request code. The host activity's
 * onActivityResult reaches onActivityResult here (through NPAccount); each callback is used once.
 */
public class NPActivityResultManager {
    private static final NPActivityResultManager instance = new NPActivityResultManager();

    private final SparseArray<ActivityResultCallback> callbacks = new SparseArray<>();

    private NPActivityResultManager() {
    }

    public static NPActivityResultManager getInstance() {
        return instance;
    }

    /** A later registration for the same request code replaces the earlier one. */
    public void registerActivityResultCallback(int requestCode, ActivityResultCallback callback) {
        synchronized (callbacks) {
            callbacks.put(requestCode, callback);
        }
    }

    /** Returns false when no callback waits for the request code. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultCallback callback;
        synchronized (callbacks) {
            callback = callbacks.get(requestCode);
            callbacks.remove(requestCode);
        }
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(requestCode, resultCode, data);
        return true;
    }

    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
