/*
 * A Dialog subclass that places rectangular regions inside a caller-supplied parent view. One
 * addClickArea overload builds a new clickable RelativeLayout with a selector background, and the
 * other positions a view the caller already has. Both size the region from an NXTouchArea: width
 * is right minus left and height is bottom minus top. The region is then offset by left and top
 * margins, so the placement takes effect when the parent honours RelativeLayout margins.
 */
package kr.co.callalin.mdev.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.callalin.npaccount.R;

public class NXDialog extends Dialog {

    /**
     * Kept so addClickArea can build its RelativeLayout with the same context the dialog was
     * created with.
     */
    private Context mContext;

    public NXDialog(Context context) {
        super(context);
        mContext = context;
    }

    public NXDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 팝업내 특정 영역을 클릭 할수 있게 처리
     */
    public View addClickArea(NXTouchArea touchArea, ViewGroup parent, View.OnClickListener clickListener) {
        // Example: an area of (10, 20, 110, 70) gives a 100x50 region with a left margin of 10 and
        // a top margin of 20.
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = touchArea.right - touchArea.left;
        layoutParams.height = touchArea.bottom - touchArea.top;
        layoutParams.topMargin = touchArea.top;
        layoutParams.leftMargin = touchArea.left;
        relativeLayout.setLayoutParams(layoutParams);
        relativeLayout.setBackgroundResource(R.drawable.dialog_click_area_selector);
        relativeLayout.setClickable(true);
        // The layout is returned so the caller can add children to it or remove it later.
        relativeLayout.setOnClickListener(clickListener);

        // It is added as the parent's last child, so it draws above children added earlier.
        parent.addView(relativeLayout);
        return relativeLayout;
    }

    /**
     * 팝업내 특정 영역에 view 를 배치
     */
    public void addClickArea(NXTouchArea touchArea, ViewGroup parent, View view) {
        // Same geometry as the other overload, applied to the caller's own view; nothing is
        // returned because the caller already holds that view.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = touchArea.right - touchArea.left;
        layoutParams.height = touchArea.bottom - touchArea.top;
        layoutParams.topMargin = touchArea.top;
        layoutParams.leftMargin = touchArea.left;
        view.setLayoutParams(layoutParams);

        parent.addView(view);
    }

    /**
     * 팝업내 특정 영역을 클릭 by 좌표
     */
    public class NXTouchArea {

        /**
         * These are package-private and read directly by addClickArea as raw layout values.
         * Because NXTouchArea is a non-static inner class, creating one needs an NXDialog
         * instance.
         */
        int left, top, right, bottom;

        public NXTouchArea(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

}
