/*
 * Collects callbacks that want the Application at creation time and invokes them when
 * NXPApplicationManager.onCreate calls onCreateApplication.
 */
package com.callalin.core.android;

import android.app.Application;

import com.callalin.core.toylog.ToyLog;

import java.util.ArrayList;
import java.util.List;

public class NXPApplicationLifeCycleManager {
    public interface ApplicationLifecycleCallbacks {
        void onCreate(Application application);
    }

    /**
     * Kept in registration order. add rejects a callback already present by equals.
     */
    private List<ApplicationLifecycleCallbacks> callbacks = new ArrayList<>();

    public static NXPApplicationLifeCycleManager getInstance() {
        return Singleton.instance;
    }

    private NXPApplicationLifeCycleManager() {
    }

    public void addApplicationLifecycleCallbacks(ApplicationLifecycleCallbacks callback) {
        if (callbacks.contains(callback)) {
            return;
        }

        callbacks.add(callback);
    }

    public void removeApplicationLifeCycleCallbacks(ApplicationLifecycleCallbacks callback) {
        callbacks.remove(callback);
    }

    /**
     * Iterates a copy, so a callback may add or remove callbacks during dispatch without a
     * ConcurrentModificationException. Callbacks added during the loop run only on a later
     * dispatch.
     */
    void onCreateApplication(Application application) {
        List<ApplicationLifecycleCallbacks> copyCallbacks = new ArrayList<>(callbacks);
        for (ApplicationLifecycleCallbacks callback : copyCallbacks) {
            ToyLog.dd("onCreateApplication(). Callback class name : " + callback.getClass().getName());
            callback.onCreate(application);
        }
        copyCallbacks.clear();
    }

    private static class Singleton {
        private static final NXPApplicationLifeCycleManager instance = new NXPApplicationLifeCycleManager();
    }
}
