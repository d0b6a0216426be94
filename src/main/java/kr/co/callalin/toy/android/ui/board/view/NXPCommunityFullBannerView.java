/*
 * Shows community banners as a horizontally paged carousel that wraps around and advances on its
 * own. The adapter adds a copy of the last banner in front and a copy of the first at the end.
 * When a scroll settles on a copy, the view jumps without animation to the real page, so paging
 * looks endless. selectedPageIndex holds the padded page index, and onPageSelected maps it to a
 * banner index for the page indicator. Auto-scroll posts one advance to the main handler 5000 ms
 * ahead. It is restarted after each scroll settles, cancelled when the user drags and tied to
 * visibility.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.callalin.core.util.NXActivityUtil;
import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;

public class NXPCommunityFullBannerView extends NXPConstraintLayout implements NXPCommunityContentView, ViewPager.OnPageChangeListener {

    /**
     * Delay in milliseconds between automatic page advances.
     */
    private static final int autoScrollInterval = 5000;

    /**
     * The runnable moves one page with animation and does not repost itself. The next advance is
     * scheduled when the scroll reaches IDLE and startAutoScroll runs again.
     */
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            ViewPager viewPager = NXPCommunityFullBannerView.this.viewPager;
            BannerViewPagerAdapter pagerAdapter = NXPCommunityFullBannerView.this.pagerAdapter;
            if (viewPager == null || pagerAdapter == null) {
                return;
            }

            int count = pagerAdapter.getCount();
            if (count <= 1) {
                return;
            }

            // This never runs past the last page, because settling on the last copy moves the
            // pager back to page 1.
            viewPager.setCurrentItem(selectedPageIndex + 1);
        }
    };

    /**
     * The handler is assigned in initView, and both startAutoScroll and stopAutoScroll use it.
     */
    private Handler autoScrollHandler;

    @Nullable
    private ViewPager viewPager;
    @Nullable
    private NXPCommunityPageIndicator pageIndicator;
    @Nullable
    private BannerViewPagerAdapter pagerAdapter;
    @Nullable
    private NXPCommunityBannerListener bannerListener;

    /**
     * Holds the padded page index, not the banner index. With banners A, B and C, page 1 is A.
     */
    private int selectedPageIndex;

    public NXPCommunityFullBannerView(Context context) {
        super(context);
    }

    public NXPCommunityFullBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPCommunityFullBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        pageIndicator = (NXPCommunityPageIndicator) findViewById(R.id.page_indicator);
        viewPager = (ViewPager) findViewById(R.id.banner_view_pager);
        ViewPager viewPager = this.viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
        }

        // 메인 핸들러
        autoScrollHandler = NXActivityUtil.getMainHandler();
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

    public void setBanners(@Nullable List<NXToyCommunityBanner> banners) {
        int count = banners != null ? banners.size() : 0;

        if (viewPager != null) {
            // Each call builds a new adapter, so previously cached page views are dropped with the
            // old one.
            BannerViewPagerAdapter pagerAdapter = new BannerViewPagerAdapter(banners);
            viewPager.setAdapter(pagerAdapter);
            this.pagerAdapter = pagerAdapter;

            // With padding, page 1 is the first real banner, because page 0 is a copy of the last.
            if (count > 1) {
                viewPager.setCurrentItem(1, false);
                selectedPageIndex = 1;
            } else {
                viewPager.setCurrentItem(0, false);
                selectedPageIndex = 0;
            }
        }

        NXPCommunityPageIndicator pageIndicator = this.pageIndicator;
        if (pageIndicator != null) {
            // The indicator gets the real banner count, not the padded page count.
            pageIndicator.setPageCount(count);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Becoming visible starts auto-scroll and any other visibility stops it.
        if (visibility == View.VISIBLE) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    public void startAutoScroll() {
        if (pagerAdapter == null) {
            return;
        }

        int count = pagerAdapter.getCount();
        if (count <= 1) {
            return;
        }

        // Removing any pending post first means repeated calls keep just one advance scheduled.
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
        autoScrollHandler.postDelayed(autoScrollRunnable, autoScrollInterval);
    }

    public void stopAutoScroll() {
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
    }

    @Override
    public void setScreenOrientation(int screenOrientation) {
        BannerViewPagerAdapter pagerAdapter = this.pagerAdapter;
        if (pagerAdapter != null) {
            // Orientation goes only to the current adapter, and a later setBanners starts its new
            // adapter at UNDEFINED.
            pagerAdapter.setOrientation(screenOrientation);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectedPageIndex = position;

        BannerViewPagerAdapter pagerAdapter = this.pagerAdapter;
        NXPCommunityPageIndicator pageIndicator = this.pageIndicator;
        if (pagerAdapter == null || pageIndicator == null) {
            return;
        }

        int count = pagerAdapter.getCount();
        if (count <= 1) {
            return;
        }

        int currentItem;
        // With 3 banners there are 5 pages. Page 0, the copy of C, maps to 5-1-2 = 2. Page 4, the
        // copy of A, maps to 0. Page 2 maps to 1, which is B.
        if (selectedPageIndex <= 0) {
            currentItem = count - 1 - 2;
        } else if (selectedPageIndex >= count - 1) {
            currentItem = 0;
        } else {
            currentItem = selectedPageIndex - 1;
        }

        pageIndicator.setCurrentIndex(currentItem);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        BannerViewPagerAdapter pagerAdapter = this.pagerAdapter;
        if (pagerAdapter == null) {
            return;
        }

        switch (state) {
            case ViewPager.SCROLL_STATE_SETTLING:
                break;

            case ViewPager.SCROLL_STATE_DRAGGING:
                // A user drag cancels the pending advance, so the pager does not move under the
                // finger.
                stopAutoScroll();
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                int count = pagerAdapter.getCount();
                if (count <= 1) {
                    return;
                }

                // A jump without animation swaps a copy for its real page. With 5 pages, page 0
                // goes to 3 and page 4 goes to 1, and onPageSelected then updates
                // selectedPageIndex.
                if (selectedPageIndex == 0) {
                    viewPager.setCurrentItem(count - 1 - 1, false);
                } else if (selectedPageIndex == count - 1) {
                    viewPager.setCurrentItem(1, false);
                }

                // The timer restarts after every settle, whether the scroll came from the user or
                // from auto-scroll.
                startAutoScroll();
                break;
        }
    }

    class BannerViewPagerAdapter extends PagerAdapter {

        @Nullable
        private final List<NXToyCommunityBanner> banners;
        private final int pageCount;
        private int orientation;
        /**
         * Page views are cached by page position and reused when the ViewPager asks for the same
         * position again.
         */
        private SparseArray<NXPCommunityBannerItem> cachedBannerItems = new SparseArray<>();

        BannerViewPagerAdapter(List<NXToyCommunityBanner> banners) {
            this.orientation = Configuration.ORIENTATION_UNDEFINED;
            this.banners = banners;

            // For example, 3 banners give 5 pages, 1 banner gives 1 page and no banners give 0
            // pages.
            int bannerCount = banners != null ? banners.size() : 0;
            // 페이지 구성: [C, A, B, C, A]
            //  - A, B, C 는 배너
            //  - 양 끝 페이지는 순환 스크롤을 위한 복사본
            this.pageCount = bannerCount > 1 ? bannerCount + 2 : bannerCount;
        }

        void setOrientation(int orientation) {
            if (this.orientation == orientation) {
                return;
            }

            this.orientation = orientation;
            // Because getItemPosition returns POSITION_NONE, this rebuilds every page, and each
            // one is rebound with the new orientation.
            notifyDataSetChanged();
        }

        @Nullable
        private NXToyCommunityBanner getBanner(int position) {
            int pageCount = this.pageCount;
            if (pageCount == 0) {
                return null;
            }
            if (pageCount == 1) {
                // With a single page, only position 0 has a banner.
                return position == 0 ? banners.get(position) : null;
            }

            // Page 0 shows the last banner, the middle pages show banners shifted by one and the
            // last page shows the first banner.
            if (position == 0) {
                return banners.get(banners.size() - 1);
            } else if (position > 0 && position < pageCount - 1) {
                return banners.get(position - 1);
            } else if (position == this.pageCount - 1) {
                return banners.get(0);
            }

            return null;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            NXPCommunityBannerItem item = cachedBannerItems.get(position);
            if (item == null) {
                item = (NXPCommunityBannerItem) View.inflate(getContext(), R.layout.nxp_community_banner_item, null);
                item.setOnClickBannerListener(new NXPCommunityBannerItem.OnClickBannerListener() {
                    @Override
                    public void onClickBanner(NXToyCommunityBanner banner) {
                        notifyOnClickBanner(banner);
                    }
                });

                cachedBannerItems.put(position, item);
            }

            // The banner is rebound on every instantiation, so cached views pick up the current
            // orientation.
            item.setBanner(getBanner(position), orientation);
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is detached but stays in the cache for reuse.
            container.removeView((NXPCommunityBannerItem) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager destroy and re-instantiate every page on
            // notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are identified by the NXPCommunityBannerItem view itself, which
            // instantiateItem returns as its key.
            return view == object;
        }
    }
}
