/*
 * Shows the sign-up choice screen. initView looks up the title, the close and back buttons, an
 * email sign-up button, a Google sign-up area with a separate label, and a description text. The
 * setters then fill in texts and attach callers' listeners directly to those views. Each setter
 * checks its view for null, so it does nothing before initView runs or when the layout lacks that
 * view.
 */
package kr.co.callalin.android.sns.nxcom.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPRelativeLayout;

public class NXPNexonSignUpView extends NXPRelativeLayout {

    private TextView titleTextView;
    private ImageButton closeButton;
    private ImageButton backButton;
    private Button nxComSignUpByEmail;
    private View nxComSignUpByGoogle;
    private TextView nxComSignUpByGoogleText;
    private TextView descriptionTextView;

    public NXPNexonSignUpView(Context context) {
        super(context);
    }

    public NXPNexonSignUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPNexonSignUpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        closeButton = (ImageButton) findViewById(R.id.closeBtn);
        backButton = (ImageButton) findViewById(R.id.backBtn);
        nxComSignUpByEmail = (Button) findViewById(R.id.nxjoin_select_email_btn);
        nxComSignUpByGoogle = findViewById(R.id.nxjoin_select_gplus_btn);
        nxComSignUpByGoogleText =  (TextView) findViewById(R.id.nxjoin_select_gplus_text);
        descriptionTextView = (TextView) findViewById(R.id.nxjoin_gplus_description);
    }

    /**
     * The listener is attached directly to the button. There is no shared handler here, so each
     * call replaces the button's previous listener.
     */
    public void setOnCloseButtonClickListener(OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    public void setOnBackButtonClickListener(OnClickListener listener) {
        if (backButton != null) {
            backButton.setOnClickListener(listener);
        }
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setDescriptionText(String text) {
        if (descriptionTextView != null) {
            descriptionTextView.setText(text);
        }
    }

    /**
     * The text and the listener go onto the same button, and only when that button exists.
     */
    public void setEmailSignUpButton(String text, OnClickListener listener) {
        if (nxComSignUpByEmail != null) {
            nxComSignUpByEmail.setText(text);
            nxComSignUpByEmail.setOnClickListener(listener);
        }
    }

    /**
     * The clickable area and its label are separate views. The text goes to the label only if the
     * label exists, while the listener goes on the area. If the area is missing, neither is set,
     * even when the label exists.
     */
    public void setGoogleSignUpButton(String text, OnClickListener listener) {
        if (nxComSignUpByGoogle != null) {
            if (nxComSignUpByGoogleText != null) {
                nxComSignUpByGoogleText.setText(text);
            }
            nxComSignUpByGoogle.setOnClickListener(listener);
        }
    }
}
