/*
 * Renders the base plate menu as a grid of NXPBasePlateItem cells inside a scroll view, under a
 * title bar whose back button is hidden and whose close button works. setBaseplateInfo builds one
 * cell per plate entry. Each cell's icon comes from the entry's code, and its border drawable
 * comes from its position in the grid. One shared click listener serves the close button and every
 * cell: it tells them apart by view id. For a cell, it reads the NXToyPlateInfo stored as the
 * view's tag and passes it on. Listeners can be set at any time because each click reads them
 * fresh.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.result.model.NXToyBasePlate;
import kr.co.callalin.npaccount.auth.result.model.NXToyPlateInfo;
import kr.co.callalin.toy.android.ui.common.NPScrollView;

public class NXPBaseplateView extends NXPLinearLayout {

    /**
     * Receives the plate entry of the cell that was tapped.
     */
    public interface BaseplateItemClickListener{
        public void onItemClick(NXToyPlateInfo info);
    }

    private TextView titleTextView;
    private NPScrollView scrollview;
    private  GridLayout baseplateContanier;
    private View.OnClickListener closeButtonClickListener;
    private BaseplateItemClickListener itemClickListener;

    public NXPBaseplateView(Context context) {
        super(context);
    }

    public NXPBaseplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPBaseplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View view) {
            // Any view other than the close button is treated as a cell. The click does nothing
            // when no item listener is set or when the tag is not an NXToyPlateInfo.
            if(view.getId() == R.id.closeBtn){
                if(closeButtonClickListener != null) closeButtonClickListener.onClick(view);
            }else{
                if(itemClickListener != null) {
                    Object tagObject = view.getTag();
                    ToyLog.d("NXPBasePlateItem tag info:" + tagObject);
                    if(tagObject instanceof NXToyPlateInfo){
                        itemClickListener.onItemClick((NXToyPlateInfo)tagObject);
                    }
                }
            }
        }
    };

    @Override
    protected void initView() {
        baseplateContanier = findViewById(R.id.baseplate_container);
        scrollview = findViewById(R.id.baseplate_scrollview);
        titleTextView = findViewById(R.id.title);
        View backView = findViewById(R.id.backBtn);
        // INVISIBLE hides the back button but keeps its space in the title bar.
        if(backView != null){
            backView.setVisibility(View.INVISIBLE);
        }
        View closeView = findViewById(R.id.closeBtn);
        if(closeView != null){
            closeView.setOnClickListener(onSwallowClickListener);
        }
    }

    public void setTitle(String title){
        if(titleTextView != null){
            titleTextView.setText(title);
        }
    }

    public void setOnCloseButtonClickListener(View.OnClickListener listener){
        this.closeButtonClickListener = listener;
    }

    public void setItemClickListener(BaseplateItemClickListener listener){
        this.itemClickListener = listener;
    }

    public void setBaseplateInfo(NXToyBasePlate basePlateInfo){
        // A null items list leaves the grid untouched. Otherwise cells are appended after whatever
        // the container already holds, so a second call adds a second set of cells.
        if (basePlateInfo.items == null) {
            return;
        }
        int columnCount = baseplateContanier.getColumnCount();
        int basePlateItemCount = basePlateInfo.items.size();
        ToyLog.d("Set baseplate info. columnCount:"+columnCount+" , basePlateItem count:"+basePlateItemCount);
        for(int index=0;index < basePlateItemCount;index++){
            NXPBasePlateItem basePlateItem = createBasePlateItem(basePlateInfo.items.get(index));
            baseplateContanier.addView(basePlateItem);
            adjustBorderLine(basePlateItem,columnCount,index);
        }
    }

    /**
     * Picks the border drawable from the cell's index. With columnCount 3, index 0 gets type1, and
     * indexes 1 and 2 (rest of the first row) get type2. Indexes 3 and 6 (first in later rows) get
     * type3, and 4, 5 and 7 get type4.
     */
    private void adjustBorderLine(NXPBasePlateItem basePlateItem,int columnCount,int position){
        // type4 <>
        // type3 <
        // type2 ^
        // type1 /\
        if(position == 0){
            basePlateItem.setBackgroundResource(R.drawable.baseplate_item_type1_selector);
        }else if(position < columnCount){
                basePlateItem.setBackgroundResource(R.drawable.baseplate_item_type2_selector);
        }else if(position % columnCount == 0){
            basePlateItem.setBackgroundResource(R.drawable.baseplate_item_type3_selector);
        }else {
            basePlateItem.setBackgroundResource(R.drawable.baseplate_item_type4_selector);
        }
    }

    public void setScrollEnabled(boolean isEnabled) {
        if (scrollview != null) {
            scrollview.setScrollEnabled(isEnabled);
        }
    }

    /**
     * The entry is stored as the view's tag, which is how the shared click listener knows which
     * entry a tapped cell belongs to.
     */
    public NXPBasePlateItem createBasePlateItem(NXToyPlateInfo basePlateInfo){
        NXPBasePlateItem basePlateItemView = (NXPBasePlateItem) View.inflate(getContext(), R.layout.nxp_baseplate_view_item, null);
        basePlateItemView.setTitle(basePlateInfo.title);
        int resId =  getBaseplateItemResouceIdByCode(basePlateInfo.code);
        basePlateItemView.setIconResource(resId);
        basePlateItemView.setOnClickListener(onSwallowClickListener);
        basePlateItemView.setTag(basePlateInfo);
        return basePlateItemView;
    }

    /**
     * Codes are compared case-insensitively. Any unmatched code, including null, falls back to the
     * meta icon, and "url" and "url_extern" share the link icon.
     */
    private int getBaseplateItemResouceIdByCode(String code) {
        if ("notice".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_notice;
        } else if ("faq".equalsIgnoreCase(code)) {
            return  R.drawable.icon_baseplate_faq;
        } else if ("terms".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_terms;
        } else if ("gameinfo".equalsIgnoreCase(code)) {
            // For "gameinfo" the icon follows the stored rating string. "12", "15" and "18" map to
            // their grade icons, "99" maps to the grade_test icon, and "0" or any unlisted value
            // maps to grade_all.
            String grbRating = NXToyCommonPreferenceController.getInstance().getGRBRating();
            switch (grbRating) {
                case "0":
                    return R.drawable.icon_baseplate_grade_all;
                case "12":
                    return R.drawable.icon_baseplate_grade_12;
                case "15":
                    return R.drawable.icon_baseplate_grade_15;
                case "18":
                    return R.drawable.icon_baseplate_grade_18;
                case "99":
                    return R.drawable.icon_baseplate_grade_test;
                default:
                    return R.drawable.icon_baseplate_grade_all;
            }
        } else if ("account".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_account;
        } else if ("cc".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_support;
        } else if ("forum".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_forum;
        } else if ("url".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_link;
        } else if ("url_extern".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_link;
        } else if ("meta_js".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_meta;
        } else if ("game_data_migration_backup".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_backup;
        } else if ("game_data_migration_restore".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_restore;
        } else if ("push_sms".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_push;
        } else if ("today".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_today;
        } else if ("probability".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_probability;
        } else if ("community".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_community;
        } else if ("account_withdrawal".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_nexon_unregister;
        } else if ("kakao_account".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_kakao;
        } else if ("google_play_games".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_youtube_reward;
        }
        return R.drawable.icon_baseplate_meta;
    }
}
