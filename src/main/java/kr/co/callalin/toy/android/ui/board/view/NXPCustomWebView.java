/*
 * Wraps one WebView with JavaScript and DOM storage turned on, and tracks a single pending load.
 * loadUrl or goBack stores the listener and clears the failure flag. The web view client then
 * calls that listener once: onError on a received error, or onLoadCompleted when the page finishes
 * without one. clear destroys the WebView, after which loadUrl and goBack do nothing.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import java.nio.charset.StandardCharsets;

/**
 * The web view the game lays over its own screen (NXPCustomWebViewManager): it loads one URL at a
 * time, posting the data when there is any, and tells the listener of that load when the page has
 * finished or failed.
 */
public class NXPCustomWebView extends FrameLayout {

    private WebView webView;
    private NXPCustomWebViewListener loadListener;
    private boolean loadFailed;

    @SuppressLint("SetJavaScriptEnabled")
    public NXPCustomWebView(Activity activity) {
        super(activity);

        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new CustomWebViewClient());
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Non-empty post data is sent as a POST with the data's UTF-8 bytes; otherwise the URL is
     * fetched with a plain load. A new call replaces any listener still waiting from an earlier
     * load.
     */
    public void loadUrl(String url, String postData, NXPCustomWebViewListener listener) {
        if (webView == null) {
            return;
        }
        loadListener = listener;
        loadFailed = false;

        if (NXStringUtil.isNotEmpty(postData)) {
            webView.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
        } else {
            webView.loadUrl(url);
        }
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    /**
     * Acts only when there is history; otherwise the listener is not stored and never hears.
     */
    public void goBack(NXPCustomWebViewListener listener) {
        if (!canGoBack()) {
            return;
        }
        loadListener = listener;
        loadFailed = false;
        webView.goBack();
    }

    /** Stops and frees the web view; the view is not used again after this. */
    public void clear() {
        loadListener = null;
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        removeView(webView);
        webView.destroy();
        webView = null;
    }

    private class CustomWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            ToyLog.dd("custom web onPageStarted : " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A load that already failed does not also report success, and clearing the listener
            // before calling it limits each load to one callback.
            NXPCustomWebViewListener listener = loadListener;
            if (listener == null || loadFailed) {
                return;
            }
            loadListener = null;
            listener.onLoadCompleted(url);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The flag is set even with no listener, so a later finish for the same load is not
            // taken as a success.
            loadFailed = true;
            NXPCustomWebViewListener listener = loadListener;
            if (listener == null) {
                return;
            }
            loadListener = null;
            listener.onError(errorCode, description, failingUrl);
        }
    }

    public interface NXPCustomWebViewListener {
        void onLoadCompleted(String url);

        void onError(int code, String description, String failUrl);
    }
}
