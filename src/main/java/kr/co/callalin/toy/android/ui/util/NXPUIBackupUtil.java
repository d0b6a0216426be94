/*
 * Snapshots and reapplies the state of chosen views by id. backupViewDataFromDialog reads each
 * view's visibility, enabled state and, for TextViews, text into ViewData entries.
 * restoreViewDataToDialog looks each id up in the dialog's current views and writes the values
 * back. The backup must be taken before the content changes and the restore after it.
 */
package kr.co.callalin.toy.android.ui.util;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries what the user sees in a dialog's views (visibility, enabled state, text) across a new
 * content view, e.g. when the dialog lays itself out again for another orientation.
 */
public class NXPUIBackupUtil {

    /**
     * One view's saved state; text is null when the view wasn't a TextView.
     */
    public static class ViewData {
        final int viewId;
        final int visibility;
        final boolean enabled;
        final CharSequence text;

        ViewData(int viewId, int visibility, boolean enabled, CharSequence text) {
            this.viewId = viewId;
            this.visibility = visibility;
            this.enabled = enabled;
            this.text = text;
        }
    }

    public static List<ViewData> backupViewDataFromDialog(Dialog dialog, List<Integer> viewIds) {
        List<ViewData> viewData = new ArrayList<>();
        for (int viewId : viewIds) {
            View view = dialog.findViewById(viewId);
            // Ids with no view are skipped, so the list can be shorter than viewIds; a null id in
            // viewIds throws on unboxing.
            if (view != null) {
                CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
                viewData.add(new ViewData(viewId, view.getVisibility(), view.isEnabled(), text));
            }
        }
        return viewData;
    }

    public static void restoreViewDataToDialog(Dialog dialog, List<ViewData> viewData) {
        for (ViewData data : viewData) {
            View view = dialog.findViewById(data.viewId);
            // Ids missing from the new content are skipped without error.
            if (view == null) {
                continue;
            }
            view.setVisibility(data.visibility);
            view.setEnabled(data.enabled);
            // A null text leaves the view's current text as it is.
            if (data.text != null && view instanceof TextView) {
                ((TextView) view).setText(data.text);
            }
        }
    }
}
