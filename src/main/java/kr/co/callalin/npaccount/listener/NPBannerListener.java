package kr.co.callalin.npaccount.listener;

import android.app.Activity;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Receives the events of a full banner: failure to show, dismissal and a click's land info.
 */
public interface NPBannerListener {
    void onFailed(NXToyResult result);

    void onDismissBanner();

    void onBannerClick(Activity bannerActivity, String landInfo);
}
