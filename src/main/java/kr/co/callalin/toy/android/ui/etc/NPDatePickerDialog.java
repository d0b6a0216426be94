/*
 * Modal year-and-month picker. The constructor builds the views at once, and the OK or cancel
 * button reports to the listener and then closes the dialog.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.callalin.npaccount.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class NPDatePickerDialog extends Dialog implements View.OnClickListener {

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    /**
     * May be null, in which case the buttons only close the dialog.
     */
    private NPDatePickerDialog.NXToyDatePickerDialogListener listener;

    public NPDatePickerDialog(Context context, NXToyDatePickerDialogListener listener) {
        super(context);
        this.listener = listener;
        initDialog();
    }

    private void initDialog() {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.date_picker_dialog);

        // Calendar.MONTH counts from 0, so the month picker gets monthCurrent + 1 to show a value
        // from 1 to 12.
        Calendar cal = GregorianCalendar.getInstance();
        int yearCurrent = cal.get(Calendar.YEAR);
        int monthCurrent = cal.get(Calendar.MONTH);

        yearPicker = (NumberPicker) findViewById(R.id.number_pciker_year);
        // Only past years are offered: with a current year of N, the range runs from N-150 to N-1
        // and starts at N-21.
        yearPicker.setMaxValue(yearCurrent - 1);
        yearPicker.setMinValue(yearCurrent - 150);
        yearPicker.setValue(yearCurrent - 21);
        // With wrapping off, scrolling stops at the ends of the range instead of jumping from the
        // oldest year to the newest.
        yearPicker.setWrapSelectorWheel(false);

        monthPicker = (NumberPicker) findViewById(R.id.number_pciker_month);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(monthCurrent + 1);
        monthPicker.setWrapSelectorWheel(false);

        findViewById(R.id.number_picker_ok_btn).setOnClickListener(this);
        findViewById(R.id.number_picker_cancel_btn).setOnClickListener(this);

        // Not cancelable, so back or a tap outside does not close it; only the two buttons do.
        this.setCancelable(false);
    }

    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // For both buttons the listener hears first and then the dialog dismisses; clicks from any
        // other view are ignored.
        if (id == R.id.number_picker_cancel_btn) {
            if (listener != null) {
                listener.onClickCancelButton();
            }
            this.dismiss();
        } else if (id == R.id.number_picker_ok_btn) {
            if (listener != null) {
                // The month is passed as 1 to 12, as shown on the picker.
                listener.onClickConfirmButton(yearPicker.getValue(), monthPicker.getValue());
            }
            this.dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Gets the chosen year and 1-based month on OK, or a bare notice on cancel.
     */
    public interface NXToyDatePickerDialogListener {
        public void onClickConfirmButton(int year, int yearPickerMonth);

        public void onClickCancelButton();
    }
}
