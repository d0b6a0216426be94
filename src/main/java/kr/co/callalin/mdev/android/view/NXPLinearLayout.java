package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/**
 * LinearLayout whose subclass looks up its children in initView(). initView() runs once the layout's
 * children are inflated (onFinishInflate), after the subclass's own fields are initialised; a view
 * built in code calls it itself.
 */
public abstract class NXPLinearLayout extends LinearLayout {

    public NXPLinearLayout(Context context) {
        super(context);
    }

    public NXPLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Called after super, so every XML child exists for findViewById. The subclass's field
        // initialisers have already run, because inflation finishes after construction.
        initView();
    }

    protected abstract void initView();
}
