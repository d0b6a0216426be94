/*
 * Sign-up screen that pairs a read-only e-mail ID with a password field. initView finds the title,
 * close and back buttons, description, ID label, password input, sign-up button and terms label,
 * and sets the password input up for password-type ASCII entry with a Done action. Callers push
 * text and listeners in through the setters and read the typed password back with getPasswordText.
 * The sign-up button and the terms label each take their text and click listener in one call. All
 * accessors check their widget for null, so a missing widget turns a call into a no-op or an
 * empty-string result.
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

public class NXPEmailSignUpView extends NXPRelativeLayout {

    private ImageButton backButton;

    private ImageButton closeButton;

    private TextView descriptionText;

    private TextView emailIDTextView;

    private View midContainer;

    private NXInputEditView passwordInputEditText;

    private Button signUpButton;

    private TextView termsPolicyTextView;

    private TextView titleTextView;

    private View topContainer;

    public NXPEmailSignUpView(Context context) {
        super(context);
    }

    public NXPEmailSignUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPEmailSignUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the password field is used right after its lookup without a null check, so
     * etPasswordInput must exist in the layout. If it does not, the configuration calls that
     * follow throw.
     */
    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.login_title);
        closeButton = (ImageButton) findViewById(R.id.closeBtn);
        backButton = (ImageButton) findViewById(R.id.backBtn);
        topContainer = findViewById(R.id.topContainer);
        midContainer = findViewById(R.id.midContainer);
        descriptionText = (TextView) findViewById(R.id.desc_text);
        emailIDTextView = (TextView) findViewById(R.id.tvEmail);
        passwordInputEditText = (NXInputEditView) findViewById(R.id.etPasswordInput);
        // The options match the login view's: the Done action sits in EditorInfo's action bits and
        // the ASCII and no-extract-UI flags in the higher bits, so OR combines them without
        // overlap.
        passwordInputEditText.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        passwordInputEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInputEditText.setTransformationMethod();
        passwordInputEditText.setFocus();
        signUpButton = (Button) findViewById(R.id.btSignUp);
        termsPolicyTextView = (TextView) findViewById(R.id.tvTermsPolicy);
    }

    public void setOnCloseButtonClickListener(View.OnClickListener listener){
        if(closeButton != null){
            closeButton.setOnClickListener(listener);
        }
    }

    public void setOnBackButtonClickListener(View.OnClickListener listener){
        if(backButton != null){
            backButton.setOnClickListener(listener);
        }
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * Fills the desc_text label with text only, without attaching a listener.
     */
    public void setDescriptionText(String text){
        if(descriptionText != null){
            descriptionText.setText(text);
        }
    }

    /**
     * Display-only: there is no getter for the ID, so a caller that needs the address later keeps
     * its own copy.
     */
    public void setIdText(String userID){
        if(emailIDTextView != null){
            emailIDTextView.setText(userID);
        }
    }

    /**
     * Returns an empty string, not null, when the input was not found, so length checks need no
     * guard.
     */
    public String getPasswordText() {
        if (passwordInputEditText != null) {
            return passwordInputEditText.getText();
        }
        return "";
    }

    /**
     * The error text goes to the password input field itself rather than to a separate label in
     * this view.
     */
    public void setErrorMessage(String errorMessage) {
        if (passwordInputEditText != null){
            passwordInputEditText.setErrorMessage(errorMessage);
        }
    }

    public void setEditHint(String hint) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setHint(hint);
        }
    }

    public void setEditListener(NXInputEditView.NPTextChangedListener npTextChangedListener) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setListener(npTextChangedListener);
        }
    }

    public void setEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        if (passwordInputEditText != null){
            passwordInputEditText.setEditorActionListener(onEditorActionListener);
        }
    }

    public void setSignUpButton(String buttonText, View.OnClickListener listener){
        if(signUpButton != null){
            signUpButton.setText(buttonText);
            signUpButton.setOnClickListener(listener);
        }
    }

    /**
     * Setting a click listener makes the whole terms label one clickable target, and the plain
     * String text carries no separate links.
     */
    public void setTermsPolicyTextView(String buttonText, View.OnClickListener listener){
        if(termsPolicyTextView != null){
            termsPolicyTextView.setText(buttonText);
            termsPolicyTextView.setOnClickListener(listener);
        }
    }

    // Enables or disables the sign-up button.
    public void setLoginButtonEnabled(boolean flag){
        // Toggles signUpButton, the button wired by setSignUpButton. The enabled state is not tied
        // to the password's content, so the caller decides when to enable it.
        if (signUpButton != null) {
            signUpButton.setEnabled(flag);
        }
    }
}
