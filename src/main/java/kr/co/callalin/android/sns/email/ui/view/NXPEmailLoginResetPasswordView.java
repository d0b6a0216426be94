/*
 * Screen that shows an e-mail address as read-only text beside a single reset button. initView
 * finds the widgets. The caller puts the address in with setEmail and wires the button, and the
 * button's handler can read the address back with getEmail. The TextView is the only place this
 * view keeps the address. Each accessor checks its widget for null, and getEmail returns an empty
 * string in that case.
 */
package kr.co.callalin.android.sns.email.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPRelativeLayout;

public class NXPEmailLoginResetPasswordView extends NXPRelativeLayout {

    private ImageButton backButton;

    private ImageButton closeButton;

    private TextView emailTextView;

    private Button resetPasswordButton;

    private TextView titleTextView;

    public NXPEmailLoginResetPasswordView(Context context) {
        super(context);
    }

    public NXPEmailLoginResetPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPEmailLoginResetPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.login_title);
        closeButton = (ImageButton) findViewById(R.id.closeBtn);
        backButton = (ImageButton) findViewById(R.id.backBtn);
        emailTextView = (TextView) findViewById(R.id.tvEmail);
        resetPasswordButton = (Button) findViewById(R.id.btResetPasswd);
    }

    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        if (closeButton != null) {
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
     * Takes a CharSequence, so both a String and styled text can be passed.
     */
    public void setEmail(CharSequence idText){
        if(emailTextView != null){
            emailTextView.setText(idText);
        }
    }

    /**
     * Returns the TextView's current text as a CharSequence, so a caller that needs a String calls
     * toString. Gives an empty string when the label was not found.
     */
    public CharSequence getEmail(){
        if (emailTextView != null){
            return emailTextView.getText();
        }
        return "";
    }

    public void setResetPasswordButton(String buttonText, View.OnClickListener listener){
        if(resetPasswordButton != null){
            resetPasswordButton.setText(buttonText);
            resetPasswordButton.setOnClickListener(listener);
        }
    }

    /**
     * The enabled state is not linked to any content here, so the caller decides when the button
     * can be tapped.
     */
    public void setResetPasswordButtonEnabled(boolean flag){
        if (resetPasswordButton != null) {
            resetPasswordButton.setEnabled(flag);
        }
    }
}
