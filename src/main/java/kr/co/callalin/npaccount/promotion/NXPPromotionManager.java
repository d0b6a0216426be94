/*
 * Fetches a placement's promotion through NXToyRequestPostman and, for showPromotion, passes the
 * fetched banner list to NXBannerManager as full banners. showPromotion is built on getPromotion.
 * A failed fetch or an empty list ends at the listener; otherwise the banners are shown and each
 * banner callback becomes an NXPToyDisplayPromotionResult tagged by its event. One shared instance
 * is reached through getInstance.
 */
package kr.co.callalin.npaccount.promotion;

import android.app.Activity;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.mdev.android.view.NXProgressDialog;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NXPPromotionDisplayListener;
import kr.co.callalin.npaccount.promotion.request.NXToyGetPromotionRequest;
import kr.co.callalin.npaccount.promotion.result.NXPToyDisplayPromotionResult;
import kr.co.callalin.npaccount.promotion.result.NXToyBannerListResult;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The promotion of a placement: its banner list (getPromotion) and that list shown as full
 * banners (showPromotion). The display listener hears when the promotion is on screen; the
 * listener hears a META banner's land info (PromotionMeta) or the promotion closing
 * (ShowPromotion), or why nothing was shown.
 */
public class NXPPromotionManager {

    /**
     * Holder idiom: the instance is created when getInstance first touches LazyHolder, and JVM
     * class initialisation makes that creation happen once even across threads.
     */
    private static class LazyHolder {
        private static final NXPPromotionManager INSTANCE = new NXPPromotionManager();
    }

    public static NXPPromotionManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * A placement's banners belong to no banner group; their clicks are counted under group 0, as
     * the ending banner's are.
     */
    private static final int PROMOTION_GROUP_CODE = 0;
    /** The promotion error code of the older request API (toy/api/request/NXToyRequest), kept out of the build. */
    private static final int CODE_PROMOTION_DATA_EMPTY = 95001;

    private NXPPromotionManager() {
    }

    public void getPromotion(final Activity activity, String placementCode, boolean showLoadingIndicator, final NPListener listener) {
        // The dialog exists only when asked for, and the same null check guards both its show and
        // its dismiss.
        final NXProgressDialog progress = showLoadingIndicator ? new NXProgressDialog(activity) : null;
        if (progress != null) {
            progress.show();
        }
        // The answer is moved onto the activity's UI thread before the dialog is dismissed and the
        // listener is called.
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetPromotionRequest(placementCode), result -> activity.runOnUiThread(() -> {
            if (progress != null) {
                progress.dismiss();
            }
            // The request tag is overwritten with GetPromotion whatever the request set, so the
            // fetch errors that showPromotion passes on carry this tag too.
            result.requestTag = NXToyRequestTag.GetPromotion.getValue();
            listener.onResult(result);
        }));
    }

    public void showPromotion(final Activity activity, final String placementCode, boolean showLoadingIndicator,
                              final NXPPromotionDisplayListener displayListener, final NPListener listener) {
        getPromotion(activity, placementCode, showLoadingIndicator, in -> {
            // A failed fetch is passed on as it is, still tagged GetPromotion.
            if (in.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(in);
                return;
            }
            // A successful answer is taken to be an NXToyBannerListResult.
            NXToyBannerListResult result = (NXToyBannerListResult) in;
            if (result.result.bannerList == null || result.result.bannerList.isEmpty()) {
                // Null and empty lists are treated alike: the listener gets code 95001 with the
                // ShowPromotion tag, and no banner is shown.
                listener.onResult(new NXToyResult(CODE_PROMOTION_DATA_EMPTY, "no promotion for " + placementCode, "", NXToyRequestTag.ShowPromotion.getValue()));
                return;
            }
            // Banners go out under group 0, and each later callback from the banner manager
            // becomes one listener call.
            NXBannerManager.getInstance(activity).showBannerList(activity, PROMOTION_GROUP_CODE, result.result.bannerList, new NPBannerListener() {
                @Override
                public void onFailed(NXToyResult failed) {
                    listener.onResult(failed);
                }

                @Override
                public void onDismissBanner() {
                    // Dismissal is reported as a success tagged ShowPromotion, with no land info.
                    listener.onResult(promotionResult(NXToyRequestTag.ShowPromotion, placementCode, null));
                }

                @Override
                public void onBannerClick(Activity bannerActivity, String landInfo) {
                    // A META click reports its land info under the PromotionMeta tag.
                    listener.onResult(promotionResult(NXToyRequestTag.PromotionMeta, placementCode, landInfo));
                }
            });
            // The display listener is told right after showBannerList returns, with the banner
            // count; a list of 3 banners gives bannerCount 3.
            if (displayListener != null) {
                NXPToyDisplayPromotionResult displayed = promotionResult(NXToyRequestTag.DisplayPromotion, placementCode, null);
                displayed.result.bannerCount = result.result.bannerList.size();
                displayListener.onResult(displayed);
            }
        });
    }

    /**
     * Every result built here has the success code and empty error text, and landInfo is null
     * except for a click.
     */
    private static NXPToyDisplayPromotionResult promotionResult(NXToyRequestTag tag, String placementCode, String landInfo) {
        NXPToyDisplayPromotionResult result = new NXPToyDisplayPromotionResult(NXToyErrorCode.SUCCESS.getCode(), "");
        result.requestTag = tag.getValue();
        result.result.placementCode = placementCode;
        result.result.landInfo = landInfo;
        return result;
    }
}
