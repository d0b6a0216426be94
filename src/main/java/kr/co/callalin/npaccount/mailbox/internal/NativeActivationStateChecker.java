/*
 * Tracks whether any activity of the app is started by counting start and stop callbacks.
 * isActivated and canReceiveEvent both report the resulting flag.
 */
package kr.co.callalin.npaccount.mailbox.internal;

import android.app.Activity;

import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter;
import com.callalin.core.toylog.ToyLog;

public class NativeActivationStateChecker extends NXPActivityLifecycleCallbackAdapter implements ActivationStateChecker{

    private int activityStartCount = 0;
    private boolean isApplicationActivated;

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the 0-to-1 step sets the flag. For example: A starts (1, true), B starts (2), A
        // stops (1, still true), B stops (0, false).
        if(++activityStartCount == 1){
            isApplicationActivated = true;
            ToyLog.d("[mailbox] "+ "Application did started");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped to 0 so that a stop without a matching start cannot drive the count negative.
        if(--activityStartCount < 0) {
            activityStartCount = 0;
        }

        if(activityStartCount == 0) {
            ToyLog.d("[mailbox] "+ "Application did stopped");
            isApplicationActivated = false;
        }
    }

    @Override
    public boolean isActivated() {
        return isApplicationActivated;
    }

    @Override
    public boolean canReceiveEvent() {
        return isApplicationActivated;
    }
}
