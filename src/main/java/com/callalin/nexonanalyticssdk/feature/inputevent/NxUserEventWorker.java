/*
 * Wraps an activity window's callback in a dynamic proxy, so each dispatched touch reaches
 * NxDisplayEventInfo before the real callback handles it. It also keeps one decor-view layout
 * listener per activity, which reloads display info when the window's size changes.
 * setWindowCallback does nothing unless touch collection is already on when it runs. It also skips
 * a callback that is already a proxy, so repeated calls for one window do not stack wrappers.
 * addOnLayoutChangeListener and releaseOnLayoutChangeListener share the layoutListeners map under
 * the class lock and are meant to be called as a pair for each activity.
 */
package com.callalin.nexonanalyticssdk.feature.inputevent;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Hooks an activity's window: touches are passed to NxDisplayEventInfo while touch collection is
 * on, and layout changes refresh the display facts.
 */
public final class NxUserEventWorker {
    /**
     * Holds the listener each activity got, so a second add is refused and release can remove
     * exactly that instance from the decor view.
     */
    private static final Map<Activity, View.OnLayoutChangeListener> layoutListeners = new WeakHashMap<>();

    private NxUserEventWorker() {
    }

    public static void setWindowCallback(Activity activity) {
        if (!NxDisplayEventInfo.getInstance().isTouchEventOn()) {
            return;
        }
        final Window window = activity.getWindow();
        final Window.Callback original = window.getCallback();
        if (original == null || Proxy.isProxyClass(original.getClass())) {
            return;
        }
        window.setCallback((Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
                new Class[]{Window.Callback.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // args is checked because proxied methods without parameters receive a
                        // null array; the touch is recorded before the original callback sees it.
                        if ("dispatchTouchEvent".equals(method.getName()) && args != null && args[0] instanceof MotionEvent) {
                            NxDisplayEventInfo.getInstance().addTouchEvent((MotionEvent) args[0]);
                        }
                        // Every method, touch or not, is forwarded to the captured original
                        // callback, and its return value (for dispatchTouchEvent, whether the
                        // event was consumed) is passed back unchanged.
                        return method.invoke(original, args);
                    }
                }));
    }

    public static synchronized void addOnLayoutChangeListener(final Activity activity) {
        if (layoutListeners.containsKey(activity)) {
            return;
        }
        View.OnLayoutChangeListener listener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a size change counts: a pure move such as left 0→10 with right 100→110
                // keeps width 100 and is ignored.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    NxDisplayEventInfo.getInstance().loadDisplayInfo(activity);
                }
            }
        };
        activity.getWindow().getDecorView().addOnLayoutChangeListener(listener);
        layoutListeners.put(activity, listener);
    }

    public static synchronized void releaseOnLayoutChangeListener(Activity activity) {
        View.OnLayoutChangeListener listener = layoutListeners.remove(activity);
        if (listener != null) {
            activity.getWindow().getDecorView().removeOnLayoutChangeListener(listener);
        }
    }
}
