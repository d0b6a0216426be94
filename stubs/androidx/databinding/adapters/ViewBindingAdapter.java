// Stand-in for androidx.databinding:databinding-adapters' ViewBindingAdapter (not served by the
// registry): paddings given in pixels as float, rounded to whole pixels.
package androidx.databinding.adapters;

import android.view.View;

public class ViewBindingAdapter {
    public static void setPaddingTop(View view, float paddingTop) {
        view.setPadding(view.getPaddingLeft(), toPixelSize(paddingTop), view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setPaddingBottom(View view, float paddingBottom) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), toPixelSize(paddingBottom));
    }

    /** Rounds to the nearest pixel, but keeps a non-zero padding at least one pixel. */
    private static int toPixelSize(float pixels) {
        int result = (int) (pixels + 0.5f);
        if (result != 0 || pixels == 0) {
            return result;
        }
        return pixels > 0 ? 1 : -1;
    }
}
