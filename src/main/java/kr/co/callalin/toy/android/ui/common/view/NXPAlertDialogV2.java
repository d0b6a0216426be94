/*
 * Shows an alert dialog whose content comes from a data-binding layout built once in the
 * constructor, or a bare spinner for a progress dialog. The constructor inflates the binding and
 * hands it this dialog. The nested Builder then writes the title, message and button names into
 * that binding and wires the button views before the dialog is shown. onCreate reads the progress
 * flag to pick which view to display, so every setting, including that flag, must be in place
 * before the first show.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;

import com.callalin.npaccount.R;
import com.callalin.npaccount.databinding.NxpAlertDialogV2Binding;

import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

public class NXPAlertDialogV2 extends NXPAlertDialog {
    /**
     * Created once in the constructor and never replaced, so Builder calls and the layout's own
     * bindings all act on the one view tree that onCreate later displays.
     */
    protected NxpAlertDialogV2Binding binding;
    private boolean progress;

    protected NXPAlertDialogV2(final Context context) {
        super(context);
        // Inflated with no parent and not attached, because the dialog only receives the root
        // later, through setContentView.
        binding = (NxpAlertDialogV2Binding) DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.nxp_alert_dialog_v2, null, false);
        binding.setDialog(this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view is set only in onCreate, so the binding built in the constructor is
        // what gets displayed, except for a progress dialog, which shows only a spinner.
        setContentView(progress ? new ProgressBar(getContext()) : binding.getRoot());

        getWindow().setGravity(Gravity.CENTER);
    }


    public static NXPAlertDialogV2 createProgressDialog(final Context context) {
        final NXPAlertDialogV2 dialog = new NXPAlertDialogV2(context);
        dialog.setView(new ProgressBar(context));
        // Must be set before the first show, because onCreate reads it at that point; changing it
        // afterwards does not alter what is displayed.
        dialog.progress = true;
        // Not cancelable, so the back key and touches outside leave the spinner up until the
        // caller dismisses it.
        dialog.setCancelable(false);
        // Clears the window background so only the spinner is visible, without a dialog frame
        // around it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * Each Builder owns exactly one dialog from its constructor onward. Setters change it in
     * place, create returns that same object and show displays it, so reusing a Builder hands back
     * the same dialog rather than a new one.
     */
    public static class Builder {
        private final NXPAlertDialogV2 instance;

        public Builder(final Context context) {
            instance = new NXPAlertDialogV2(context);
        }

        public Builder setTitle(final CharSequence title) {
            instance.binding.setTitle((String) title);
            return this;
        }

        public Builder setMessage(final CharSequence message) {
            instance.binding.setMessage((String) message);
            return this;
        }

        public Builder setNegativeButton(final CharSequence negativeButtonName, final View.OnClickListener onClickListener) {
            instance.binding.setNegativeButtonName((String) negativeButtonName);
            // Replaces any listener set earlier on this button, so calling setNegativeButton twice
            // keeps only the last one.
            instance.binding.btNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if(onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                    // The caller's listener runs first, while the dialog is still showing, and the
                    // dialog is dismissed afterwards; a null listener makes the button only
                    // dismiss.
                    instance.dismiss();
                }
            });
            return this;
        }

        public Builder setPositiveButton(final CharSequence positiveButtonName, final View.OnClickListener onClickListener) {
            instance.binding.setPositiveButtonName((String) positiveButtonName);
            // Same pattern as the negative button: a later call replaces the handler, and the
            // dialog is dismissed after the caller's code runs.
            instance.binding.btPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if(onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                    instance.dismiss();
                }
            });
            return this;
        }

        public Builder setCancelable(final boolean cancelable) {
            instance.setCancelable(cancelable);
            return this;
        }

        public Builder setOnCancelListener(final DialogInterface.OnCancelListener onCancelListener) {
            instance.setOnCancelListener(onCancelListener);
            return this;
        }

        public NXPAlertDialogV2 create() {
            return instance;
        }

        public NXPAlertDialogV2 show() {
            instance.show();
            return instance;
        }
    }
}
