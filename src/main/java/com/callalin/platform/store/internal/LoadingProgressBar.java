/*
 * Shows a modal spinner over an activity and removes it again. Both show and dismiss post their
 * work to the main handler, so view changes run on the UI thread in call order. show builds the
 * spinner once, adds it as a full-screen centered layout on the activity and blocks touches on the
 * window. dismiss hides and detaches it, restores touch, and clears the static references so the
 * next show builds a fresh one.
 */
package com.callalin.platform.store.internal;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.callalin.core.util.NXActivityUtil;

public class LoadingProgressBar {
    private static ProgressBar progressbar;
    private static RelativeLayout progressLayout;
    private static Window window;

    public static void show(final Activity activity) {
        NXActivityUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // A repeat show while the bar exists only makes it visible again on its first
                // activity; the new activity argument is not used.
                if (progressbar == null) {
                    synchronized (LoadingProgressBar.class) {
                        if (progressbar == null) {
                            progressbar = createProgressBar(activity);
                            // With a null activity, nothing is shown and touch is not blocked.
                            if (progressbar == null)
                                return;
                        }
                    }
                }
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressbar.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void dismiss() {
        NXActivityUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (progressbar == null) {
                    return;
                }

                progressbar.setVisibility(View.GONE);

                progressLayout.removeView(progressbar);

                ((ViewManager) progressLayout.getParent()).removeView(progressLayout);

                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // Clearing the statics lets the next show attach to whatever activity it is given.
                window = null;
                progressbar = null;
                progressLayout = null;
            }
        });
    }


    private static ProgressBar createProgressBar(Activity activity) {
        if (activity == null) {
            return null;
        }
        progressbar = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);
        progressbar.setIndeterminate(false);

        progressLayout = new RelativeLayout(activity);
        progressLayout.setGravity(Gravity.CENTER);
        progressLayout.addView(progressbar);
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        activity.addContentView(progressLayout, params);

        window = activity.getWindow();
        return progressbar;
    }
}
