/*
 * Tells registered NXPProcessLifecycleObserver objects when the game goes to foreground or
 * background, as onResume and onPause. Loading the class registers onApplicationCreated, which
 * builds the singleton, and the constructor looks up the Unity and Unreal activity classes by name
 * before picking one source of events. With neither found it follows ProcessLifecycleOwner start
 * and stop; otherwise it follows activity resume and pause, only for activities recognised as
 * Unity or Unreal ones.
 */
package com.callalin.core.android;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.callalin.core.toylog.ToyLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * for lifecycle callback of all activities of a process.
 */
public class NXPProcessLifecycleCallbackManager {
    private static final String UNITY_MAIN_ACTIVITY_CLASS_NAME = "com.unity3d.player.UnityPlayerActivity";
    private static final String UNITY_PLAYER_CLASS_NAME = "com.unity3d.player.UnityPlayer";
    private static final String UNREAL_MAIN_ACTIVITY_CLASS_NAME = "com.epicgames.ue4.GameActivity";
    private static NXPProcessLifecycleCallbackManager instance;
    /**
     * A copy-on-write list, so observers can be added or removed from any thread without locking
     * around the dispatch loops that read it.
     */
    private final List<NXPProcessLifecycleObserver> gameActivityLifecycleCallbackList = new CopyOnWriteArrayList<>();
    /**
     * Caches, per activity class name, the result of the field scan in isUnityActivity, so a class
     * already scanned is not scanned again.
     */
    private Map<String, Boolean> unityActivityCheckedMap = new HashMap<>();
    private Class<?> unityClass;
    private Class<?> unrealClass;

    static {
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(NXPProcessLifecycleCallbackManager::onApplicationCreated);
    }

    public static NXPProcessLifecycleCallbackManager getInstance() {
        if (instance == null) {
            synchronized (NXPProcessLifecycleCallbackManager.class) {
                if (instance == null) {
                    instance = new NXPProcessLifecycleCallbackManager();
                }
            }
        }

        return instance;
    }

    private static void onApplicationCreated(Application application) {
        ToyLog.dd("NXPProcessLifecycleCallbackManager.onApplicationCreated, application:" + application);

        // for lifecycle callback of all activities.
        getInstance();
    }

    /**
     * The engine classes must be looked up first, because addLifecycleCallback chooses its event
     * source from whether they are null.
     */
    private NXPProcessLifecycleCallbackManager() {
        unityClass = getUnityClass();
        unrealClass = getUnrealClass();
        addLifecycleCallback();
    }

    public void addProcessLifecycleObserver(NXPProcessLifecycleObserver callback) {
        // An observer already in the list, by equals, is not added again, so it gets one call per
        // event.
        if (gameActivityLifecycleCallbackList.contains(callback)) {
            return;
        }

        gameActivityLifecycleCallbackList.add(callback);
    }

    public void removeProcessLifecycleObserver(NXPProcessLifecycleObserver callbacks) {
        gameActivityLifecycleCallbackList.remove(callbacks);
    }

    private void addLifecycleCallback() {
        // Neither engine is present: ProcessLifecycleOwner sends ON_START when the first activity
        // of the process starts and ON_STOP after the last one stops, which map to onResume and
        // onPause.
        if (unityClass == null && unrealClass == null) {
            ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event.equals(Lifecycle.Event.ON_START)) {
                        for (int i = 0; i < gameActivityLifecycleCallbackList.size(); i++) {
                            gameActivityLifecycleCallbackList.get(i).onResume();
                        }
                    } else if (event.equals(Lifecycle.Event.ON_STOP)) {
                        for (int i = 0; i < gameActivityLifecycleCallbackList.size(); i++) {
                            gameActivityLifecycleCallbackList.get(i).onPause();
                        }
                    }
                }
            });

            // Returning here leaves the activity listener below unregistered, since with both
            // classes null it could never match an activity.
            return;
        }

        NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(new NXPActivityLifecycleCallbackAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Resumes of any other activity in the process are ignored, so only the game
                // screen drives observers.
                if (isUnityActivity(activity) || isUnrealActivity(activity)) {
                    for (int i = 0; i < gameActivityLifecycleCallbackList.size(); i++) {
                        gameActivityLifecycleCallbackList.get(i).onResume();
                    }
                }

                super.onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (isUnityActivity(activity) || isUnrealActivity(activity)) {
                    for (int i = 0; i < gameActivityLifecycleCallbackList.size(); i++) {
                        gameActivityLifecycleCallbackList.get(i).onPause();
                    }
                }

                super.onActivityPaused(activity);
            }
        });
    }

    @Nullable
    private Class<?> getUnityClass() {
        Class<?> classOfUnityPlayerActivity = null;
        try {
            classOfUnityPlayerActivity = Class.forName(UNITY_MAIN_ACTIVITY_CLASS_NAME);
        } catch (ClassNotFoundException e) {

        }

        return classOfUnityPlayerActivity;
    }

    @Nullable
    private Class<?> getUnrealClass() {
        Class<?> classOfUnrealMainActivity = null;
        try {
            classOfUnrealMainActivity = Class.forName(UNREAL_MAIN_ACTIVITY_CLASS_NAME);
        } catch (ClassNotFoundException e) {

        }

        return classOfUnrealMainActivity;
    }

    /**
     * A subclass check first, then a cached scan for a UnityPlayer-typed field. For example
     * MainActivity extending Activity with a UnityPlayer field fails the subclass check, the scan
     * finds the field and stores true, and later resumes read true from the cache.
     */
    private boolean isUnityActivity(@NonNull Activity activity) {
        if (unityClass == null) {
            ToyLog.dd("unityClass is null");
            return false;
        }

        // is unity activity case. example : MainActivity extends UnityPlayerActivity or UnityPlayerActivity as is.
        if (unityClass.isAssignableFrom(activity.getClass())) {
            return true;
        }

        // not contains UnityPlayerActivity case. example : MainActivity extends Activity with UnityPlayer field
        Class<? extends Activity> cls = activity.getClass();
        Boolean unityClassExists = unityActivityCheckedMap.get(cls.getName());
        if (unityClassExists != null) {
            return unityClassExists;
        }

        boolean isUnity = hasMember(cls, UNITY_PLAYER_CLASS_NAME);
        unityActivityCheckedMap.put(cls.getName(), isUnity);
        return isUnity;
    }

    /**
     * Walks from cls up its superclasses, checking each one's own declared fields for a type whose
     * full name equals typeName exactly, so a subclass-typed field does not count. The walk stops
     * at android.app.Activity, and a reflection exception is logged and read as not found.
     */
    private boolean hasMember(Class<? extends Activity> cls, String typeName) {
        if (cls == null) {
            return false;
        }

        String className = cls.getName();
        if (Activity.class.getName().equals(className)) {
            // no more search
            return false;
        }

        try {
            Field[] fields = cls.getDeclaredFields();
            for (Field field : fields) {
                if (typeName.equals(field.getType().getName())) {
                    return true;
                }
            }

            // The cast holds because every superclass below Activity in this chain is itself an
            // Activity subclass.
            return hasMember((Class<? extends Activity>) cls.getSuperclass(), typeName);
        } catch (Exception e) {
            ToyLog.e("isUnityClass exception :" + e);
        }

        return false;
    }

    private boolean isUnrealActivity(Activity activity) {
        if (unrealClass == null) {
            ToyLog.dd("unrealClass is null");
            return false;
        }

        // Unreal activities are recognised only by subclassing, with no field scan or cache.
        return unrealClass.isAssignableFrom(activity.getClass());
    }

}
