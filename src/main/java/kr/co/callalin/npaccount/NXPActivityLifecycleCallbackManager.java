/*
 * Registers a single activity-lifecycle relay with the Application and passes every activity event
 * on to a list of observers, logging each event first. Observers hear nothing until
 * registerToApplication has run. They can be added or removed before or after that, because the
 * relay reads the list at each event. The manager is one lazily created process-wide instance.
 */
package kr.co.callalin.npaccount;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.callalin.core.log.ToyLog;

import java.util.ArrayList;
import java.util.List;

public class NXPActivityLifecycleCallbackManager {

    /**
     * Observers in add order; events reach them in this order. Adding or removing an observer from
     * inside an observer call would make the for-each loops throw ConcurrentModificationException.
     */
    private List<Application.ActivityLifecycleCallbacks> activityLifecycleObserverList = new ArrayList<>();

    /**
     * The single relay registered with the Application. Once it is non-null, later
     * registerToApplication calls only log.
     */
    private Application.ActivityLifecycleCallbacks lifeCycleCallbacks;
    private static NXPActivityLifecycleCallbackManager instance;


    /**
     * The instance is built on first call. The lock plus the second null check stop two racing
     * first callers from constructing two instances.
     */
    public static NXPActivityLifecycleCallbackManager getInstance() {
        if( instance == null ){
            synchronized (NXPActivityLifecycleCallbackManager.class) {
                if (instance == null) {
                    instance = new NXPActivityLifecycleCallbackManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private NXPActivityLifecycleCallbackManager() {
    }

    public void registerToApplication(@NonNull Application application) {
        // @NonNull is not enforced at runtime, so a null argument is checked here and only logged.
        if( application == null  ){
            ToyLog.d( "In registerToApplication, application param is null." );
            return;
        }
        if( this.lifeCycleCallbacks == null ) {
            // Each callback method logs the event, then passes the same arguments to every
            // observer.
            this.lifeCycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    ToyLog.d("onActivityCreated. activity:" + activity);
                    for( Application.ActivityLifecycleCallbacks callback : activityLifecycleObserverList){
                        callback.onActivityCreated(activity, bundle);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    ToyLog.d("onActivityStarted activity:" + activity);
                    for( Application.ActivityLifecycleCallbacks callback : activityLifecycleObserverList){
                        callback.onActivityStarted(activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    ToyLog.d("onActivityResumed activity:" + activity);
                    for( Application.ActivityLifecycleCallbacks callback : activityLifecycleObserverList){
                        callback.onActivityResumed(activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    ToyLog.d("onActivityPaused activity:" + activity);
                    for( Application.ActivityLifecycleCallbacks callback : activityLifecycleObserverList){
                        callback.onActivityPaused(activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    ToyLog.d("onActivityStopped activity:" + activity);
                    for( Application.ActivityLifecycleCallbacks callback : activityLifecycleObserverList){
                        callback.onActivityStopped(activity);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                    ToyLog.d("onActivitySaveInstanceState activity:" + activity);
                    for( Application.ActivityLifecycleCallbacks callback : activityLifecycleObserverList){
                        callback.onActivitySaveInstanceState(activity, bundle);
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    ToyLog.d("onActivityDestroyed activity:" + activity);
                    for( Application.ActivityLifecycleCallbacks callback : activityLifecycleObserverList){
                        callback.onActivityDestroyed(activity);
                    }
                }
            };

            ToyLog.d( "register ActivityLifeCycle to application" );
            // Registration happens with the first Application given. A later call with a different
            // Application does not register there, because the field is already set.
            application.registerActivityLifecycleCallbacks(this.lifeCycleCallbacks );
        }
        else
        {
            ToyLog.d( "lifecycleCallback is already added" );
        }
    }

    public void addActivityLifecycleCallbacks( Application.ActivityLifecycleCallbacks callback ){
        // contains compares with equals, so a callback already present is only logged and not
        // added twice.
        if( this.activityLifecycleObserverList.contains( callback )  ){
            ToyLog.d( "Already exist. callback:" + callback );
        }
        else
        {
            activityLifecycleObserverList.add(callback);
        }
    }

    public void removeActivityLifecycleCallbacks( Application.ActivityLifecycleCallbacks callback ){
        // Removing a callback that is not in the list does nothing.
        activityLifecycleObserverList.remove(callback);
    }

}
