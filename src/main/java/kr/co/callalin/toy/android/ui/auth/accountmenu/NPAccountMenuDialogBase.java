package kr.co.callalin.toy.android.ui.auth.accountmenu;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Base of the older account-menu dialogs (a plain Dialog on the activity): the frame with title,
 * back and close buttons, the caller's listener and the signed-in login type. Close reports a
 * cancel (tag ShowAccountMenu) to the caller; back goes to onBackPressed.
 */
public class NPAccountMenuDialogBase extends Dialog {
    /**
     * The window used by isClickable: a tap 499 ms after the last accepted one is dropped; one at
     * 500 ms passes.
     */
    private static final long CLICK_INTERVAL_MS = 500;

    protected Activity mActivity;
    protected NPListener listener;
    protected NPAccount npAccount;
    protected NXToyLocaleManager localeManager;
    protected int loginType;
    /** True while a sign-in started from the dialog is running. */
    protected boolean isProcessing;
    /** The text color the menu's texts take; none is set, so they keep the layout's. */
    protected String textColor;

    /**
     * -1 means no accepted tap yet, so the first tap always passes. elapsedRealtime is never
     * negative and ignores wall-clock changes.
     */
    private long lastClickTime = -1;

    public NPAccountMenuDialogBase(Activity activity, NPListener listener) {
        super(activity, R.style.ToyDialogTheme);
        this.mActivity = activity;
        this.listener = listener;
        this.npAccount = NPAccount.getInstance(activity);
        this.localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
        // Read once at construction; a later change of login doesn't update it.
        this.loginType = npAccount.getLoginType();
    }

    /**
     * Full width and wrapped height; it does nothing when the window is not there yet.
     */
    protected void setFrame() {
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    protected void setTitle(String title) {
        TextView titleView = (TextView) findViewById(R.id.title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Call after the content view is set; buttons missing from the layout are skipped. Back and
     * close share one lastClickTime, so close within 500 ms of back is dropped.
     */
    protected void setOnClickListener() {
        View backBtn = findViewById(R.id.backBtn);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickable()) {
                        onBackBtnClick();
                    }
                }
            });
        }
        View closeBtn = findViewById(R.id.closeBtn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickable()) {
                        onCloseBtnClick();
                    }
                }
            });
        }
    }

    public void onBackBtnClick() {
        onBackPressed();
    }

    public void onCloseBtnClick() {
        // While a sign-in runs, no cancel is reported, so the caller doesn't get a cancel ahead of
        // that sign-in's result.
        if (isProcessing) {
            return;
        }
        listener.onResult(new NXToyResult(NXToyErrorCode.USER_CANCEL.getCode(), localeManager.getString(R.string.npres_cancel), "",
                NXToyRequestTag.ShowAccountMenu.getValue()));
        // The cancel reaches the listener before the dialog is dismissed.
        onDismiss();
    }

    /**
     * False for a tap that follows the last one within half a second, so a double tap acts once.
     */
    protected boolean isClickable() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now - lastClickTime < CLICK_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    protected void onDismiss() {
        dismiss();
    }
}
