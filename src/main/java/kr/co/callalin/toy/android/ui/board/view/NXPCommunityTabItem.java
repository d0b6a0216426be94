package kr.co.callalin.toy.android.ui.board.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * One tab of the community tab bar: an icon whose selector drawable follows the tab's selected
 * state.
 */
public class NXPCommunityTabItem extends ImageView {

    public NXPCommunityTabItem(Context context) {
        super(context);
    }

    public NXPCommunityTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPCommunityTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * CENTER_INSIDE shrinks a large icon to fit the tab but never enlarges a small one.
     */
    public void setIconResource(int resId) {
        setScaleType(ScaleType.CENTER_INSIDE);
        setImageResource(resId);
    }
}
