/*
 * A linear-layout view that shows localized text for a title, an Android button, an iOS button and
 * a description, and routes clicks on those two buttons and on the back and close controls through
 * one shared click handler. Close clicks go to the listener given to setCloseButtonClickListener.
 * Every other click goes to the listener given to setOnClickListener. Both listeners should be set
 * before the user can tap, because the shared handler calls them directly.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuOnClickListener;

/**
 * View class of layout for selecting the platform of another device to link.
 *
 */
public class NXPAccountMenuSelectPlatformView extends NXPLinearLayout implements NXPAccountMenuOnClickListener {
    /**
     * Receives clicks from both platform buttons and the back button; the tapped child view is
     * passed through, so its id tells them apart.
     */
    private View.OnClickListener buttonClickListener;
    private View.OnClickListener closeButtonClickListener;

    public NXPAccountMenuSelectPlatformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPAccountMenuSelectPlatformView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // Each lookup below is null-guarded, so a layout that lacks any of these ids still
        // initializes the views it does have.
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getContext());
        TextView textView = findViewById(R.id.title);
        if(textView != null) {
            textView.setText(localeManager.getString(R.string.npres_account_menu_add_device_btn));
        }
        Button button = findViewById(R.id.account_menu_select_android_link_other_device_btn);
        if(button != null) {
            button.setText(localeManager.getString(R.string.npres_account_menu_link_other_device_os_android));
            button.setOnClickListener(onSwallowClickListener);
        }
        button = findViewById(R.id.account_menu_select_ios_link_other_device_btn);
        if(button != null) {
            button.setText(localeManager.getString(R.string.npres_account_menu_link_other_device_os_ios));
            button.setOnClickListener(onSwallowClickListener);
        }
        textView = findViewById(R.id.account_menu_select_os_link_other_device_desc);
        if(textView != null) {
            textView.setText(localeManager.getString(R.string.npres_account_menu_link_other_device_os_select_desc));
        }
        View view = findViewById(R.id.backBtn);
        if(view != null) {
            view.setOnClickListener(onSwallowClickListener);
        }
        view = findViewById(R.id.closeBtn);
        if(view != null) {
            view.setOnClickListener(onSwallowClickListener);
        }
    }

    /**
     * Shared by all four clickable children, it separates them only by the close button id. The
     * listener behind buttonClickListener must check v.getId() itself to tell Android, iOS and
     * back apart.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            if(v.getId() == R.id.closeBtn){
                closeButtonClickListener.onClick(v);
            } else {
                buttonClickListener.onClick(v);
            }
        }
    };

    /**
     * Overrides View.setOnClickListener: the listener is not attached to this layout but stored
     * for clicks on its child buttons.
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.buttonClickListener = onClickListener;
    }

    @Override
    public void setCloseButtonClickListener(OnClickListener onClickListener) {
        this.closeButtonClickListener = onClickListener;
    }

}
