/*
 * Wraps one terms-agreement row made of a checkbox, a title and a view-terms button. initView
 * looks up the child views by id. The setters forward listeners, text, checked state and bottom
 * margin to those views, and do nothing if a view was not found. setTermsItemEnabled is the
 * exception: it uses the checkbox and title directly, so initView must have found them first.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.util.NXResourcesUtil;
import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPTermsItem extends NXPLinearLayout {

    private CheckBox checkBoxButton;
    private Button viewTermsButton;
    private TextView termsTitleTextView;
    private LinearLayout termsItemLinearLayout;

    public NXPTermsItem(Context context) {
        super(context);
    }

    public NXPTermsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPTermsItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        termsItemLinearLayout = findViewById(R.id.npterms_item);
        termsTitleTextView = findViewById(R.id.npterms_item_title);
        viewTermsButton = findViewById(R.id.npterms_item_view);
        checkBoxButton = findViewById(R.id.npterms_item_checkbox);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        if (checkBoxButton != null) {
            checkBoxButton.setOnCheckedChangeListener(listener);
        }
    }

    public void setOnTermsViewButtonClickListener(View.OnClickListener listener) {
        if (viewTermsButton != null) {
            viewTermsButton.setOnClickListener(listener);
        }
    }

    public void setTermsTitle(String title) {
        if (termsTitleTextView != null) {
            termsTitleTextView.setText(title);
        }
    }

    public void setCheckBoxChecked(boolean isChecked) {
        if (checkBoxButton != null) {
            checkBoxButton.setChecked(isChecked);
        }
    }

    /**
     * Casts to LinearLayout params, so the row's parent must be a LinearLayout. Reassigning the
     * params is what makes the new margin take effect.
     */
    public void setLayoutMarginBottom(int marginBottom) {
        if (termsItemLinearLayout != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) termsItemLinearLayout.getLayoutParams();
            params.bottomMargin = marginBottom;
            termsItemLinearLayout.setLayoutParams(params);
        }
    }

    /**
     * Disabling greys the title and unchecks the box, which also fires any checked-change listener
     * if the box was checked. Enabling restores the normal black colour but leaves the box
     * unchecked.
     */
    public void setTermsItemEnabled(boolean enable) {
        checkBoxButton.setEnabled(enable);
        if (enable) {
            termsTitleTextView.setTextColor(NXResourcesUtil.getColorByResId(getContext(), R.color.nxp_color_black_normal));
        } else {
            termsTitleTextView.setTextColor(Color.GRAY);
            setCheckBoxChecked(false);
        }
    }

}
