/*
 * Lays out the account unregister screen: a title bar with its back button hidden, the signed-in
 * user's name, an icon for the login type, and an unregister button. initView caches the views.
 * Each setter fills its view and does nothing when that view is missing from the layout.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;

public class NXPNexonUnregisterView extends NXPLinearLayout {

    private TextView titleTextView;
    private ImageButton closeButton;
    private TextView userNameTextView;
    private ImageView loginTypeImageView;
    private Button nexonUnregisterButton;

    public NXPNexonUnregisterView(Context context) {
        super(context);
    }

    public NXPNexonUnregisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPNexonUnregisterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.title);
        closeButton = findViewById(R.id.closeBtn);
        View backView = findViewById(R.id.backBtn);
        if(backView != null){
            backView.setVisibility(View.INVISIBLE);
        }
        userNameTextView = findViewById(R.id.login_text);
        loginTypeImageView = findViewById(R.id.login_type_icon);
        nexonUnregisterButton = findViewById(R.id.nexon_unregister_button);
    }

    public void setOnCloseButtonClickListener(View.OnClickListener clickListener){
        if(closeButton != null){
            closeButton.setOnClickListener(clickListener);
        }
    }

    public void setTitle(String title){
        if(titleTextView != null){
            titleTextView.setText(title);
        }
    }

    /**
     * Takes a Spannable so that styling built by the caller is kept in the displayed name.
     */
    public void setUserNameText(Spannable spannable) {
        if(userNameTextView != null){
            userNameTextView.setText(spannable);
        }
    }

    public void setLoginTypeIcon(int loginType) {
        if(loginTypeImageView != null){
            // NPLoginUIUtil maps the login type to a drawable id. A result of -1 means that type
            // has no icon, and the current image is then left unchanged.
            int loginIconType = NPLoginUIUtil.loginIconType(loginType);
            if (loginIconType != -1){
                loginTypeImageView.setImageResource(loginIconType);
            }
        }
    }

    /**
     * The button is also made VISIBLE here, so a layout that starts with it hidden shows it only
     * after a caller supplies its text and click listener.
     */
    public void setOnNexonUnregisterButton(String buttonText, View.OnClickListener clickListener) {
        if(nexonUnregisterButton != null) {
            nexonUnregisterButton.setVisibility(VISIBLE);
            nexonUnregisterButton.setText(buttonText);
            nexonUnregisterButton.setOnClickListener(clickListener);
        }
    }
}
