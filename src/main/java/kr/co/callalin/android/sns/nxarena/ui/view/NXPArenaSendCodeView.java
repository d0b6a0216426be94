/*
 * Builds the first step of the password reset flow: a screen with an email input, a send-code
 * button and a cancel text, plus close and back buttons found by shared ids. initView fills in
 * localized text for the stored locale and attaches a text listener that empties the email error.
 * The same listener enables the send button only while the input is non-empty. Controllers wire
 * clicks and read or flag the entered address through the public methods, which do nothing, or
 * return null, when the matching child view is missing.
 */
package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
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
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

/**
 *
 * @brief  Email 비밀번호 변경 화면 View
 */
public class NXPArenaSendCodeView extends NXPRelativeLayout {

    private Button sendCodeButton;

    private TextView orCancelTextView;
    /**
     * The email input: getIdText reads it and setIdErrorMessage writes to its error area.
     */
    private NXInputEditView idInputTextView;

    public NXPArenaSendCodeView(Context context) {
        super(context);
    }

    public NXPArenaSendCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPArenaSendCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each child is configured only if present. The focus call makes the email field the starting
     * input, and the email input type asks the keyboard for an address layout.
     */
    @Override
    protected void initView() {

        String language = NXToyCommonPreferenceController.getInstance().getLocale();

        TextView titleTextView = (TextView) findViewById(R.id.nexon_arena_send_code_title);

        if (titleTextView != null) {
            titleTextView.setText(NXLocalizedString.getText(getContext(), language, R.string.npres_auth_arena_reset_password_title));
        }

        TextView mainMessageTextView = (TextView) findViewById(R.id.nexon_arena_send_code_main_message);
        if (mainMessageTextView != null) {
            mainMessageTextView.setText(NXLocalizedString.getText(getContext(), language, R.string.npres_auth_arena_reset_password_description));
        }

        idInputTextView = (NXInputEditView) findViewById(R.id.nexon_arena_send_code_id_edit_text);

        if (idInputTextView != null) {
            idInputTextView.setImeOption(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_FORCE_ASCII);
            idInputTextView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            idInputTextView.setFocus();
            idInputTextView.setHint(NXLocalizedString.getText(getContext(), language, R.string.npres_auth_arena_email_hint));

            // Each edit first empties the error through setIdErrorMessage, then decides the button
            // state from the new text alone.
            idInputTextView.setListener(new NXInputEditView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                    setIdErrorMessage("");
                    disableButtonIfCharSequenceIsZero(charSequence);
                }
            });
        }

        // This is looked up after the listener is attached. If the listener fires before this
        // assignment, the check returns early and leaves the button untouched.
        sendCodeButton = (Button) findViewById(R.id.nexon_arena_send_code_send_code);

        if (sendCodeButton != null) {
            sendCodeButton.setText(NXLocalizedString.getText(getContext(), language, R.string.npres_auth_arena_reset_password_send_code));
        }

        orCancelTextView = (TextView) findViewById(R.id.nexon_arena_send_code_cancel_message);

        if (orCancelTextView != null) {
            orCancelTextView.setText(NXLocalizedString.getText(getContext(), language, R.string.npres_auth_arena_cancel));
        }
    }

    /**
     * The close button is looked up fresh on each call; without a closeBtn child the listener is
     * silently dropped.
     */
    public void setCloseButtonListener(NXClickListener clickListener) {

        ImageButton closeButton = findViewById(R.id.closeBtn);
        if (closeButton == null)
            return;

        closeButton.setOnClickListener(clickListener);
    }

    /**
     * The back button is looked up on each call in the same way, so a layout without backButton
     * ignores the listener.
     */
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

    public void setSendCodeButtonListener(NXClickListener clickListener) {
        if (sendCodeButton == null)
            return;

        sendCodeButton.setOnClickListener(clickListener);
    }

    /**
     * Returns null rather than "" when the field is missing, unlike the code getters in the other
     * views, so callers must check for null before using the address.
     */
    public String getIdText() {
        if (idInputTextView == null)
            return null;

        return idInputTextView.getText();
    }

    public void setIdErrorMessage(String errorMessage) {
        if (idInputTextView == null)
            return;

        idInputTextView.setErrorMessage(errorMessage);
    }

    /**
     * This overrides the state the listener chose, and the next edit of the email field recomputes
     * it.
     */
    public void setSendVerificationCodeButtonEnabled(boolean enable) {

        if (sendCodeButton != null)
            sendCodeButton.setEnabled(enable);
    }

    /**
     * The button is enabled only for non-empty text. For example, typing "a" enables it and
     * deleting back to "" disables it. Only presence is checked, not the address format.
     */
    private void disableButtonIfCharSequenceIsZero(CharSequence charSequence) {
        if (sendCodeButton == null)
            return;

        if (charSequence.length() > 0) {
            sendCodeButton.setEnabled(true);
        }else {
            sendCodeButton.setEnabled(false);
        }
    }
}
