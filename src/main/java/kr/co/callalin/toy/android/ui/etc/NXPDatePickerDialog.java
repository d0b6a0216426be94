/*
 * Hosts an NXPDatePickerView as dialog content and relays its answer. createView gives the view an
 * inner listener that passes the year and month, or the cancel, on to the caller's listener and
 * then dismisses the dialog.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.etc.view.NXPDatePickerView;

/**
 * The birth year and month picker of the funds settlement, as a dialog: OK or cancel tells the
 * listener and closes it.
 */
public class NXPDatePickerDialog extends NPDialogBase {
    public static final String TAG = "NXPDatePickerDialog";

    private NXPDatePickerView.NXPDatePcikerListener datePickerListener;

    /**
     * Only the theme goes into the arguments; the picker's ranges come from the view itself.
     */
    public static NXPDatePickerDialog newInstance(Activity activity) {
        NXPDatePickerDialog dialog = new NXPDatePickerDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setDatePickerListener(NXPDatePickerView.NXPDatePcikerListener datePickerListener) {
        this.datePickerListener = datePickerListener;
    }

    @Override
    public View createView() {
        NXPDatePickerView view = new NXPDatePickerView(getActivity());
        // The caller's listener is read when a button is pressed, so setDatePickerListener may
        // come after createView. With no listener set, the dialog still closes.
        view.setDatePickerListener(new NXPDatePickerView.NXPDatePcikerListener() {
            @Override
            public void onConfirm(int year, int month) {
                if (datePickerListener != null) {
                    datePickerListener.onConfirm(year, month);
                }
                dismiss();
            }

            @Override
            public void onCancel() {
                if (datePickerListener != null) {
                    datePickerListener.onCancel();
                }
                dismiss();
            }
        });
        return view;
    }
}
