/*
 * Code entry screen of the account menu, where a code from another device is typed in. Back, close
 * and the one code button are wired by the base view; the owner reads the text with getLinkCode
 * and shows or hides the error line under the input.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callalin.npaccount.R;

/**
 * Code entry screen: the code from the other device and the server's error under it.
 */
public class NXPAccountMenuConfirmCodeView extends NXPAccountMenuBaseView {

    public NXPAccountMenuConfirmCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int[] getButtonIds() {
        return new int[]{R.id.account_menu_link_other_device_code_btn};
    }

    public String getLinkCode() {
        // Returns the input exactly as typed, possibly empty; nothing is trimmed or checked here.
        return ((EditText) findViewById(R.id.account_menu_link_other_device_code_input)).getText().toString();
    }

    public void setErrorDescriptionVisibility(int visibility) {
        findViewById(R.id.account_menu_link_other_device_code_error).setVisibility(visibility);
    }

    public void setErrorText(String errorText) {
        TextView errorView = findViewById(R.id.account_menu_link_other_device_code_error);
        // Setting a text also makes the line visible, so callers need no separate visibility call.
        errorView.setText(errorText);
        errorView.setVisibility(View.VISIBLE);
    }
}
