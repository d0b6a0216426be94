package kr.co.callalin.mdev.android.view.dialog;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * Base of the newer dialogs (NPDialogBase): an NPDialogFragment that can tell the screen's
 * orientation.
 */
public class NXPDialogFragment extends NPDialogFragment {

    protected boolean isLandscape() {
        Activity activity = getActivity();
        // A detached fragment is taken as portrait.
        if (activity == null) {
            return false;
        }
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
