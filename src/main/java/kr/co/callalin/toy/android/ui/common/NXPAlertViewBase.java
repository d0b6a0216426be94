package kr.co.callalin.toy.android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import kr.co.callalin.mdev.android.view.NXPRelativeLayout;

/**
 * Content view of the SDK's alert dialogs. Each subclass is the root of its own layout and finds its
 * title, texts and two buttons in initView(); the dialog fills it through these setters.
 */
public abstract class NXPAlertViewBase extends NXPRelativeLayout {

    public NXPAlertViewBase(Context context) {
        super(context);
    }

    public NXPAlertViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPAlertViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setTitle(String text);

    public abstract void setHeader(String text);

    public abstract void setMessage(String text);

    public abstract void setFooter(String text);

    /** The message area's greatest height in dp. */
    public abstract void setMessageMaxHeight(int height);

    /**
     * Each setter writes straight into this view, so NXPAlertDialog can fill it before the dialog
     * is shown.
     */
    public abstract void setNegativeButtonText(String text);

    /**
     * NXPAlertDialog registers wrappers here that call its own listener and then dismiss.
     * Subclasses keep the listener given.
     */
    public abstract void setNegativeButtonClickListener(View.OnClickListener listener);

    public abstract void setPositiveButtonText(String text);

    public abstract void setPositiveButtonClickListener(View.OnClickListener listener);

    public abstract void setScrollable(boolean enable);
}
