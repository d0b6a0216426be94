/*
 * Inflates its layout into itself, sets the two NumberPicker ranges from the current calendar, and
 * makes itself the click handler of the OK and cancel buttons. onClick maps the pressed button to
 * the listener: OK passes the picked year and month, and cancel passes nothing.
 */
package kr.co.callalin.toy.android.ui.etc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.callalin.npaccount.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Year and month pickers with OK and cancel (layout date_picker_dialog). The years run from 150
 * years ago to last year, starting 21 years back; the month is 1 to 12.
 */
public class NXPDatePickerView extends LinearLayout implements View.OnClickListener {

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NXPDatePcikerListener listener;

    public NXPDatePickerView(Context context) {
        super(context);
        initView();
    }

    public NXPDatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.date_picker_dialog, this);

        Calendar cal = GregorianCalendar.getInstance();
        int yearCurrent = cal.get(Calendar.YEAR);

        yearPicker = findViewById(R.id.number_pciker_year);
        // In year Y the year wheel spans Y-150 to Y-1 and starts on Y-21, so the current year
        // can't be picked.
        yearPicker.setMaxValue(yearCurrent - 1);
        yearPicker.setMinValue(yearCurrent - 150);
        yearPicker.setValue(yearCurrent - 21);
        // Without wrapping, scrolling past the newest year stops there instead of jumping to the
        // oldest.
        yearPicker.setWrapSelectorWheel(false);

        monthPicker = findViewById(R.id.number_pciker_month);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar.MONTH counts from 0, so January gives 0 and shows as 1; the wheel starts on the
        // current month.
        monthPicker.setValue(cal.get(Calendar.MONTH) + 1);
        monthPicker.setWrapSelectorWheel(false);

        findViewById(R.id.number_picker_ok_btn).setOnClickListener(this);
        findViewById(R.id.number_picker_cancel_btn).setOnClickListener(this);
    }

    public void setDatePickerListener(NXPDatePcikerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, both buttons do nothing.
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.number_picker_ok_btn) {
            listener.onConfirm(yearPicker.getValue(), monthPicker.getValue());
        } else if (v.getId() == R.id.number_picker_cancel_btn) {
            listener.onCancel();
        }
    }

    public interface NXPDatePcikerListener {
        void onConfirm(int year, int month);

        void onCancel();
    }
}
