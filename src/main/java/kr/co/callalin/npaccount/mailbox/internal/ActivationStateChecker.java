package kr.co.callalin.npaccount.mailbox.internal;

import android.app.Activity;

/**
 * Tells NXPMailbox whether the app is in use (polling runs) and whether the game can take a
 * new-mail event now (otherwise it is held until the next resume).
 */
public interface ActivationStateChecker {
    /**
     * Every activity's lifecycle calls come here; implementations decide which activities count.
     */
    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    boolean isActivated();

    boolean canReceiveEvent();
}
