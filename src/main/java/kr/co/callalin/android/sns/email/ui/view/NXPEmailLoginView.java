/*
 * Password entry screen: the e-mail ID is shown read-only in a TextView, and the password goes
 * into an NXInputEditView. initView sets that input up for password-type ASCII entry with a Done
 * action and gives it focus. A caller fills in the ID and labels, watches typing through
 * setPasswordTextChangeListener or the editor action listener, and reads the password back as a
 * String or an Editable. The login and forgot controls each take their text and click listener in
 * one call. Every accessor checks its widget for null and skips its work if the widget is missing.
 */
package kr.co.callalin.android.sns.email.ui.view;

import android.content.Context;
import android.text.Editable;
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

public class NXPEmailLoginView extends NXPRelativeLayout {

    private ImageButton backButton;

    private ImageButton closeButton;

    private TextView emailIDTextView;

    private TextView forgotButton;

    private Button loginButton;

    private NXInputEditView passwordInputEditText;

    private TextView titleTextView;

    public NXPEmailLoginView(Context context) {
        super(context);
    }

    public NXPEmailLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPEmailLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The password field is configured right after its lookup without a null check, so the layout
     * must contain etPasswordInput. The other lookups may yield null, which the accessors allow
     * for.
     */
    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.login_title);
        closeButton = (ImageButton) findViewById(R.id.closeBtn);
        backButton = (ImageButton) findViewById(R.id.backBtn);
        emailIDTextView = (TextView) findViewById(R.id.tvEmail);
        passwordInputEditText = (NXInputEditView) findViewById(R.id.etPasswordInput);
        // As in the e-mail view, the Done action and the two flags share one int, because the
        // action and the flags occupy separate bit ranges of EditorInfo's option value.
        passwordInputEditText.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        passwordInputEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInputEditText.setTransformationMethod();
        passwordInputEditText.setFocus();
        loginButton = (Button) findViewById(R.id.btLogin);
        // The forgot control is a TextView, not a Button, yet setForgotButton gives it text and a
        // click listener just as the login button gets.
        forgotButton = (TextView) findViewById(R.id.forgot_btn);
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
     * The ID is display-only and this view has no getter for it, so a caller that needs it later
     * must keep its own copy.
     */
    public void setIdText(String userID){
        if(emailIDTextView != null){
            emailIDTextView.setText(userID);
        }
    }

    public void setPasswordText(String passwordText) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setText(passwordText);
        }
    }

    /**
     * Returns an empty string when the field is missing, while getPasswordTextEditable returns
     * null in that case, so only the Editable variant needs a null check.
     */
    public String getPasswordText() {
        if (passwordInputEditText != null) {
            return passwordInputEditText.getText();
        }
        return "";
    }

    /**
     * An Editable allows in-place changes such as clear, which a String result does not. Returns
     * null if the field was not found.
     */
    public Editable getPasswordTextEditable() {
        if (passwordInputEditText != null) {
            return passwordInputEditText.getTextEditable();
        }
        return null;
    }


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

    public void setPasswordTextChangeListener(NXInputEditView.NPTextChangedListener npTextChangedListener) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setListener(npTextChangedListener);
        }
    }

    public void setEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        if (passwordInputEditText != null){
            passwordInputEditText.setEditorActionListener(onEditorActionListener);
        }
    }

    /**
     * Text and listener are set in one call, and calling again replaces both.
     */
    public void setLoginButton(String buttonText, View.OnClickListener listener){
        if(loginButton != null){
            loginButton.setText(buttonText);
            loginButton.setOnClickListener(listener);
        }
    }

    public void setForgotButton(String buttonText, View.OnClickListener listener){
        if(forgotButton != null){
            forgotButton.setText(buttonText);
            forgotButton.setOnClickListener(listener);
        }
    }

    /**
     * The enabled state is independent of the password's content, so the caller toggles it, for
     * example from the listener given to setPasswordTextChangeListener.
     */
    public void setLoginButtonEnabled(boolean flag){
        if (loginButton != null) {
            loginButton.setEnabled(flag);
        }
    }
}
