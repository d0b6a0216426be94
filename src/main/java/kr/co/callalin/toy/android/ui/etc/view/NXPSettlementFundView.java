/*
 * Wraps the age layout's children so the caller can fill and wire them. initView finds them by id.
 * The setters put in the title, the description and the picked birth date, set the confirm
 * button's text, listener and enabled state, and attach listeners to the birth date field and the
 * close button. Nothing here enables the confirm button or reacts to a tap; the caller does both
 * through these setters.
 */
package kr.co.callalin.toy.android.ui.etc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

/**
 * The age step of the funds settlement: a title, the item's description, the birth year and month
 * field (a tap opens the picker) and the confirm button, enabled once a date is picked.
 */
public class NXPSettlementFundView extends NXPLinearLayout {

    private TextView titleTextView;
    private TextView descriptionTextView;
    private TextView birthDayTextView;
    private Button confirmButton;
    private View closeButton;

    public NXPSettlementFundView(Context context) {
        super(context);
    }

    public NXPSettlementFundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSettlementFundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.title);
        descriptionTextView = findViewById(R.id.settlement_fund_desc);
        birthDayTextView = findViewById(R.id.settlement_fund_birthday);
        confirmButton = findViewById(R.id.settlement_fund_confirm_btn);
        closeButton = findViewById(R.id.closeBtn);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setDescriptionText(String description) {
        descriptionTextView.setText(description);
    }

    /**
     * Only shows the text it is given; the confirm button's state changes only through
     * setConfirmButtonEnabled.
     */
    public void setBirthDay(String birthDay) {
        birthDayTextView.setText(birthDay);
    }

    public void setConfirmButtonEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
    }

    public void setConfirmButton(String text, View.OnClickListener listener) {
        confirmButton.setText(text);
        confirmButton.setOnClickListener(listener);
    }

    /**
     * The birth date field is a TextView, so a tap only runs the given listener; the caller opens
     * the picker there.
     */
    public void setOnBirthDayEditTextClickListener(View.OnClickListener listener) {
        birthDayTextView.setOnClickListener(listener);
    }

    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
