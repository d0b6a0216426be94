/*
 * A centered, untitled loading dialog with a transparent background. show and dismiss are posted
 * to the UI thread and skipped when the owner activity is finishing. isShowing reports a flag
 * these calls set rather than the window state, and the back key closes the dialog only after
 * setCancelable(true).
 */
package kr.co.callalin.toy.android.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import com.callalin.core.util.NXActivityUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.dialog.NXDialog;

public class NPLoadingDialog extends NXDialog {
    /**
     * Set before the posted show runs, so isShowing is true right after show() returns.
     */
    private boolean isShow = false;
    private boolean isCancelable = false;

    public NPLoadingDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();

        if (window != null) {
            window.setGravity(Gravity.CENTER);

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.nx_progressbar_big_style);
    }

    public void dismiss() {
        isShow = false;
        // The flag is cleared even when the dismissal is skipped for a finishing activity.
        if(getOwnerActivity().isFinishing()) {
            return;
        }
        NXActivityUtil.runOnUiThread(()->super.dismiss());
    }

    @Override
    public void onBackPressed() {
        // 기본 backkey 막음
        if(isCancelable) {
            super.onBackPressed();
        }
    }

    @Override
    public void setCancelable(boolean isCancel) {
        super.setCancelable(isCancel);
        // Kept separately so onBackPressed can check it, since the back key is blocked unless this
        // is true.
        this.isCancelable = isCancel;
    }

    public void show() {
        isShow = true;
        NXActivityUtil.runOnUiThread(()-> {
            // Checked again inside the posted task, because the activity may start finishing
            // between the call and the run; the flag is then reset.
            if(getOwnerActivity().isFinishing()) {
                isShow = false;
                return;
            }

            super.show();
        });
    }

    @Override
    public boolean isShowing() {
        return isShow;
    }
}
