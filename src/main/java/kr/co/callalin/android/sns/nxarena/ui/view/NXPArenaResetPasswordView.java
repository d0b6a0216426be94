/*
 * Builds the last step of the password reset flow: a screen with a numeric verification code field
 * that has a resend button on its right, a new password field, a confirm field, a reset button and
 * a cancel text. initView finds each child by id, fills in localized text for the locale stored in
 * the common preferences, and attaches text listeners. Each listener empties its field's error
 * text and then re-checks whether the reset button may be enabled, looking at all three inputs
 * together. The public methods let an outside controller wire clicks, read the typed values, show
 * errors and clear fields. Most of them do nothing when initView did not find the matching child
 * view.
 */
package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.NXRightClickableEditTextView;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public class NXPArenaResetPasswordView extends NXPRelativeLayout {

    /**
     * Used both as the maximum length for the code field's LengthFilter and as the length the
     * enable check requires, so changing it moves both limits together.
     */
    private static final int INPUT_FILTER_MAX_LENGTH_CODE = 6;

    private TextView orCancelTextView;
    private TextView titleTextView;

    /**
     * Kept as a field because the text listeners and setResetPasswordButtonEnabled both switch its
     * enabled state.
     */
    private Button resetButton;

    /**
     * Its built-in right-hand button is the resend action, wired through setResendButtonListener.
     */
    private NXRightClickableEditTextView codeInputEditView;
    private NXInputEditView passwordInputEditView;
    private NXInputEditView confirmPasswordInputEditView;

    public NXPArenaResetPasswordView(Context context) {
        super(context);
    }

    public NXPArenaResetPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPArenaResetPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each lookup is null-checked, so a layout without a given child leaves that field null and
     * the matching public methods become no-ops. The locale is read once and reused for every
     * string except the resend label, which reads it again.
     */
    @Override
    protected void initView() {

        String language = NXToyCommonPreferenceController.getInstance().getLocale();

        titleTextView = (TextView) findViewById(R.id.nexon_arena_reset_password_title);

        TextView mainMessageTextView = (TextView) findViewById(R.id.nexon_arena_reset_password_main_message);

        if (mainMessageTextView != null)
            mainMessageTextView.setText(NXLocalizedString.getText(getContext(), language, R.string.npres_auth_arena_reset_password_verify_description));

        codeInputEditView = (NXRightClickableEditTextView) findViewById(R.id.nexon_arena_reset_password_code_edit_text);

        if (codeInputEditView != null) {

            // The single LengthFilter cuts the code off at INPUT_FILTER_MAX_LENGTH_CODE
            // characters, whether they are typed or pasted.
            InputFilter[] codeFilterArray = new InputFilter[1];

            codeFilterArray[0] = new InputFilter.LengthFilter(INPUT_FILTER_MAX_LENGTH_CODE);

            codeInputEditView.setHint(NXLocalizedString.getText(getContext(), language, R.string.npres_auth_arena_verify_code_hint));
            codeInputEditView.setFocus();
            codeInputEditView.setInputType(InputType.TYPE_CLASS_NUMBER);
            codeInputEditView.setImeOption(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_FORCE_ASCII);
            codeInputEditView.setFilter(codeFilterArray);
            // On any edit the code's error text is reset to an empty string and the button is
            // re-checked. If this fires before resetButton is assigned further down, the check
            // just returns.
            codeInputEditView.setListener(new NXRightClickableEditTextView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    codeInputEditView.setErrorMessage("");
                    disableButtonIfCharSequenceIsZero();
                }
            });
            codeInputEditView.setRightButtonText(NXLocalizedString.getText(getContext(), NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_reset_password_resend));
        }

        passwordInputEditView = (NXInputEditView) findViewById(R.id.nexon_arena_reset_password_password_edit_text);

        if (passwordInputEditView != null) {

            passwordInputEditView.setImeOption(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_FORCE_ASCII);
            passwordInputEditView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInputEditView.setTransformationMethod();

            passwordInputEditView.setHint(NXLocalizedString.getText(getContext(), language, R.string.npres_auth_arena_verify_new_password_hint));

            // This follows the same pattern as the code field, so an edit in any one of the three
            // inputs re-checks the combined state.
            passwordInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    passwordInputEditView.setErrorMessage("");
                    disableButtonIfCharSequenceIsZero();
                }
            });
        }

        confirmPasswordInputEditView = (NXInputEditView) findViewById(R.id.nexon_arena_reset_password_confirm_edit_text);

        if (confirmPasswordInputEditView != null) {
            confirmPasswordInputEditView.setHint(NXLocalizedString.getText(getContext(), language, R.string.npres_auth_arena_verify_new_password_hint));
            confirmPasswordInputEditView.setImeOption(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_FORCE_ASCII);
            confirmPasswordInputEditView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirmPasswordInputEditView.setTransformationMethod();

            confirmPasswordInputEditView.setHint(NXLocalizedString.getText(getContext(), language, R.string.npres_auth_arena_verify_new_password_confirm_hint));

            confirmPasswordInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    confirmPasswordInputEditView.setErrorMessage("");
                    disableButtonIfCharSequenceIsZero();
                }
            });
        }

        // This is looked up after the listeners are attached. initView never sets its enabled
        // state, so that comes from the layout until the first edit or an explicit
        // setResetPasswordButtonEnabled call.
        resetButton = (Button) findViewById(R.id.nexon_arena_reset_password_reset);

        if (resetButton != null) {
            resetButton.setText(NXLocalizedString.getText(getContext(), language, R.string.npres_auth_arena_verify));
        }

        orCancelTextView = (TextView) findViewById(R.id.nexon_arena_reset_password_cancel);

        if (orCancelTextView != null) {
            orCancelTextView.setText(NXLocalizedString.getText(getContext(), language, R.string.npres_auth_arena_cancel));
        }
    }

    /**
     * The close button is looked up on every call instead of being cached, and a missing closeBtn
     * makes the call a no-op.
     */
    public void setCloseButtonListener(NXClickListener clickListener) {

        ImageButton closeButton = findViewById(R.id.closeBtn);
        if (closeButton == null)
            return;

        closeButton.setOnClickListener(clickListener);
    }

    public void setBackButtonListener(NXClickListener clickListener) {

        ImageButton backButton = findViewById(R.id.backBtn);
        if (backButton == null)
            return;

        backButton.setOnClickListener(clickListener);
    }

    public void setResetPasswordButtonListener(NXClickListener clickListener) {
        if (resetButton == null)
            return;

        resetButton.setOnClickListener(clickListener);
    }

    /**
     * Resend is the right-hand button inside the code field, not a separate view, so a missing
     * code field also drops this listener.
     */
    public void setResendButtonListener(NXClickListener clickListener) {
        if (codeInputEditView == null)
            return;

        codeInputEditView.setRightButtonListener(clickListener);
    }

    public void setCancelButtonListener(NXClickListener clickListener) {
        if (orCancelTextView == null)
            return;

        orCancelTextView.setOnClickListener(clickListener);
    }

    /**
     * initView gives the title no text, so it shows whatever the layout holds until this is
     * called.
     */
    public void setTitle(String title) {
        if (titleTextView == null)
            return;

        titleTextView.setText(title);
    }

    /**
     * Returns null rather than an empty Editable when the field is missing, so callers must check
     * for null.
     */
    public Editable getPasswordTextEditable() {
        if (passwordInputEditView == null)
            return null;

        return passwordInputEditView.getTextEditable();
    }

    public Editable getConfirmPasswordTextEditable() {
        if (confirmPasswordInputEditView == null)
            return null;

        return confirmPasswordInputEditView.getTextEditable();
    }

    /**
     * Returns "" when the code field is missing, which callers cannot tell apart from an empty
     * input.
     */
    public String getCodeText() {
        if (codeInputEditView == null)
            return "";

        return codeInputEditView.getText();
    }

    public void clearCode() {
        if (codeInputEditView == null)
            return;

        codeInputEditView.setText("");
    }

    /**
     * The message goes into the code field's own error area, and the field's listener empties it
     * again on the next edit.
     */
    public void setVerificationCodeErrorMessage(String errorMessage) {
        if (codeInputEditView == null)
            return;

        codeInputEditView.setErrorMessage(errorMessage);
    }

    public void setConfirmPasswordErrorMessage(String errorMessage) {
        if (confirmPasswordInputEditView == null)
            return;

        confirmPasswordInputEditView.setErrorMessage(errorMessage);
    }

    public void setPasswordErrorMessage(String errorMessage) {
        if (passwordInputEditView == null)
            return;

        passwordInputEditView.setErrorMessage(errorMessage);
    }

    public void clearPasswordText() {
        if (passwordInputEditView == null)
            return;

        passwordInputEditView.setText("");
    }

    public void clearConfirmPasswordText() {
        if (confirmPasswordInputEditView == null)
            return;

        confirmPasswordInputEditView.setText("");
    }

    /**
     * This overrides the automatic state, but any later edit in one of the three fields recomputes
     * it through disableButtonIfCharSequenceIsZero.
     */
    public void setResetPasswordButtonEnabled(boolean enable) {
        if (resetButton == null)
            return;

        resetButton.setEnabled(enable);
    }

    /**
     * Unlike the other accessors there is no null guard, so call this only when the layout
     * provides the password field.
     */
    public int getPasswordLength() {
        return passwordInputEditView.getTextLength();
    }

    public int getConfirmPasswordLength() {
        return confirmPasswordInputEditView.getTextLength();
    }

    /**
     * The lengths are read from the fields themselves rather than from the listener's
     * CharSequence, so one method serves all three listeners.
     */
    private void disableButtonIfCharSequenceIsZero() {
        if (resetButton == null)
            return;

        // If any input is missing the form can never be complete, so the button stays disabled.
        if (codeInputEditView == null || passwordInputEditView == null || confirmPasswordInputEditView == null) {
            resetButton.setEnabled(false);
            return;
        }

        // The "> max - 1" test means a length of at least six, and with the filter in place that
        // means exactly six. For example, "12345" gives 5 > 5, which is false, so the button is
        // disabled. "123456" gives 6 > 5, which is true, and together with two non-empty passwords
        // the button is enabled.
        if (codeInputEditView.getTextLength() > INPUT_FILTER_MAX_LENGTH_CODE - 1 && passwordInputEditView.getTextLength() > 0 && confirmPasswordInputEditView.getTextLength() > 0) {
            resetButton.setEnabled(true);
        } else {
            resetButton.setEnabled(false);
        }
    }
}
