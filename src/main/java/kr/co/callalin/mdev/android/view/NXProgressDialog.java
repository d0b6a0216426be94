/*
 * A Dialog tied to the activity passed in, whose only content is a ProgressBar built when the
 * dialog is created.
 */
package kr.co.callalin.mdev.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner on a transparent, untitled window that back and outside touches don't close; the
 * caller dismisses it.
 */
public class NXProgressDialog extends Dialog {

    public NXProgressDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature request has to come before setContentView. The platform refuses feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // Replaces the window's default background, so only the spinner is visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(new ProgressBar(getContext()));
    }
}
