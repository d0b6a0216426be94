/*
 * An alert view that adds an image, a message and a description to its parent alert. initView runs
 * the parent's setup first, then looks up these three views by id.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalin.npaccount.R;

public class NXPYoutubeRewardAlertView extends NXPAlertView {
    private ImageView imageView;
    private TextView messageTextView;
    private TextView descriptionTextView;

    public NXPYoutubeRewardAlertView(Context context) {
        super(context);
    }

    public NXPYoutubeRewardAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPYoutubeRewardAlertView(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        // The parent's setup must run first so the base alert views exist before these lookups.
        super.initView();

        imageView = findViewById(R.id.alert_image);
        messageTextView = findViewById(R.id.alert_dialog_message);
        descriptionTextView = findViewById(R.id.alert_dialog_description);
    }


    /**
     * These setters do not null-check, so they depend on initView having found all three views.
     */
    public void setImageResource(int resId) {
        this.imageView.setImageResource(resId);
    }

    public void setMessageText(String text) {
        this.messageTextView.setText(text);
    }

    public void setDescriptionText(String text) {
        this.descriptionTextView.setText(text);
    }

}
