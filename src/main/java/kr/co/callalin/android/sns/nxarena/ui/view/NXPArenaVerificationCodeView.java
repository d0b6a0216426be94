/*
 * Builds the code verification step: a numeric code field capped at six characters with a resend
 * button on its right, a separate message area for errors, a verify button and a cancel text.
 * initView localizes the texts and attaches one text listener to the code field. On each edit that
 * listener clears the message area, enables the verify button only once six characters are
 * present, and at that length hides the soft keyboard. Controllers wire clicks through the setters
 * and read, clear or flag the code. Missing child views turn those calls into no-ops, and in that
 * case getVerificationCodeText returns an empty string.
 */
package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.NXRightClickableEditTextView;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

/**
 *
 * @brief  Email 비밀번호 변경- 입력받은 인증 코드를 확인하는 View
 */
public class NXPArenaVerificationCodeView extends NXPRelativeLayout {

    /**
     * Sets the code field's LengthFilter limit, the length that enables the verify button, and the
     * length that hides the keyboard, all from one value.
     */
    private static final int INPUT_FILTER_MAX_LENGTH_CODE = 6;

    private Button verifyButton;

    private TextView orCancelTextView;
    /**
     * Errors are shown in this standalone message area (tvMessageArea) rather than inside the code
     * field, unlike the reset password view.
     */
    private TextView errorMessageTextView;

    private NXRightClickableEditTextView codeInputTextView;


    public NXPArenaVerificationCodeView(Context context) {
        super(context);
    }

    public NXPArenaVerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPArenaVerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Children are looked up by id and configured only when found. Because the message area and
     * verify button are assigned after the listener is attached, early text changes reach only the
     * pieces that already exist.
     */
    @Override
    protected void initView() {

        String language = NXToyCommonPreferenceController.getInstance().getLocale();

        TextView titleTextView = (TextView) findViewById(R.id.nexon_arena_verify_code_title);

        if (titleTextView != null) {
            titleTextView.setText(NXLocalizedString.getText(getContext(), language, R.string.npres_auth_arena_email_verify_title));
        }

        TextView mainMessageTextView = (TextView) findViewById(R.id.nexon_arena_verify_code_main_message);

        if (mainMessageTextView != null) {
            mainMessageTextView.setText(NXLocalizedString.getText(getContext(), language, R.string.npres_auth_arena_reset_password_verify_description));
        }

        codeInputTextView = (NXRightClickableEditTextView) findViewById(R.id.nexon_arena_verify_code_code_edit_text);

        if (codeInputTextView != null) {

            // The single LengthFilter cuts typed or pasted input off at
            // INPUT_FILTER_MAX_LENGTH_CODE characters, so the listener never sees a longer code.
            InputFilter[] codeFilterArray = new InputFilter[1];

            codeFilterArray[0] = new InputFilter.LengthFilter(INPUT_FILTER_MAX_LENGTH_CODE);

            codeInputTextView.setHint(NXLocalizedString.getText(getContext(), language, R.string.npres_auth_arena_verify_code_hint));
            codeInputTextView.setFocus();
            codeInputTextView.setInputType(InputType.TYPE_CLASS_NUMBER);

            codeInputTextView.setImeOption(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_FORCE_ASCII);
            codeInputTextView.setFilter(codeFilterArray);

            // The steps run in this order so that the message area and the button state are always
            // updated. The keyboard step comes last because it can return early when there is no
            // context or input service.
            codeInputTextView.setListener(new NXRightClickableEditTextView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                    setCodeErrorMessage("");
                    disableButtonIfCharSequenceIsZero(charSequence);

                    // This uses the same threshold as the button. At "123456" (6 > 5) the keyboard
                    // is hidden using this view's window token, while "12345" leaves it open.
                    if (charSequence.length() > INPUT_FILTER_MAX_LENGTH_CODE - 1) {
                        Context context = getContext();
                        if (context == null)
                            return;

                        Object obj = context.getSystemService(Context.INPUT_METHOD_SERVICE);

                        // The instanceof test also rejects null. If the service is unavailable or
                        // has an unexpected type, hiding is skipped without error.
                        if (obj == null || !(obj instanceof InputMethodManager))
                            return;

                        InputMethodManager inputMethodManager = (InputMethodManager) obj;
                        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
                    }
                }
            });

            codeInputTextView.setRightButtonText(NXLocalizedString.getText(getContext(), NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_reset_password_resend));
        }

        // Until this assignment runs, setCodeErrorMessage calls from the listener do nothing.
        errorMessageTextView = findViewById(R.id.tvMessageArea);

        verifyButton = (Button) findViewById(R.id.nexon_arena_verify_code_verify);

        if (verifyButton != null) {
            verifyButton.setText(NXLocalizedString.getText(getContext(), language, R.string.npres_auth_arena_email_verify));
        }

        orCancelTextView = (TextView) findViewById(R.id.nexon_arena_verify_code_cancel);

        if (orCancelTextView != null) {
            orCancelTextView.setText(NXLocalizedString.getText(getContext(), language, R.string.npres_auth_arena_cancel));
        }
    }

    /**
     * The close button is looked up on each call; a layout without closeBtn ignores the listener.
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

    public void setCancelButtonListener(NXClickListener clickListener) {

        if (orCancelTextView == null)
            return;

        orCancelTextView.setOnClickListener(clickListener);
    }

    public void setVerifyCodeButtonListener(NXClickListener clickListener) {

        if (verifyButton == null)
            return;

        verifyButton.setOnClickListener(clickListener);
    }

    /**
     * Resend is the right-hand button of the code field, so without that field there is nothing to
     * attach to.
     */
    public void setResendButtonListener(NXClickListener clickListener) {

        if (codeInputTextView == null)
            return;

        codeInputTextView.setRightButtonListener(clickListener);
    }

    /**
     * Returns "" when the field is missing, the same value as an empty input.
     */
    public String getVerificationCodeText() {
        if (codeInputTextView == null)
            return "";

        return codeInputTextView.getText();
    }

    /**
     * Clearing the text triggers the field's listener if setText reports edits, which would
     * disable verify again; this depends on NXRightClickableEditTextView.
     */
    public void clearCode() {
        if (codeInputTextView == null)
            return;

        codeInputTextView.setText("");
    }

    /**
     * Writes to the shared message area, not the code field, and the next edit of the code resets
     * it to empty.
     */
    public void setCodeErrorMessage(String errorMessage) {
        if (errorMessageTextView == null)
            return;

        errorMessageTextView.setText(errorMessage);
    }

    /**
     * This overrides the listener's choice until the code field is edited again.
     */
    public void setVerifyButtonEnabled(boolean enable) {
        if (verifyButton != null)
            verifyButton.setEnabled(enable);
    }

    /**
     * The button is enabled only when the length is at least six, which under the filter means
     * exactly six. For example, "12345" disables it and "123456" enables it.
     */
    private void disableButtonIfCharSequenceIsZero(CharSequence charSequence) {
        if (verifyButton == null)
            return;

        if (charSequence.length() > INPUT_FILTER_MAX_LENGTH_CODE - 1) {
            verifyButton.setEnabled(true);
        }else {
            verifyButton.setEnabled(false);
        }
    }
}
