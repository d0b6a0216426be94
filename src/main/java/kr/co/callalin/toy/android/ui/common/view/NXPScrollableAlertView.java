/*
 * Binds an alert layout to the NXPAlertViewBase setters: a title with a separator, header, message
 * and footer texts inside a scroll view, and two buttons. initView looks up all the views and
 * attaches one shared, id-routed click listener to both buttons. Unlike the simpler alert views,
 * the header, footer, scrolling and message-height setters all act here. setScrollable toggles
 * scrolling on the NPScrollView, and setMessageMaxHeight caps the message area when the text would
 * be taller than a given height in dp. Each setter checks its view for null first.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.util.NXGraphicUtil;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.common.NPScrollView;
import kr.co.callalin.toy.android.ui.common.NXPAlertViewBase;

public class NXPScrollableAlertView extends NXPAlertViewBase {

    // View
    private NPScrollView scrollView;
    private TextView headerTextView;
    private TextView contentsTextView;
    private TextView footerTextView;
    private View headerSeperatorView;
    private TextView titleTextView;
    private Button positiveButton;
    private Button negativeButton;
    /**
     * Container whose layout params setMessageMaxHeight replaces in order to cap the message
     * height.
     */
    private LinearLayout messageContentsLayout;

    // Listener
    private View.OnClickListener positiveBtnClickListener;
    private View.OnClickListener negativeBtnClickListener;
    /**
     * Both buttons share this listener; a click is forwarded by id and dropped if the matching
     * listener is not set yet.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            int viewId = v.getId();

            if (viewId == R.id.alert_btn_positive) {
                if (positiveBtnClickListener != null) {
                    positiveBtnClickListener.onClick(v);
                }
            } else if (viewId == R.id.alert_btn_negative) {
                if (negativeBtnClickListener != null) {
                    negativeBtnClickListener.onClick(v);
                }
            }
        }
    };

    public NXPScrollableAlertView(Context context) {
        super(context);
    }

    public NXPScrollableAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPScrollableAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) this.findViewById(R.id.alert_dialog_title);
        messageContentsLayout = (LinearLayout) this.findViewById(R.id.alert_message_contnets);
        scrollView = (NPScrollView) this.findViewById(R.id.alert_scroll_view);
        headerTextView = (TextView) this.findViewById(R.id.alert_text_header);
        contentsTextView = (TextView) this.findViewById(R.id.alert_text_contents);
        footerTextView = (TextView) this.findViewById(R.id.alert_text_footer);
        headerSeperatorView = this.findViewById(R.id.alert_header_line);

        // positive button
        positiveButton = (Button) this.findViewById(R.id.alert_btn_positive);
        positiveButton.setOnClickListener(onSwallowClickListener);

        // negative button
        negativeButton = (Button) this.findViewById(R.id.alert_btn_negative);
        negativeButton.setOnClickListener(onSwallowClickListener);
    }

    private void adjustHeaderView(boolean isShown){
        int visibility = isShown ? View.VISIBLE : View.GONE;

        if (titleTextView != null) {
            titleTextView.setVisibility(visibility);
        }

        if (headerSeperatorView != null) {
            headerSeperatorView.setVisibility(visibility);
        }
    }

    @Override
    public void setScrollable(boolean enable) {
        if (scrollView == null) {
            ToyLog.d("scrollView is null");
            return;
        }
        // Passes the flag straight to the scroll view; a missing scroll view is only logged.
        scrollView.setScrollEnabled(enable);
    }

    @Override
    public void setTitle(String text) {
        if (titleTextView == null) {
            ToyLog.d("titleTextview is null");
            return;
        }

        titleTextView.setText(text);

        // A title rejected by isNotNull hides both the title and its separator with GONE.
        adjustHeaderView(NXStringUtil.isNotNull(text));
    }

    @Override
    public void setHeader(String text) {
        if (headerTextView != null) {
            headerTextView.setText(text);
        }
    }

    @Override
    public void setMessage(String text) {
        if (contentsTextView != null) {
            contentsTextView.setText(text);
        }
    }

    @Override
    public void setFooter(String text) {
        if (footerTextView != null) {
            footerTextView.setText(text);
        }
    }

    @Override
    public void setMessageMaxHeight(int height) {

        // Needs both the container and the text view; if either one is missing, the call does
        // nothing.
        if (messageContentsLayout != null && contentsTextView != null) {

            int maxHeight = 0;

            // Zero for both measure specs means MeasureSpec.UNSPECIFIED with size 0, so the text
            // view reports its full natural height, unconstrained by the current layout.
            contentsTextView.measure(0, 0);

            // convert to pixel from dp
            maxHeight = NXGraphicUtil.dipToPix(getContext(), height);

            // The cap is only ever applied, never lifted. For example, height 200 becomes
            // maxHeight, 200dp in pixels; text measured taller than that fixes the container at
            // that height. Shorter text leaves the layout params as they were, including a cap set
            // by an earlier call.
            if (contentsTextView.getMeasuredHeight() > maxHeight) {
                // The new params replace the existing ones entirely, so any margins or weight on
                // the container are reset to the LinearLayout defaults.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, maxHeight);
                messageContentsLayout.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void setNegativeButtonText(String text) {
        if (negativeButton == null) {
            ToyLog.d("negativeButton is null");
            return;
        }

        // Rejected text leaves the button's label and visibility as they were; accepted text sets
        // the label and shows the button.
        if (NXStringUtil.isNotNull(text)) {
            negativeButton.setText(text);
            negativeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setNegativeButtonClickListener(View.OnClickListener listener) {
        negativeBtnClickListener = listener;
    }

    @Override
    public void setPositiveButtonText(String text) {
        if (positiveButton == null) {
            ToyLog.d("positiveButton is null");
            return;
        }

        // Only the label changes; this class never alters the positive button's visibility.
        if (NXStringUtil.isNotNull(text)) {
            positiveButton.setText(text);
        }
    }

    @Override
    public void setPositiveButtonClickListener(View.OnClickListener listener) {
        positiveBtnClickListener = listener;
    }
}
