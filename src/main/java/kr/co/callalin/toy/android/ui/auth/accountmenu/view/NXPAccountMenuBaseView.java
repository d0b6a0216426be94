package kr.co.callalin.toy.android.ui.auth.accountmenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuOnClickListener;

/**
 * The plain account-menu screens (initial, link, code entry, code display, message): back and the
 * screen's buttons go to the state's listener, close to the dialog's, as in
 * NXPAccountMenuSelectPlatformView.
 */
abstract class NXPAccountMenuBaseView extends NXPLinearLayout implements NXPAccountMenuOnClickListener {
    /**
     * Both listeners must be set before the first tap, because onSwallowClick calls them without a
     * null check.
     */
    private View.OnClickListener buttonClickListener;
    private View.OnClickListener closeButtonClickListener;

    NXPAccountMenuBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ids of the buttons that report to the state's listener besides back.
     */
    abstract int[] getButtonIds();

    @Override
    protected void initView() {
        // Ids missing from a layout are skipped, so a screen need not carry both back and close.
        listen(R.id.backBtn);
        listen(R.id.closeBtn);
        for (int id : getButtonIds()) {
            listen(id);
        }
    }

    private void listen(int id) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(onSwallowClickListener);
        }
    }

    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            // Close is told apart by id. Every other id, back included, goes to the state's
            // listener, which must handle or ignore back.
            if (v.getId() == R.id.closeBtn) {
                closeButtonClickListener.onClick(v);
            } else {
                buttonClickListener.onClick(v);
            }
        }
    };

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.buttonClickListener = onClickListener;
    }

    @Override
    public void setCloseButtonClickListener(View.OnClickListener onClickListener) {
        this.closeButtonClickListener = onClickListener;
    }
}
