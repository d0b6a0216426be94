package kr.co.callalin.toy.android.ui.web;

import kr.co.callalin.npaccount.web.result.NXPToyWebResult;

/**
 * What the web view tells about its pages: a load started, a load finished, an error.
 */
public interface NXPWebViewListener {
    /**
     * Only the error callback gets a result object; the two load callbacks get just the url.
     */
    void onStartedLoading(String url);

    void onFinishedLoading(String url);

    void onReceivedError(NXPToyWebResult error);
}
