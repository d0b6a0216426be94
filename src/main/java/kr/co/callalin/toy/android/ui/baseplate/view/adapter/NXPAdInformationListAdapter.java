/*
 * Backs a list of ad-information switches. Each row is a NXPSimpleListSwitchItem showing an item's
 * title, checked state, enabled state and its row position. The row layout is picked once, when
 * the class loads, by API level. When any row's switch changes, the shared switchListener maps the
 * stored position back to the item and forwards the button and item to the registered
 * ItemClickListener. toggleSwitch flips an item's checked flag and redraws the list.
 */
package kr.co.callalin.toy.android.ui.baseplate.view.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.toy.android.ui.baseplate.view.adapter.model.NXPAdInformationItem;
import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListSwitchItem;

public class NXPAdInformationListAdapter extends ArrayAdapter<NXPAdInformationItem> {

    /**
     * Set in the static block below: the switchcompat layout on Lollipop and above, the plain
     * switch layout below that. It is used both for the super constructor and for inflating rows.
     */
    private static int LISTIVEW_ITEM_REOUSCE_ID;

    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onClickItem(CompoundButton buttonView, NXPAdInformationItem item);
    }

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LISTIVEW_ITEM_REOUSCE_ID = R.layout.nxp_simple_list_view_switchcompat_item;
        } else {
            LISTIVEW_ITEM_REOUSCE_ID = R.layout.nxp_simple_list_view_switch_item;
        }
    }

    private NXPSimpleListSwitchItem.CheckedChangedListener switchListener = new NXPSimpleListSwitchItem.CheckedChangedListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonview, boolean isChecked, int position) {
            ToyLog.d("listview item changed:" + buttonview + " isChecked:" + isChecked + "  position:" + position);

            // Negative positions are dropped here, before getItem would be called with an index
            // outside the list.
            if (position < 0) {
                return;
            }

            NXPAdInformationItem nxAdInformationItem = getItem(position);

            if (itemClickListener != null) {
                itemClickListener.onClickItem(buttonview, nxAdInformationItem);
            }

        }
    };

    public NXPAdInformationListAdapter(Context context, List<NXPAdInformationItem> adInformationItems) {
        super(context, LISTIVEW_ITEM_REOUSCE_ID, adInformationItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NXPAdInformationItem item = getItem(position);

        // The listener is attached only when a row is inflated. Recycled rows keep it, and
        // setPosition below keeps the position it reports current.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(LISTIVEW_ITEM_REOUSCE_ID, parent, false);
            NXPSimpleListSwitchItem switchItem = (NXPSimpleListSwitchItem) convertView;

            switchItem.setOnCheckedChangeListener(switchListener);
        } else if (!(convertView instanceof NXPSimpleListSwitchItem)) {
            return convertView;
        }

        NXPSimpleListSwitchItem switchItem = (NXPSimpleListSwitchItem) convertView;
        switchItem.setText(item.getTitle());
        switchItem.setChecked(item.isChecked());
        switchItem.setEnabled(item.isEnabled());
        switchItem.setPosition(position);

        return switchItem;
    }

    /**
     * Changes the item in place, then calls notifyDataSetChanged so getView rebinds the visible
     * rows with the new state. It does not call the ItemClickListener.
     */
    public void toggleSwitch(NXPAdInformationItem adInformationItem) {
        adInformationItem.setChecked(!adInformationItem.isChecked());
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
