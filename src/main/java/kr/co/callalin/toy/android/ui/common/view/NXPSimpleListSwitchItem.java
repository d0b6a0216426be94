/*
 * A list row made of a text label and a switch that reports each toggle together with the row's
 * position. initView looks up both child views by id and attaches an inner listener to the switch.
 * That listener forwards every change to the CheckedChangedListener set from outside, adding
 * whatever position setPosition last stored.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPSimpleListSwitchItem extends NXPLinearLayout {
    private TextView textView;
    private CompoundButton switchButton;

    /**
     * Set from outside; when it is null, toggles still change the switch but nobody is told.
     */
    private CheckedChangedListener checkedChangeListener;
    /**
     * Index reported with each toggle; stays -1 until setPosition is called.
     */
    private int position;

    public interface CheckedChangedListener {
        void onCheckedChanged(CompoundButton compoundButton, boolean isChecked, int position);
    }

    public NXPSimpleListSwitchItem(Context context) {
        super(context);
    }

    public NXPSimpleListSwitchItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSimpleListSwitchItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // -1 marks "no position assigned", so a listener can tell an unplaced row from row 0.
        position = -1;
        textView = findViewById(R.id.simple_listview_text);
        switchButton = findViewById(R.id.simple_listview_right_switch_icon);
        switchButton.setOnCheckedChangeListener(innerCheckedChangeListener);
        // The custom track drawable is applied only when the found view is a SwitchCompat; other
        // compound buttons keep their own look.
        if(switchButton != null && switchButton instanceof SwitchCompat){
            ((SwitchCompat)switchButton).setTrackResource(R.drawable.switch_track_selector);
        }
    }

    /**
     * 버튼에 표시될 텍스트를 설정
     * @param text 텍스트
     */
    public void setText(CharSequence text) {
        if(textView != null) {
            textView.setText(text);
        }
    }

    public CharSequence getText() {
        if (textView != null) {
            return textView.getText();
        }
        // Falls back to an empty string when no label view was found, so callers never receive
        // null.
        return "";
    }

    public void setOnCheckedChangeListener(CheckedChangedListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void setChecked(boolean checked) {
        if(switchButton != null) {
            switchButton.setChecked(checked);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if(switchButton != null) {
            switchButton.setEnabled(enabled);
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return this.position;
    }

    /**
     * Fires for user taps and also for setChecked calls that change the state, and reads position
     * at callback time, so a reused row reports its latest position.
     */
    private final CompoundButton.OnCheckedChangeListener innerCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(buttonView, isChecked, position);
            }
        }
    };
}
