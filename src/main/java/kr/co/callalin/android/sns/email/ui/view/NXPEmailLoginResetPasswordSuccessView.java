/*
 * Message screen with no input field: initView finds the title, close and back buttons, two
 * message labels and one action button. The setters then push text and click listeners into them.
 * Data flows one way only, from the caller into the widgets, and nothing is read back. Each setter
 * skips its work when its widget lookup left the field null.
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

public class NXPEmailLoginResetPasswordSuccessView extends NXPRelativeLayout {

    private ImageButton backButton;

    private ImageButton closeButton;

    private Button goBackButton;

    private TextView mainMessageTextView;

    private TextView messageAreaTextView;

    private TextView titleTextView;

    public NXPEmailLoginResetPasswordSuccessView(Context context) {
        super(context);
    }

    public NXPEmailLoginResetPasswordSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPEmailLoginResetPasswordSuccessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only lookups happen here, with no further calls on their results. A missing id therefore
     * just leaves that field null, and the matching setter does nothing.
     */
    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.login_title);
        closeButton = (ImageButton) findViewById(R.id.closeBtn);
        backButton = (ImageButton) findViewById(R.id.backBtn);
        mainMessageTextView = (TextView) findViewById(R.id.tvMainMessage);
        messageAreaTextView = (TextView) findViewById(R.id.tvMessageArea);
        goBackButton = (Button) findViewById(R.id.btGoBack);
    }

    public void setOnCloseButtonClickListener(View.OnClickListener listener){
        if(closeButton != null){
            closeButton.setOnClickListener(listener);
        }
    }

    /**
     * Unlike the e-mail entry screen, this back button gets a listener and offers no way to hide
     * it.
     */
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

    public void setMainMessage(String mainMessage) {
        if (mainMessageTextView != null) {
            mainMessageTextView.setText(mainMessage);
        }
    }

    /**
     * Writes to the tvMessageArea label, which is separate from the main message set by
     * setMainMessage.
     */
    public void setSubMessage(String subMessage){
        if(messageAreaTextView != null){
            messageAreaTextView.setText(subMessage);
        }
    }

    /**
     * The label and the listener are set together, and a later call replaces the earlier
     * OnClickListener.
     */
    public void setGoBackButton(String buttonText, View.OnClickListener listener) {
        if (goBackButton != null) {
            goBackButton.setText(buttonText);
            goBackButton.setOnClickListener(listener);
        }
    }
}
