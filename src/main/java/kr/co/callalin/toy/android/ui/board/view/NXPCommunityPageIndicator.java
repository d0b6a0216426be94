/*
 * Draws pageCount circles centred across the view, sized from its height, and fills the one at
 * currentIndex with the selected colour. setPageCount and setCurrentIndex keep the index inside
 * the page range and redraw.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under the banner pager, one per banner; the dot of the current banner is filled
 * darker.
 */
public class NXPCommunityPageIndicator extends View {

    private static final int COLOR_SELECTED = 0xFF555555;
    private static final int COLOR_NORMAL = 0xFFC3C3C3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int currentIndex;

    public NXPCommunityPageIndicator(Context context) {
        super(context);
    }

    public NXPCommunityPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPCommunityPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A negative count is treated as zero, and an index left beyond the new count goes back to the
     * first dot. Zero pages also hides the view; INVISIBLE keeps its space in the layout.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = Math.max(pageCount, 0);
        if (currentIndex >= this.pageCount) {
            currentIndex = 0;
        }
        // A single banner needs no indicator.
        setVisibility(this.pageCount > 1 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    /**
     * Out-of-range values, such as 3 when there are three pages, are ignored and the old dot stays
     * selected.
     */
    public void setCurrentIndex(int currentIndex) {
        if (currentIndex < 0 || currentIndex >= pageCount) {
            return;
        }
        this.currentIndex = currentIndex;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 1) {
            return;
        }

        // Each dot's diameter is half the view's height, and the gap between dots equals one
        // diameter. With height 20, width 200 and three pages: radius 5, gap 10, total width 50,
        // so the centres fall at 80, 100 and 120.
        float radius = getHeight() / 4f;
        float gap = radius * 2;
        float totalWidth = pageCount * radius * 2 + (pageCount - 1) * gap;
        float x = (getWidth() - totalWidth) / 2f + radius;
        float y = getHeight() / 2f;

        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == currentIndex ? COLOR_SELECTED : COLOR_NORMAL);
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + gap;
        }
    }
}
