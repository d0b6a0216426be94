package kr.co.callalin.npaccount.listener;

import android.app.Activity;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Receives the events of the ending banner; onExit is the user choosing to leave the game.
 */
public interface NPEndingBannerListener {
    void onBannerClick(Activity bannerActivity, String landInfo);

    void onFailed(NXToyResult result);

    void onDismissBanner();

    /**
     * Unlike onDismissBanner, this is the user choosing to leave the game.
     */
    void onExit(Activity activity);
}
