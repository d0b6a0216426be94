/*
 * Spreads one community result over three child views. Place 1's banners go to the rolling full
 * banner, place 2's banners go to the banner list, and the threads of both places, place 1 first,
 * go to the thread list. Listeners and the screen orientation are passed on to whichever children
 * the layout has. resume and pause start and stop the full banner's auto scroll, so resume has to
 * follow setCommunityInfo for its visibility check to see the banners.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityHome;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityThread;

/**
 * The community's home tab: the rolling banner of place 1, the banner list of place 2 and the
 * threads of both places. A part with nothing to show is hidden.
 */
public class NXPCommunityHomeView extends NXPLinearLayout implements NXPCommunityContentView {

    /**
     * Filled by initView from the layout; each stays null when its id is missing, which is why
     * every use checks for null.
     */
    private NXPCommunityFullBannerView fullBannerView;
    private NXPCommunityBannerListView bannerListView;
    private NXPCommunityThreadListView threadListView;

    public NXPCommunityHomeView(Context context) {
        super(context);
    }

    public NXPCommunityHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPCommunityHomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        fullBannerView = findViewById(R.id.full_banner_view);
        bannerListView = findViewById(R.id.banner_list_view);
        threadListView = findViewById(R.id.thread_list_view);
    }

    /**
     * Each level of the result may be null; a missing level leaves its banners null and adds no
     * threads, so a null result hides all three children. For example, place1 with two threads and
     * place2 with one gives a list of three, with place 1's two first.
     */
    public void setCommunityInfo(NXToyGetCommunityResult communityInfo) {
        NXToyCommunityHome home = communityInfo == null ? null : communityInfo.home;
        NXToyCommunityHome.NXToyCommunityHomePlace place1 = home == null ? null : home.place1;
        NXToyCommunityHome.NXToyCommunityHomePlace place2 = home == null ? null : home.place2;

        List<NXToyCommunityBanner> fullBanners = place1 == null ? null : place1.banners;
        List<NXToyCommunityBanner> listBanners = place2 == null ? null : place2.banners;

        List<NXToyCommunityThread> threads = new ArrayList<>();
        if (place1 != null && place1.threads != null) {
            threads.addAll(place1.threads);
        }
        if (place2 != null && place2.threads != null) {
            threads.addAll(place2.threads);
        }

        // A child gets its data before its visibility, so an empty or null list is still handed
        // over; the child is then hidden with GONE and takes no space.
        if (fullBannerView != null) {
            fullBannerView.setBanners(fullBanners);
            fullBannerView.setVisibility(isEmpty(fullBanners) ? GONE : VISIBLE);
        }
        if (bannerListView != null) {
            bannerListView.setBanners(listBanners);
            bannerListView.setVisibility(isEmpty(listBanners) ? GONE : VISIBLE);
        }
        if (threadListView != null) {
            threadListView.setThreads(threads);
            threadListView.setVisibility(threads.isEmpty() ? GONE : VISIBLE);
        }
    }

    /**
     * The same listener serves both banner views, so a tap on either reports through it.
     */
    public void setBannerListener(NXPCommunityBannerListener listener) {
        if (fullBannerView != null) {
            fullBannerView.setBannerListener(listener);
        }
        if (bannerListView != null) {
            bannerListView.setBannerListener(listener);
        }
    }

    public void setThreadListener(NXPCommunityThreadListener listener) {
        if (threadListView != null) {
            threadListView.setThreadListener(listener);
        }
    }

    /** The rolling banner moves on only while the home tab is on screen. */
    public void resume() {
        // The visibility check keeps a banner that was hidden for having no data from starting to
        // scroll.
        if (fullBannerView != null && fullBannerView.getVisibility() == View.VISIBLE) {
            fullBannerView.startAutoScroll();
        }
    }

    public void pause() {
        // Stops regardless of visibility, since the banner may have been hidden after it started
        // scrolling.
        if (fullBannerView != null) {
            fullBannerView.stopAutoScroll();
        }
    }

    @Override
    public void setScreenOrientation(int screenOrientation) {
        if (fullBannerView != null) {
            fullBannerView.setScreenOrientation(screenOrientation);
        }
        if (bannerListView != null) {
            bannerListView.setScreenOrientation(screenOrientation);
        }
        if (threadListView != null) {
            threadListView.setScreenOrientation(screenOrientation);
        }
    }

    /**
     * Treats null the same as an empty list.
     */
    private static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
