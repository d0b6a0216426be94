/*
 * Holds the child views of the purchase layout and lets the dialog fill them. initView finds each
 * child by id, and the setters then push texts, listeners and the back button's visibility into
 * those children. Terms are TextViews created in code and appended to the terms container in call
 * order. The setters use the fields that initView sets, so they work only after it has run.
 */
package kr.co.callalin.toy.android.ui.etc.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

/**
 * The purchase step of the funds settlement: the item's name and price, the policy terms as links
 * and the purchase button; the back button shows only when the caller asks for it.
 */
public class NXPSettlementFundItemConfirmView extends NXPLinearLayout {

    private TextView titleTextView;
    private TextView itemNameTextView;
    private TextView itemPriceTextView;
    private LinearLayout termsLayout;
    private Button confirmButton;
    private View closeButton;
    private View backButton;

    public NXPSettlementFundItemConfirmView(Context context) {
        super(context);
    }

    public NXPSettlementFundItemConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSettlementFundItemConfirmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.title);
        itemNameTextView = findViewById(R.id.settlement_fund_item_name);
        itemPriceTextView = findViewById(R.id.settlement_fund_item_price);
        termsLayout = findViewById(R.id.settlement_fund_terms);
        confirmButton = findViewById(R.id.settlement_fund_confirm_btn);
        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setItemNameText(String text) {
        itemNameTextView.setText(text);
    }

    public void setItemPriceText(String text) {
        itemPriceTextView.setText(text);
    }

    /**
     * Adds one term as an underlined link.
     */
    public void addTerm(String title, View.OnClickListener listener) {
        // Each call appends a new link and nothing clears the container, so adding the same term
        // twice shows it twice.
        TextView termView = new TextView(getContext());
        termView.setText(title);
        // ORs the underline flag into the current flags so the other flags stay set.
        termView.setPaintFlags(termView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        termView.setOnClickListener(listener);
        termsLayout.addView(termView);
    }

    /**
     * Text and listener are set together; the listener replaces any earlier one.
     */
    public void setOnConfirmButton(String text, View.OnClickListener listener) {
        confirmButton.setText(text);
        confirmButton.setOnClickListener(listener);
    }

    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and changes only whether
     * the button shows; its listener is set separately.
     */
    public void setBackButtonVisibility(int visibility) {
        backButton.setVisibility(visibility);
    }

    public void setOnBackButtonClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }
}
