/*
 * Keeps at most one custom web view laid over an activity's window and lets callers show it,
 * navigate it, go back in it and close it. The customWebView field is the shared state. show
 * attaches a new view to the decor view, the other calls act on it only while it is attached, and
 * close detaches, clears and drops it so the next show builds a fresh one. show runs on the given
 * activity's UI thread and the rest through NXActivityUtil.runOnUiThread. show, goUrl and close
 * report a result to their listener even when there was nothing to act on.
 */
package kr.co.callalin.npaccount.board;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;

import kr.co.callalin.npaccount.board.result.NXCloseCustomWebResult;
import kr.co.callalin.npaccount.board.result.NXPGoUrlCustomWebResult;
import kr.co.callalin.npaccount.board.result.NXShowCustomWebResult;
import kr.co.callalin.toy.android.ui.board.view.NXPCustomWebView;
import kr.co.callalin.toy.listener.NPListener;

public class NXPCustomWebViewManager {
    private static class Singleton {
        private final static NXPCustomWebViewManager instance = new NXPCustomWebViewManager();
    }

    public static NXPCustomWebViewManager getInstance() {
        return Singleton.instance;
    }

    private NXPCustomWebViewManager() {}

    /**
     * Null before the first show and after close; isShowing also treats a view without a parent as
     * not showing.
     */
    private NXPCustomWebView customWebView;

    public void show(final Activity activity, final Rect margin, final NPListener nxListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A view still attached to another activity's window is removed, cleared and
                // nulled first, so the code below falls through to creating a new view for this
                // activity.
                if (isShowing() && customWebView.getParent() != getDecorView(activity)) {
                    removeCustomViewFromParent();
                }

                // When the view is already attached to this activity, only its margins are updated
                // and no new view is created; show still reports success to the listener.
                if (isShowing()) {
                    // The cast assumes the existing params are FrameLayout params, as set when the
                    // view is created below.
                    FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams)customWebView.getLayoutParams();

                    ToyLog.dd("layoutParam :" + layoutParam);

                    if (layoutParam != null) {
                        ToyLog.dd("layoutParam class name:" + layoutParam.getClass().getName());

                        setMargin(layoutParam, margin);

                        customWebView.invalidate();
                        customWebView.requestLayout();
                    }
                    dispatchResult(nxListener, new NXShowCustomWebResult());
                    return;
                }

                // The new view fills the window and the margins inset it. A margin Rect of left 0,
                // top 100, right 0, bottom 50 leaves a 100-pixel strip at the top and a 50-pixel
                // strip at the bottom uncovered.
                customWebView = new NXPCustomWebView(activity);
                FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                    ViewGroup.LayoutParams.MATCH_PARENT);
                setMargin(layoutParam, margin);

                customWebView.setLayoutParams(layoutParam);

                getDecorView(activity).addView(customWebView);
                dispatchResult(nxListener, new NXShowCustomWebResult());
            }
        });
    }

    public boolean isShowing() {
        if (customWebView == null) {
            return false;
        }

        return customWebView.getParent() != null;
    }

    public void goUrl(final String url, final String postData, final NPListener nxListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When nothing is showing, the listener still gets a go-URL result right away
                // without anything being loaded.
                if (!isShowing()) {
                    dispatchResult(nxListener, new NXPGoUrlCustomWebResult());
                    return;
                }

                // Load completion and load error both report the same result type; the error
                // details only reach the log.
                customWebView.loadUrl(url, postData, new NXPCustomWebView.NXPCustomWebViewListener() {
                    @Override
                    public void onLoadCompleted(String url) {
                        dispatchResult(nxListener, new NXPGoUrlCustomWebResult());
                    }

                    @Override
                    public void onError(int code, String description, String failUrl) {
                        ToyLog.dd("onError, code:" + code + ", description:" + description + ", failUrl:" + failUrl);
                        dispatchResult(nxListener, new NXPGoUrlCustomWebResult());
                    }
                });
            }
        });
    }

    /**
     * Returns false when no view is attached, without asking the web view.
     */
    public boolean canGoBack() {
        if (isShowing()) {
            return customWebView.canGoBack();
        }
        return false;
    }

    public void goBack(final NPListener nxListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isShowing()) {
                    return;
                }

                // Does nothing when no view is attached, and passes no callback to the view.
                customWebView.goBack(null);
            }
        });
    }

    public void close(final NPListener nxListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs even when no view exists, in which case removal does nothing; the close
                // result is reported either way.
                removeCustomViewFromParent();
                dispatchResult(nxListener, new NXCloseCustomWebResult());
            }
        });
    }

    private void runOnUiThread(Runnable runnable) {
        NXActivityUtil.runOnUiThread(runnable);
    }

    /**
     * Returns false only when there is no view. Otherwise it detaches the view if it has a parent,
     * clears it and nulls the field, so isShowing is false afterwards.
     */
    private boolean removeCustomViewFromParent() {
        if (customWebView == null) {
            return false;
        }
        ViewGroup parent = getParentViewGroup(customWebView);
        if (parent != null) {
            parent.removeView(customWebView);
        }

        customWebView.clear();
        customWebView = null;

        return true;
    }

    /**
     * Copies each Rect side into the matching margin; the Rect is read as four insets, not as a
     * position.
     */
    private void setMargin(FrameLayout.LayoutParams layoutParam, Rect margin) {
        layoutParam.topMargin = margin.top;
        layoutParam.bottomMargin = margin.bottom;
        layoutParam.leftMargin = margin.left;
        layoutParam.rightMargin = margin.right;
    }

    private ViewGroup getDecorView(Activity activity) {
        return (ViewGroup)activity.getWindow().getDecorView();
    }

    private ViewGroup getParentViewGroup(View view) {
        ViewParent parent = view.getParent();
        // A parent that is not a ViewGroup is treated as no parent, so removal skips detaching but
        // the view is still cleared.
        return (parent instanceof ViewGroup) ? (ViewGroup)parent : null;
    }

    private void dispatchResult(NPListener listener, NXToyResult result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
