/*
 * A RecyclerView adapter that shows login history as a header row, middle rows and a footer row.
 * The constructor builds its own list with null placeholders for the header and footer. When the
 * given list is null, one more null makes a single empty-state row. getItemViewType picks the row
 * type from the position alone, and onCreateViewHolder also uses isNoData to choose between an
 * empty holder and a data holder. Each holder binds its layout from its constructor through
 * setBinding and shares the orientation and isEmailShown observables, so a change to either one
 * reaches every bound row. setItemDecoration adds a divider drawn below each visible child except
 * the last.
 */
package kr.co.callalin.toy.android.ui.auth.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.R;
import com.callalin.npaccount.databinding.NxpLoginHistoryDataRowBinding;
import com.callalin.npaccount.databinding.NxpLoginHistoryFooterRowBinding;
import com.callalin.npaccount.databinding.NxpLoginHistoryHeaderRowBinding;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;

public class NXPLoginHistoryListAdapter extends RecyclerView.Adapter<NXPLoginHistoryListAdapter.LoginHistoryRowViewHolder> {
    private final Context context;
    private final List<NXPToyLoginHistory> historyList;
    /**
     * Shared with every row binding; the caller keeps ownership and may change it to restyle all
     * rows.
     */
    private final ObservableInt orientation;
    private final ObservableBoolean isEmailShown;

    private final int VIEWTYPE_HEADER = 0;
    private final int VIEWTYPE_FOOTER = 1;
    private final int VIEWTYPE_DATA = 2;

    /**
     * Set only in the constructor, so the choice between empty and data rows never changes after
     * construction.
     */
    private boolean isNoData = false;

    protected abstract class LoginHistoryRowViewHolder extends RecyclerView.ViewHolder{
        public LoginHistoryRowViewHolder(View itemView) {
            super(itemView);

            // Runs inside the base constructor, before any subclass field initializers.
            setBinding();
        }

        public abstract void setBinding();
    }

    public NXPLoginHistoryListAdapter(Context context, List<NXPToyLoginHistory> historyList, ObservableInt orientation, ObservableBoolean isEmailShown) {
        this.context = context;
        this.orientation = orientation;
        this.isEmailShown = isEmailShown;

        //placeholder entries for the header and footer rows surround the data
        this.historyList = new ArrayList<NXPToyLoginHistory>();
        this.historyList.add(null); //header
        // Only a null list gives the empty state. A null list yields [null, null, null], so the
        // count is 3: header, empty row and footer. An empty non-null list yields a count of 2,
        // with just a header and a footer. A list of two entries yields a count of 4, with data at
        // positions 1 and 2.
        if(historyList == null) {
            this.historyList.add(null); //empty row
            isNoData = true;
        }
        else {
            this.historyList.addAll(historyList);
        }
        this.historyList.add(null); //footer
    }

    @Override
    public NXPLoginHistoryListAdapter.LoginHistoryRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LoginHistoryRowViewHolder viewHolder;
        switch(viewType) {
            case VIEWTYPE_HEADER:
                viewHolder = new NXPLoginHistoryListAdapter.HeaderRowViewHolder(inflater.inflate(R.layout.nxp_login_history_header_row, parent,false));
                break;
            case VIEWTYPE_FOOTER:
                viewHolder = new NXPLoginHistoryListAdapter.FooterRowViewHolder(inflater.inflate(R.layout.nxp_login_history_footer_row, parent, false));
                break;
            default:
                // Because isNoData is fixed, every middle position becomes an empty row when the
                // list was null.
                if(isNoData == true) {
                    viewHolder = new NXPLoginHistoryListAdapter.EmptyHistoryRowViewHolder(inflater.inflate(R.layout.nxp_login_history_empty_row, parent,false));
                }
                else {
                    viewHolder = new NXPLoginHistoryListAdapter.HistoryDataRowViewHolder(inflater.inflate(R.layout.nxp_login_history_data_row, parent,false));
                }
                break;

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NXPLoginHistoryListAdapter.LoginHistoryRowViewHolder holder, int position) {
        // Header, footer and empty rows bind everything in setBinding, so only data rows need a
        // per-position item. The position indexes historyList directly because the header
        // placeholder sits at index 0.
        if(holder instanceof NXPLoginHistoryListAdapter.HistoryDataRowViewHolder) {
            NXPToyLoginHistory item = historyList.get(position);
            ((NXPLoginHistoryListAdapter.HistoryDataRowViewHolder) holder).initView(item);
        }
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The count is never below 2, so position 0 and the last position are always different
        // rows.
        if(position == 0) {
            return VIEWTYPE_HEADER;
        }
        else if(position == getItemCount() - 1) {
            return VIEWTYPE_FOOTER;
        }
        else {
            return VIEWTYPE_DATA;
        }
    }

    public class HeaderRowViewHolder extends NXPLoginHistoryListAdapter.LoginHistoryRowViewHolder {
        public HeaderRowViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setBinding() {
            NxpLoginHistoryHeaderRowBinding rowBinding = DataBindingUtil.bind(itemView);
            if(rowBinding != null) {
                rowBinding.setOrientation(orientation);
                rowBinding.setIsEmailShown(isEmailShown);

                // Passed as a plain boolean rather than an observable, matching the fixed
                // isNoData.
                rowBinding.setIsNoData(isNoData);
            }
        }
    }

    public class FooterRowViewHolder extends NXPLoginHistoryListAdapter.LoginHistoryRowViewHolder {
        public FooterRowViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setBinding() {
            NxpLoginHistoryFooterRowBinding rowBinding = DataBindingUtil.bind(itemView);
            if(rowBinding != null) {
                rowBinding.setOrientation(orientation);
                rowBinding.setIsEmailShown(isEmailShown);
                rowBinding.setIsNoData(isNoData);

                rowBinding.setOnClickShowAccountEmailInfo(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting the shared observable shows email on the header, the footer and
                        // the data rows at once.
                        isEmailShown.set(true);
                    }
                });
            }
        }
    }

    public class HistoryDataRowViewHolder extends NXPLoginHistoryListAdapter.LoginHistoryRowViewHolder {
        /**
         * Must stay without an initializer. setBinding assigns this field during the base
         * constructor, and an initializer such as = null would run afterward and erase the
         * binding.
         */
        private NxpLoginHistoryDataRowBinding rowBinding;

        public HistoryDataRowViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setBinding() {
            rowBinding = DataBindingUtil.bind(itemView);
            if(rowBinding != null) {
                rowBinding.setOrientation(orientation);
                rowBinding.setIsEmailShown(isEmailShown);
            }
        }

        public void initView(NXPToyLoginHistory item) {
            rowBinding.setLoginHistory(item);
        }
    }

    public class EmptyHistoryRowViewHolder extends NXPLoginHistoryListAdapter.LoginHistoryRowViewHolder {
        public EmptyHistoryRowViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setBinding() {
            DataBindingUtil.bind(itemView);
        }
    }

    /**
     * Attaches a new decorator on each call, so calling this twice on one RecyclerView draws two
     * dividers.
     */
    public static void setItemDecoration(RecyclerView recyclerView, @DrawableRes int dividerDrawable) {
        recyclerView.addItemDecoration(new NXPLoginHistoryListAdapter.DividerItemDecorator(recyclerView.getContext(), dividerDrawable));
    }

    private static class DividerItemDecorator extends RecyclerView.ItemDecoration {
        private final Drawable mDivider;

        public DividerItemDecorator(Context context, @DrawableRes int dividerDrawable) {
            mDivider = ContextCompat.getDrawable(context, dividerDrawable);
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            // The divider spans the RecyclerView width inside its left and right padding.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            // Stops at childCount - 2 so that nothing is drawn below the last visible child. For
            // example, 5 children get dividers below children 0 to 3; 0 or 1 children get none.
            for (int i = 0; i <= childCount - 2; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The divider starts just past the child's bottom margin and is as tall as the
                // drawable's intrinsic height. Because this is onDrawOver, it is painted over the
                // children.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }

        }
    }
}
