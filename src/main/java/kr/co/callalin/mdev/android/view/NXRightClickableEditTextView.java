/*
 * Adds a Button after the EditText in the input row it inherits. It forwards input filters to the
 * field and forwards button text and clicks to the button.
 */
package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;

/**
 * An NXInputEditView with a button at the right end of the field (e.g. "resend").
 */
public class NXRightClickableEditTextView extends NXInputEditView {
    /**
     * Set only by addRightButton, which each constructor calls after the super constructor
     * returns.
     */
    private Button rightButton;

    public NXRightClickableEditTextView(Context context) {
        super(context);
        // Runs after the super constructor's init, so inputRow already holds the EditText and the
        // button lands to its right. The field's weight leaves the button at its wrapped width.
        addRightButton(context);
    }

    public NXRightClickableEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addRightButton(context);
    }

    public NXRightClickableEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addRightButton(context);
    }

    private void addRightButton(Context context) {
        rightButton = new Button(context);
        inputRow.addView(rightButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setFilter(InputFilter[] filters) {
        // Replaces every filter the EditText had, so pass all the wanted filters in one array.
        editText.setFilters(filters);
    }

    public void setRightButtonText(String text) {
        rightButton.setText(text);
    }

    public void setRightButtonListener(NXClickListener listener) {
        // An NXClickListener drops a tap that comes within its interval of the last one it handed
        // on, so a quick double tap runs the action once.
        rightButton.setOnClickListener(listener);
    }
}
