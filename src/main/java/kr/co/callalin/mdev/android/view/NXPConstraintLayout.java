package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * ConstraintLayout whose subclass looks up its children in initView(). initView() runs once the layout's
 * children are inflated (onFinishInflate), after the subclass's own fields are initialised; a view
 * built in code calls it itself.
 */
public abstract class NXPConstraintLayout extends ConstraintLayout {

    public NXPConstraintLayout(Context context) {
        super(context);
    }

    public NXPConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
