package kr.co.callalin.npaccount.mailbox.internal;

import android.app.Activity;

/**
 * For a game engine that runs in one main activity: the app counts as in use while that activity
 * is started, and events can be taken only while it is resumed. Other activities are ignored.
 */
public abstract class EngineActivationStateChecker implements ActivationStateChecker {

    /**
     * Resumed comes after started in the lifecycle, so canReceiveEvent true also means isActivated
     * true.
     */
    private boolean isMainActivityStarted;
    private boolean isMainActivityResumed;

    /**
     * Package-private, so only subclasses in this package decide which activity is the main one.
     */
    abstract boolean isMainActivity(Activity activity);

    @Override
    public void onActivityStarted(Activity activity) {
        if(isMainActivity(activity)) {
            isMainActivityStarted = true;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if(isMainActivity(activity)) {
            isMainActivityResumed = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if(isMainActivity(activity)) {
            isMainActivityResumed = false;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if(isMainActivity(activity)) {
            isMainActivityStarted = false;
        }
    }

    @Override
    public boolean isActivated() {
        return isMainActivityStarted;
    }

    @Override
    public boolean canReceiveEvent() {
        return isMainActivityResumed;
    }
}
