/*
 * Fans Android activity lifecycle events out to any number of observers through one callback
 * registered with the Application. The static initializer hooks onApplicationCreated into
 * NXPApplicationLifeCycleManager. When that manager dispatches application creation, the singleton
 * registers its forwarder through registerToApplication. Observers added or removed at any time
 * sit in a copy-on-write list that each forwarding method walks, so an event reaches the observers
 * present when its loop began. The hook exists only after this class is initialized, which
 * NXPApplicationManager forces by name in onAttachBaseContext.
 */
package com.callalin.core.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.callalin.core.toylog.ToyLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NXPActivityLifecycleCallbackManager {
    /**
     * Created lazily by getInstance, which checks for null both outside and inside the class lock,
     * so threads racing past the first check still construct only one instance.
     */
    private static NXPActivityLifecycleCallbackManager instance;

    static {
        // Runs once, when the class is initialized; the stored method reference is invoked with
        // the Application when NXPApplicationLifeCycleManager dispatches onCreateApplication.
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(NXPActivityLifecycleCallbackManager::onApplicationCreated);
    }

    /**
     * Observers that receive every forwarded event. The copy-on-write list lets observers be added
     * or removed, even from inside a callback, without disturbing a loop already running, because
     * each loop walks a snapshot.
     */
    private final List<Application.ActivityLifecycleCallbacks> activityLifecycleObserverList = new CopyOnWriteArrayList<>();
    /**
     * The one forwarding callback handed to the Application. Non-null means registration already
     * happened, which stops repeat calls from registering a second forwarder that would deliver
     * every event twice.
     */
    private Application.ActivityLifecycleCallbacks lifeCycleCallbacks;

    private NXPActivityLifecycleCallbackManager() {

    }

    public static NXPActivityLifecycleCallbackManager getInstance() {
        if (instance == null) {
            synchronized (NXPActivityLifecycleCallbackManager.class) {
                if (instance == null) {
                    instance = new NXPActivityLifecycleCallbackManager();
                }
            }
        }
        return instance;
    }

    /**
     * Target of the application-created hook; it routes to the singleton so the forwarder is
     * registered against the Application given by the dispatch.
     */
    private static void onApplicationCreated(Application application) {
        ToyLog.dd("NXPActivityLifecycleCallbackManager.onApplicationCreated, application:" + application);
        NXPActivityLifecycleCallbackManager.getInstance().registerToApplication(application);
    }

    /**
     * A null Application is logged and ignored, leaving lifeCycleCallbacks null so a later call
     * with a real Application can still register.
     */
    public void registerToApplication(Application application) {
        if (application == null) {
            ToyLog.d("In registerToApplication, application param is null.");
            return;
        }

        if (lifeCycleCallbacks == null) {
            // Each override logs the event and then calls the same method on every observer in
            // list order, passing the activity and bundle through unchanged.
            lifeCycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    ToyLog.dd("onActivityCreated(). activity:" + activity);
                    for (Application.ActivityLifecycleCallbacks callbacks : activityLifecycleObserverList) {
                        callbacks.onActivityCreated(activity, bundle);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    ToyLog.dd("onActivityStarted(). activity:" + activity);
                    for (Application.ActivityLifecycleCallbacks callbacks : activityLifecycleObserverList) {
                        callbacks.onActivityStarted(activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    ToyLog.dd("onActivityResumed(). activity:" + activity);
                    for (Application.ActivityLifecycleCallbacks callbacks : activityLifecycleObserverList) {
                        callbacks.onActivityResumed(activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    ToyLog.dd("onActivityPaused(). activity:" + activity);
                    for (Application.ActivityLifecycleCallbacks callbacks : activityLifecycleObserverList) {
                        callbacks.onActivityPaused(activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    ToyLog.dd("onActivityStopped(). activity:" + activity);
                    for (Application.ActivityLifecycleCallbacks callbacks : activityLifecycleObserverList) {
                        callbacks.onActivityStopped(activity);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                    ToyLog.dd("onActivitySaveInstanceState(). activity:" + activity);
                    for (Application.ActivityLifecycleCallbacks callbacks : activityLifecycleObserverList) {
                        callbacks.onActivitySaveInstanceState(activity, bundle);
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    ToyLog.dd("onActivityDestroyed(). activity:" + activity);
                    for (Application.ActivityLifecycleCallbacks callbacks : activityLifecycleObserverList) {
                        callbacks.onActivityDestroyed(activity);
                    }
                }
            };
            ToyLog.dd("Register ActivityLifeCycle to application.");
            application.registerActivityLifecycleCallbacks(lifeCycleCallbacks);
        } else {
            ToyLog.dd("lifecycleCallback is already added.");
        }
    }

    /**
     * A callback already in the list (by equals) is skipped, so one observer never receives an
     * event twice. Observers added before the forwarder is registered start receiving events once
     * it is.
     */
    public void addActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        if (activityLifecycleObserverList.contains(callback)) {
            ToyLog.dd("Already exist. callback:" + callback);
            return;
        }

        activityLifecycleObserverList.add(callback);
    }

    /**
     * Removing an absent callback does nothing. The Application-level forwarder stays registered
     * even when the list becomes empty.
     */
    public void removeActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        activityLifecycleObserverList.remove(callbacks);
    }
}
