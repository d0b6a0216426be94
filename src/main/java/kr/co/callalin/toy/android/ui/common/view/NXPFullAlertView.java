/*
 * Binds a full alert layout to the NXPAlertViewBase setters: a title, a message, positive and
 * negative buttons, and a close button. Every button lookup is null-checked, so a layout that
 * lacks a button leaves it unwired. One shared listener forwards clicks by view id to three
 * caller-set listeners; the close listener is set through a method of this class. Unlike the other
 * alert views, the button text setters here always show the button, whatever the text.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.common.NXPAlertViewBase;

public class NXPFullAlertView extends NXPAlertViewBase {

    // View
    private TextView titleTextView;
    private TextView contentsTextView;
    private Button positiveButton;
    private Button negativeButton;

    // Listener
    private View.OnClickListener positiveButtonClickListener;
    private View.OnClickListener negativeButtonClickListener;
    /**
     * Set only through setOnCloseButtonClickListener; a close click with no listener stored does
     * nothing.
     */
    private View.OnClickListener closeButtonClickListener;

    /**
     * Routes the three clickable views by id; any other id, or a matching id with no listener
     * stored, is ignored.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            int viewId = v.getId();

            if (viewId == R.id.closeBtn) {
                if (closeButtonClickListener != null) {
                    closeButtonClickListener.onClick(v);
                }
            } else if (viewId == R.id.fullAlertViewNegativeButton) {
                if (negativeButtonClickListener != null) {
                    negativeButtonClickListener.onClick(v);
                }
            } else if (viewId == R.id.fullAlertViewPositiveButton) {
                if (positiveButtonClickListener != null) {
                    positiveButtonClickListener.onClick(v);
                }
            }
        }
    };

    public NXPFullAlertView(Context context) {
        super(context);
    }

    public NXPFullAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPFullAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        contentsTextView = (TextView) findViewById(R.id.fullAlertViewContentsTextView);

        positiveButton = (Button) findViewById(R.id.fullAlertViewPositiveButton);
        if(positiveButton != null){
            positiveButton.setOnClickListener(onSwallowClickListener);
        }

        negativeButton = (Button) findViewById(R.id.fullAlertViewNegativeButton);
        if(negativeButton != null){
            negativeButton.setOnClickListener(onSwallowClickListener);
        }

        // Looked up only to attach the shared listener and not kept in a field; nothing else in
        // this class touches it.
        View closeBtn = findViewById(R.id.closeBtn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(onSwallowClickListener);
        }
    }

    @Override
    public void setTitle(final String text) {
        // Only sets the text; the title view's visibility stays as it is, even for empty text.
        if (titleTextView != null) {
            titleTextView.setText(text);
        }
    }

    @Override
    public void setHeader(String text) {
        // 사용 하지 않는 함수
    }

    @Override
    public void setMessage(final String text) {
        if (contentsTextView != null) {
            contentsTextView.setText(text);
        }
    }

    @Override
    public void setFooter(String text) {
        // 사용 하지 않는 함수
    }

    @Override
    public void setMessageMaxHeight(int height) {
        // 사용 하지 않는 함수
    }

    @Override
    public void setNegativeButtonText(final String text) {
        // Any text, null included, makes the button visible; there is no empty-text check here.
        if (negativeButton != null) {
            negativeButton.setText(text);
            negativeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setNegativeButtonClickListener(final View.OnClickListener onClickListener) {
        negativeButtonClickListener = onClickListener;
    }

    @Override
    public void setPositiveButtonText(final String text) {
        // Same rule as the negative button: every call makes the positive button visible.
        if (positiveButton != null) {
            positiveButton.setText(text);
            positiveButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPositiveButtonClickListener(final View.OnClickListener onClickListener) {
        positiveButtonClickListener = onClickListener;
    }

    /**
     * Replacing this takes effect on the next click, because the shared listener reads the field
     * at click time.
     */
    public void setOnCloseButtonClickListener(View.OnClickListener onClickListener) {
        closeButtonClickListener = onClickListener;
    }

    @Override
    public void setScrollable(boolean enable) {
        // 사용 하지 않는 함수
    }
}
