/*
 * Builds its children in code: a vertical layout holding a horizontal input row and, below it, a
 * red error TextView that starts hidden. The input row holds a single-line EditText that takes all
 * spare width. Every constructor runs init, so the children exist before any subclass constructor
 * body runs, and subclasses such as NXRightClickableEditTextView add to inputRow after that. The
 * public methods forward to the EditText. The TextWatcher added in init hands each onTextChanged
 * to whichever NPTextChangedListener is set at that moment.
 */
package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text field with an error line under it. The field sits in a horizontal row (subclasses add to
 * the row); the error line shows only while it has a message. Text changes go to the
 * NPTextChangedListener.
 */
public class NXInputEditView extends LinearLayout {
    /**
     * Protected so subclasses can add views after the EditText. Children of this row sit left to
     * right.
     */
    protected LinearLayout inputRow;
    protected EditText editText;
    protected TextView errorTextView;
    /**
     * Read at every text change rather than captured, so it can be set or replaced at any time,
     * even after text was typed. When it is null, changes go nowhere.
     */
    private NPTextChangedListener listener;

    public NXInputEditView(Context context) {
        super(context);
        init(context);
    }

    public NXInputEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NXInputEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        inputRow = new LinearLayout(context);
        inputRow.setOrientation(HORIZONTAL);
        addView(inputRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setSingleLine(true);
        // Width 0 with weight 1 gives the field whatever width the row has left after its
        // wrap-content siblings, such as the button a subclass adds.
        inputRow.addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        errorTextView = new TextView(context);
        errorTextView.setTextColor(Color.RED);
        // GONE rather than INVISIBLE, so the empty error line takes no height until
        // setErrorMessage shows it.
        errorTextView.setVisibility(View.GONE);
        addView(errorTextView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field is read on each call, so a later setListener takes effect from the
                // next change on.
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public String getText() {
        // Returns a String copy. Later typing does not change it, unlike the live Editable that
        // getEditable returns.
        return editText.getText().toString();
    }

    public Editable getEditable() {
        return editText.getText();
    }

    public Editable getTextEditable() {
        return editText.getText();
    }

    public int getTextLength() {
        return editText.getText().length();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void clearText() {
        editText.setText("");
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    /** An empty or null message hides the error line. */
    public void setErrorMessage(String message) {
        // The text is set even when the line is hidden, so a hidden line does not keep an old
        // message.
        errorTextView.setText(message);
        errorTextView.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setFocus() {
        editText.requestFocus();
    }

    public void setImeOption(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    /** A variation without a class (e.g. TYPE_TEXT_VARIATION_PASSWORD) is taken as a text variation. */
    public void setInputType(int inputType) {
        // TYPE_MASK_CLASS keeps only the class bits, and zero means no class was given. For
        // example, TYPE_TEXT_VARIATION_PASSWORD (0x80) on its own has class 0, so TYPE_CLASS_TEXT
        // (0x1) is or-ed in to give 0x81, a text password field. A value that already has a class
        // is passed on unchanged.
        if ((inputType & InputType.TYPE_MASK_CLASS) == 0) {
            inputType |= InputType.TYPE_CLASS_TEXT;
        }
        editText.setInputType(inputType);
    }

    /** Hides the typed characters, as for a password. */
    public void setTransformationMethod() {
        // The shared PasswordTransformationMethod only changes how characters are drawn. The
        // stored text is unchanged, so getText still returns what was typed.
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public void setEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    public void setListener(NPTextChangedListener listener) {
        this.listener = listener;
    }

    public interface NPTextChangedListener {
        void onTextChanged(CharSequence charSequence, int start, int before, int count);
    }
}
