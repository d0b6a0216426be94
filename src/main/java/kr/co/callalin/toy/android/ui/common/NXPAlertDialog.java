/*
 * Builds an AlertDialog whose content is an alert view made in the constructor, using either the
 * plain layout or the auto-sizing button layout. The button and cancel listeners live in fields
 * and are read only when a button is tapped or the dialog is cancelled, so they can be set before
 * or after show. Builder collects settings in DialogParams and applies them in create. The static
 * show helpers fill a Builder from string resource ids through the locale manager.
 */
package kr.co.callalin.toy.android.ui.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.common.view.NXPAlertView;
import kr.co.callalin.toy.android.ui.common.view.NXPAutoSizeableButtonAlertView;

/**
 * The SDK's alert: a title, a message and up to two buttons in an NXPAlertViewBase built in the
 * constructor. Setters go to that view; the click and cancel listeners are kept here and called from
 * the view's buttons, and both buttons close the dialog after their listener.
 */
public class NXPAlertDialog extends AlertDialog {
    /**
     * Made once in the constructor by createAlertView; the text setters forward to it and do
     * nothing when a subclass returns null.
     */
    protected NXPAlertViewBase alertView = null;
    protected View.OnClickListener positiveBtnClickListener;
    protected View.OnClickListener negativeBtnClickListener;
    protected OnCancelListener cancelListener;
    /**
     * Assigned before createAlertView runs, so the base version can pick its layout from it; only
     * the private constructor, reached through Builder.createDialog, can make it true.
     */
    private final boolean autoSizeButtonText;

    protected NXPAlertDialog(Context context) {
        this(context, R.style.ToyDialogTheme);
    }

    protected NXPAlertDialog(Context context, int themeResId) {
        this(context, themeResId, false);
    }

    private NXPAlertDialog(Context context, int themeResId, boolean autoSizeButtonText) {
        super(context, themeResId);
        this.autoSizeButtonText = autoSizeButtonText;
        this.alertView = createAlertView(getContext());
    }

    /**
     * The content view. Subclasses give their own; it is built in the constructor, before a
     * subclass's fields are set.
     */
    protected NXPAlertViewBase createAlertView(Context context) {
        // Both layouts are used as an NXPAlertViewBase, so the rest of the dialog works the same
        // with either one.
        NXPAlertViewBase customDialogView = autoSizeButtonText
                ? (NXPAutoSizeableButtonAlertView) View.inflate(context, R.layout.nxp_auto_sizeable_button_alert_dialog_view, null)
                : (NXPAlertView) View.inflate(context, R.layout.nxp_alert_dialog_view, null);
        // The listener runs before dismiss, and a button with no listener still closes the dialog.
        customDialogView.setPositiveButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                if (positiveBtnClickListener != null) {
                    positiveBtnClickListener.onClick(v);
                }
                dismiss();
            }
        });
        customDialogView.setNegativeButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                if (negativeBtnClickListener != null) {
                    negativeBtnClickListener.onClick(v);
                }
                dismiss();
            }
        });
        return customDialogView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(alertView);
        // Registers a relay with the real dialog once. Because setOnCancelListener below only
        // stores the field, the relay reads the latest listener each time the dialog is cancelled.
        super.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog);
                }
            }
        });
    }

    public void setTitle(String title) {
        if (this.alertView != null)
            this.alertView.setTitle(title);
    }

    public void setMessage(String message) {
        if (this.alertView != null)
            this.alertView.setMessage(message);
    }

    public void setNegativeButtonText(String text) {
        if (this.alertView != null)
            this.alertView.setNegativeButtonText(text);
    }

    public void setNegativeButtonClickListener(View.OnClickListener listener) {
        negativeBtnClickListener = listener;
    }

    public void setPositiveButtonText(String text) {
        if (this.alertView != null)
            this.alertView.setPositiveButtonText(text);
    }

    public void setPositiveButtonClickListener(View.OnClickListener listener) {
        positiveBtnClickListener = listener;
    }

    /**
     * Does not call super; the listener is kept for the relay set in onCreate, so setting it
     * before the dialog is created still works.
     */
    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }

    /** Keeps the system bars hidden while the dialog shows over a full-screen game. */
    public void hideSoftNavigation(NXPAlertDialog dialog, Context context) {
        // The flags go on the window's decor view; without a window nothing happens.
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** A notice with one confirm button; the messages are put one per line. */
    public static NXPAlertDialog show(Activity activity, int titleResId, List<Integer> messageResIds,
                                      View.OnClickListener listener) {
        // Goes through Builder, so the dialog gets the fixed theme, centre gravity and no cancel
        // on an outside touch; the message ids are joined by joinMessages.
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity);
        return new Builder(activity)
                .setTitle(localeManager.getString(titleResId))
                .setMessage(joinMessages(localeManager, messageResIds))
                .setPositiveButton(localeManager.getString(R.string.confirm), listener)
                .show();
    }

    /** A question with cancel (negative) and confirm (positive) buttons. */
    public static NXPAlertDialog show(Activity activity, int titleResId, List<Integer> messageResIds,
                                      View.OnClickListener negativeListener, View.OnClickListener positiveListener) {
        // The negative button shows the localised cancel text and the positive button the
        // localised confirm text; each calls its listener and then closes the dialog.
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity);
        return new Builder(activity)
                .setTitle(localeManager.getString(titleResId))
                .setMessage(joinMessages(localeManager, messageResIds))
                .setNegativeButton(localeManager.getString(R.string.npres_cancel), negativeListener)
                .setPositiveButton(localeManager.getString(R.string.confirm), positiveListener)
                .show();
    }

    /**
     * Joins the looked-up strings with a newline between them and none before the first, so ids
     * for "A" and "B" give "A\nB". A null or empty list gives an empty message.
     */
    private static String joinMessages(NXToyLocaleManager localeManager, List<Integer> messageResIds) {
        StringBuilder message = new StringBuilder();
        if (messageResIds != null) {
            for (Integer resId : messageResIds) {
                if (message.length() > 0) {
                    message.append('\n');
                }
                message.append(localeManager.getString(resId));
            }
        }
        return message.toString();
    }

    /*******************************************************************************************
     * Builder
     *******************************************************************************************/
    public static class Builder {
        /** Values stay null until set, so create() tells unset apart from false. */
        protected DialogParams p = new DialogParams();
        /**
         * Used both to make the dialog and to look up the default confirm text.
         */
        protected Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            p.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            p.message = message;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            p.cancelListener = listener;
            return this;
        }

        public Builder setNegativeButton(String buttonText, View.OnClickListener listener) {
            p.negativeButtonText = buttonText;
            p.negativeBtnClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String buttonText, View.OnClickListener listener) {
            p.positiveButtonText = buttonText;
            p.positiveBtnClickListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            p.cancelable = cancelable;
            return this;
        }

        /** Buttons whose text shrinks to fit (for long labels). */
        public Builder setEnabledAutoSizeButtonText(boolean enabled) {
            p.enabledAutoSizeButtonText = enabled;
            return this;
        }

        protected NXPAlertDialog createDialog() {
            // The dialog is always made with ToyDialogTheme. Boolean.TRUE.equals turns an unset
            // (null) auto-size flag into false. A subclass builder can override this to return its
            // own dialog type.
            return new NXPAlertDialog(this.context, R.style.ToyDialogTheme, Boolean.TRUE.equals(p.enabledAutoSizeButtonText));
        }

        /**
         * Applies only the values that were set, except the message and the three listeners, which
         * are always passed, so unset ones become null. The dialog never cancels on an outside
         * touch, and its window gets getGravity's value.
         */
        public NXPAlertDialog create() {
            NXPAlertDialog nxpAlertDialog = createDialog();
            if (p.title != null)
                nxpAlertDialog.setTitle(p.title);

            // When left unset, the dialog keeps Dialog's default cancelable state, so the back key
            // can still cancel it.
            if (p.cancelable != null)
                nxpAlertDialog.setCancelable(p.cancelable);

            // Without a positive text the button says the localised "confirm".
            if (NXStringUtil.isNotNull(p.positiveButtonText))
                nxpAlertDialog.setPositiveButtonText(p.positiveButtonText);
            else
                nxpAlertDialog.setPositiveButtonText(NXToyLocaleManager.getInstance(context).getString(R.string.confirm));

            // With no negative text given, the negative button's text is not touched here.
            if (NXStringUtil.isNotNull(p.negativeButtonText))
                nxpAlertDialog.setNegativeButtonText(p.negativeButtonText);

            if (p.hideSoftNavigation != null)
                nxpAlertDialog.hideSoftNavigation(nxpAlertDialog, context);

            // Set even when null, so the builder always decides the view's message.
            nxpAlertDialog.setMessage(p.message);

            nxpAlertDialog.setPositiveButtonClickListener(p.positiveBtnClickListener);
            nxpAlertDialog.setNegativeButtonClickListener(p.negativeBtnClickListener);
            nxpAlertDialog.setOnCancelListener(p.cancelListener);
            nxpAlertDialog.setCanceledOnTouchOutside(false);
            Window window = nxpAlertDialog.getWindow();
            if (window != null)
                window.setGravity(getGravity());
            return nxpAlertDialog;
        }

        /**
         * Creates and shows in one step, and returns the dialog so the caller can dismiss it
         * later.
         */
        public NXPAlertDialog show() {
            NXPAlertDialog alertDialog = create();
            alertDialog.show();
            return alertDialog;
        }

        /**
         * Centre by default; a subclass builder can override this to place the dialog elsewhere.
         */
        public int getGravity() {
            return Gravity.CENTER;
        }
    }

    /**
     * Builder state; the object wrappers (Boolean) let null mean "not set".
     */
    protected static class DialogParams {
        String title;
        String message;
        Boolean cancelable;
        Boolean hideSoftNavigation;
        Boolean enabledAutoSizeButtonText;
        View.OnClickListener negativeBtnClickListener;
        String negativeButtonText;
        View.OnClickListener positiveBtnClickListener;
        String positiveButtonText;
        OnCancelListener cancelListener;
    }
}
