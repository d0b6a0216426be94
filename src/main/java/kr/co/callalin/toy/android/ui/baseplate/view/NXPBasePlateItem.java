/*
 * Draws one tappable cell of the base plate grid: a title, an icon and an inner container that
 * carries the border drawable. initView caches the three child views. Each setter writes to its
 * view only if that view was found, so calls made against a layout missing one of the ids have no
 * effect.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPBasePlateItem extends NXPLinearLayout {
    private TextView baseplateTitle;
    private ImageView baseplateIcon;
    private View containerView;

    public NXPBasePlateItem(Context context) {
        super(context);
    }

    public NXPBasePlateItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPBasePlateItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        baseplateTitle = findViewById(R.id.baseplate_item_title);
        baseplateIcon = findViewById(R.id.baseplate_icon);
        containerView = findViewById(R.id.baseplate_item);
    }

    public void setTitle(String title){
        if(baseplateTitle != null){
            baseplateTitle.setText(title);
        }
    }

    /**
     * Overridden so the background goes on the inner container rather than on this layout itself.
     * NXPBaseplateView applies its border selectors through this method.
     */
    @Override
    public void setBackgroundResource(int resid) {
        if(containerView != null){
            containerView.setBackgroundResource(resid);
        }
    }

    /**
     * The icon is set as the ImageView's background, not as its image source; setIconResource does
     * the same from a resource id.
     */
    public void setIcon(Drawable drawable){
        if(baseplateIcon != null){
            baseplateIcon.setBackground(drawable);
        }
    }

    public void setIconResource(int resouceId){
        if(baseplateIcon != null){
            baseplateIcon.setBackgroundResource(resouceId);
        }
    }
}
