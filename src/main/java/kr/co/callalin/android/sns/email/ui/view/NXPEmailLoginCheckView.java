/*
 * Screen for typing an e-mail address. initView finds its widgets in the inflated layout and sets
 * up the input for ASCII e-mail entry with a Done action. A caller then fills in the title, text,
 * hint, error and listeners through the setters, and reads the typed address back with
 * getPasswordText. Every public method checks its widget for null first, so a widget the layout
 * lacks makes the call do nothing or return an empty string.
 */
package kr.co.callalin.android.sns.email.ui.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;

public class NXPEmailLoginCheckView extends NXPRelativeLayout {

    private ImageButton backButton;

    private ImageButton closeButton;

    private Button continueButton;

    private NXInputEditView emailIdInputEditText;

    private View midContainer;

    private TextView titleTextView;

    private View topContainer;

    public NXPEmailLoginCheckView(Context context) {
        super(context);
    }

    public NXPEmailLoginCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPEmailLoginCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * findViewById returns null for an id that is not in the layout, and the setters allow for
     * that. The e-mail field, however, is used right after its lookup without a check, so the
     * layout must contain etEmailInput.
     */
    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.login_title);
        closeButton = (ImageButton) findViewById(R.id.closeBtn);
        backButton = (ImageButton) findViewById(R.id.backBtn);
        topContainer = findViewById(R.id.topContainer);
        midContainer = findViewById(R.id.midContainer);
        emailIdInputEditText = (NXInputEditView) findViewById(R.id.etEmailInput);
        // Bitwise OR puts three values into one int. The Done action sits in EditorInfo's action
        // bits, and the flags asking the keyboard for ASCII and for no full-screen extract editor
        // sit in the higher flag bits.
        emailIdInputEditText.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        emailIdInputEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailIdInputEditText.setFocus();
        continueButton = (Button) findViewById(R.id.btContinue);
    }

    /**
     * INVISIBLE rather than GONE, so the back button keeps its layout space and siblings placed
     * relative to it stay where they are.
     */
    public void setBackButtonInvisible(){
        if(backButton != null){
            backButton.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnCloseButtonClickListener(View.OnClickListener listener){
        if(closeButton != null){
            closeButton.setOnClickListener(listener);
        }
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * Writes into the same input field that getPasswordText reads.
     */
    public void setIdText(String email) {
        if (emailIdInputEditText != null) {
            emailIdInputEditText.setText(email);
        }
    }

    // Returns the text of the e-mail input field.
    public String getPasswordText() {
        // Falls back to an empty string rather than null, so callers can test the length directly.
        if (emailIdInputEditText != null) {
            return emailIdInputEditText.getText();
        }
        return "";
    }

    public void setErrorMessage(String errorMessage) {
        if (emailIdInputEditText != null){
            emailIdInputEditText.setErrorMessage(errorMessage);
        }
    }

    public void setEditHint(String hint) {
        if (emailIdInputEditText != null) {
            emailIdInputEditText.setHint(hint);
        }
    }

    public void setEditListener(NXInputEditView.NPTextChangedListener npTextChangedListener) {
        if (emailIdInputEditText != null) {
            emailIdInputEditText.setListener(npTextChangedListener);
        }
    }

    public void setEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        if (emailIdInputEditText != null){
            emailIdInputEditText.setEditorActionListener(onEditorActionListener);
        }
    }

    /**
     * Sets the label and the handler together. A second call replaces the earlier handler, since a
     * View holds only one OnClickListener.
     */
    public void setContinueButton(String buttonText, View.OnClickListener listener) {
        if (continueButton != null) {
            continueButton.setText(buttonText);
            continueButton.setOnClickListener(listener);
        }
    }

    /**
     * The enabled state is not tied to the input's content, so the caller must toggle it, for
     * example from the listener passed to setEditListener.
     */
    public void setContinueButtonEnabled(boolean flag){
        if (continueButton != null) {
            continueButton.setEnabled(flag);
        }
    }
}
