/*
 * Shows community banners as a vertical RecyclerView list, one NXPCommunityBannerItem per row. The
 * adapter keeps its own copy of the banners, the current orientation and two aspect-ratio strings,
 * one for landscape and one for portrait. Each row is bound with the orientation and the matching
 * ratio. Clicks travel from the item to the adapter's listener, then to this view and on to the
 * NXPCommunityBannerListener. Every public setter does nothing when no adapter exists, which
 * happens if the layout has no recycler_view.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;

public class NXPCommunityBannerListView extends NXPConstraintLayout implements NXPCommunityContentView {

    @Nullable
    private BannerListAdapter adapter;
    @Nullable
    private NXPCommunityBannerListener bannerListener;

    public NXPCommunityBannerListView(Context context) {
        super(context);
    }

    public NXPCommunityBannerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPCommunityBannerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        @SuppressLint("WrongViewCast") RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        if (recyclerView != null) {
            // Fixed size tells RecyclerView that adapter changes do not alter the list's own size,
            // which saves a relayout of the parent.
            recyclerView.setHasFixedSize(true);

            // LinearLayoutManager defaults to vertical orientation, so banners stack top to
            // bottom.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);

            adapter  = new BannerListAdapter();
            recyclerView.setAdapter(adapter);
        }
    }

    public void setBannerListener(@Nullable NXPCommunityBannerListener listener) {
        this.bannerListener = listener;
    }

    private void notifyOnClickBanner(NXToyCommunityBanner banner) {
        NXPCommunityBannerListener listener = this.bannerListener;
        if (listener != null) {
            listener.onClickBanner(banner);
        }
    }

    /**
     * The new ratios are not pushed to rows already bound. They take effect on the next bind, such
     * as after setBanners or an orientation change.
     */
    public void setDimensionRatio(String dimensionRatioLandscape, String dimensionRatioPortrait) {
        BannerListAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }

        adapter.setDimensionRatio(dimensionRatioLandscape, dimensionRatioPortrait);
    }

    public void setBanners(@Nullable List<NXToyCommunityBanner> banners) {
        BannerListAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }

        adapter.setBanners(banners);
    }

    @Override
    public void setScreenOrientation(int screenOrientation) {
        BannerListAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }

        adapter.setOrientation(screenOrientation);
    }

    class BannerListAdapter extends RecyclerView.Adapter<BannerItemViewHolder> {

        private final List<NXToyCommunityBanner> banners;
        private int orientation;
        private String dimensionRatioLandscape;
        private String dimensionRatioPortrait;

        BannerListAdapter() {
            banners = new ArrayList<>();
            // Starting at UNDEFINED means the first real orientation always differs and triggers a
            // refresh. Until then, rows use the portrait ratio.
            orientation = Configuration.ORIENTATION_UNDEFINED;
        }

        void setBanners(@Nullable List<NXToyCommunityBanner> banners) {
            // The caller's list is copied, so later changes to it do not affect the adapter, and a
            // null list leaves it empty.
            this.banners.clear();

            if (banners != null) {
                this.banners.addAll(banners);
            }

            notifyDataSetChanged();
        }

        public void setDimensionRatio(String dimensionRatioLandscape, String dimensionRatioPortrait) {
            this.dimensionRatioLandscape = dimensionRatioLandscape;
            this.dimensionRatioPortrait = dimensionRatioPortrait;
        }

        void setOrientation(int orientation) {
            // Setting the same orientation again skips a full rebind.
            if (this.orientation == orientation) {
                return;
            }

            this.orientation = orientation;
            notifyDataSetChanged();
        }

        @Nullable
        private NXToyCommunityBanner getBanner(int position) {
            // Out-of-range positions yield null instead of throwing.
            if (position < 0 || position >= banners.size()) {
                return null;
            }

            return banners.get(position);
        }

        @Override
        public BannerItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // The layout's root must be an NXPCommunityBannerItem for this cast to hold.
            // attachToRoot is false because RecyclerView adds the row itself.
            NXPCommunityBannerItem bannerItem = (NXPCommunityBannerItem) LayoutInflater.from(getContext())
                    .inflate(R.layout.nxp_community_banner_item, parent, false);
            // One listener is made per view holder. The banner it reports is whichever banner is
            // bound to that row at click time.
            bannerItem.setOnClickBannerListener(new NXPCommunityBannerItem.OnClickBannerListener() {
                @Override
                public void onClickBanner(NXToyCommunityBanner banner) {
                    notifyOnClickBanner(banner);
                }
            });

            return new BannerItemViewHolder(bannerItem);
        }

        @Override
        public void onBindViewHolder(final BannerItemViewHolder holder, final int position) {
            holder.setBanner(getBanner(position), orientation);
            // Only landscape uses the landscape ratio. For example, a ratio of "16:9" on a row 720
            // px wide makes the image 405 px tall.
            holder.setDimensionRatio(orientation == Configuration.ORIENTATION_LANDSCAPE ? dimensionRatioLandscape : dimensionRatioPortrait);
        }

        @Override
        public int getItemCount() {
            return banners.size();
        }
    }

    class BannerItemViewHolder extends RecyclerView.ViewHolder {

        @Nullable
        private ImageView bannerImageView;

        public BannerItemViewHolder(NXPCommunityBannerItem itemView) {
            super(itemView);

            // Rows span the list's width, and their height follows the image.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));

            bannerImageView = (ImageView) itemView.findViewById(R.id.banner_image_view);
        }

        void setDimensionRatio(String dimensionRatio) {
            if (bannerImageView != null) {
                // A height of 0 means match-constraint in ConstraintLayout, which lets
                // dimensionRatio set the height from the full width. These params replace whatever
                // the layout XML gave the image view.
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        0
                );
                layoutParams.dimensionRatio = dimensionRatio;
                bannerImageView.setLayoutParams(layoutParams);
            }
        }

        void setBanner(@Nullable NXToyCommunityBanner banner, int orientation) {
            ((NXPCommunityBannerItem) this.itemView).setBanner(banner, orientation);
        }
    }

}
