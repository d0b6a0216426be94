/*
 * Builds one Button per title inside the dialog's plateItemContainer. Titles are grouped into
 * horizontal rows of one in portrait or two in landscape. Each button reports its index in the
 * list to the item click listener.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.callalin.npaccount.R;

import java.util.ArrayList;

/**
 * Lays the plate's item titles out as buttons in the dialog's plateItemContainer: one per row in
 * portrait, two per row in landscape. A tap reports the item's position in the list.
 */
public class NPPlateAdapter {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private final Activity activity;
    private final Dialog dialog;
    private final ArrayList<String> itemList;
    private ItemClickListener itemClickListener;

    public NPPlateAdapter(Activity activity, Dialog dialog, ArrayList<String> itemList) {
        this.activity = activity;
        this.dialog = dialog;
        this.itemList = itemList;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Clears the container first, so calling this again, for instance after a rotation, replaces
     * the old rows instead of adding to them.
     */
    public void showItem(int orientation) {
        LinearLayout container = dialog.findViewById(R.id.plateItemContainer);
        container.removeAllViews();
        int columns = orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
        LinearLayout row = null;
        for (int position = 0; position < itemList.size(); position++) {
            // A new row starts at every multiple of columns. In landscape, five items give rows
            // [0,1], [2,3] and [4]; in portrait each item gets its own row.
            if (position % columns == 0) {
                row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                container.addView(row);
            }
            Button button = new Button(activity);
            button.setText(itemList.get(position));
            final int clickedPosition = position;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read when the button is tapped, so one set after showItem
                    // still applies; with none set, a tap does nothing.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(clickedPosition);
                    }
                }
            });
            // Width 0 with weight 1 splits a row evenly between its buttons, so a lone last button
            // fills its whole row.
            row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
