package kr.co.callalin.toy.android.ui.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kr.co.callalin.npaccount.web.result.NXPToyWebResult;
import android.widget.FrameLayout;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPSchemeAction;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.mdev.android.web.NXWebChromeClient;
import kr.co.callalin.mdev.android.web.jsinterface.NXPWebJavascriptInterface;
import kr.co.callalin.npaccount.web.NXPWebURLRequest;

/**
 * A view holding an android WebView that loads what an NXPWebURLRequest names. Every navigation
 * goes through handleUrl: a URL of a registered scheme goes whole to its scheme listener, a web
 * link URL opens in the browser, an in-app link URL or any other http(s) URL loads here (or in the
 * browser when the default action says so), and any other scheme is handed to the system. Windows a
 * page opens stack on top of the first one.
 */
public class NXPWebView extends FrameLayout implements NXWebChromeClient.NXWebChromeClientDelegate {

    private NXPWebViewListener webViewListener;

    /** What to do with an http(s) URL that no list of the request names. */
    public enum BrowserAction {
        InAppBrowser,
        ExternalBrowser
    }

    private WebView webView;
    /**
     * A stack of windows opened by pages; the last entry is the top one. The first webView is
     * never in this list.
     */
    private final List<WebView> windows = new ArrayList<>();
    /**
     * Taken from the last request only. load(String) keeps whatever the previous request set.
     */
    private Map<String, NXPSchemeAction> schemeActions;
    private List<String> webLinkURLs;
    private List<String> inAppWebLinkURLs;

    public NXPWebView(Context context) {
        super(context);
        init(context);
    }

    public NXPWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NXPWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        webView = createWebView(context);
        initWebView(webView);
        webView.setWebViewClient(new NXPWebViewClient());
        webView.setWebChromeClient(createWebChromeClient());
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected WebView createWebView(Context context) {
        return new WebView(context);
    }

    protected void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        // Multiple windows plus automatic window opening make pages call createWindow instead of
        // loading the page in place.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        // Lets https pages load some http content rather than blocking all of it.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    protected WebChromeClient createWebChromeClient() {
        // getActivity can return null here when the view's context isn't an activity.
        return new NXWebChromeClient(getActivity(), this);
    }

    /** The activity this view lives in, or null when its context is none. */
    public Activity getActivity() {
        Context context = getContext();
        // Unwraps context wrappers until an Activity is found. It stops with null at the first
        // context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Loads the URL with the scheme actions and link lists of the last request. */
    public void load(String url) {
        if (NXStringUtil.isNull(url)) {
            return;
        }
        currentWebView().loadUrl(url);
    }

    /** Takes the request's scheme actions and link lists, then loads its URL with its headers. */
    public void load(NXPWebURLRequest request) {
        if (request == null || NXStringUtil.isNull(request.getUrl())) {
            return;
        }
        schemeActions = request.getSchemeActions();
        webLinkURLs = request.getWebLinkURLs();
        inAppWebLinkURLs = request.getInAppWebLinkURLs();

        Map<String, String> headers = request.getRequestHeader();
        if (headers != null && !headers.isEmpty()) {
            currentWebView().loadUrl(request.getUrl(), headers);
        } else {
            currentWebView().loadUrl(request.getUrl());
        }
    }

    public boolean canGoBack() {
        // Also true at the start of the history while an opened window exists, because goBack then
        // closes that window.
        return currentWebView().canGoBack() || !windows.isEmpty();
    }

    /** Back in the top window's history, or, at its start, closes that window. */
    public void goBack() {
        WebView current = currentWebView();
        if (current.canGoBack()) {
            current.goBack();
        } else if (!windows.isEmpty()) {
            closeWindow();
        }
    }

    public void addJavascriptInterface(NXPWebJavascriptInterface javascriptInterface) {
        // Added only to the first web view. Windows opened later don't get this interface.
        webView.addJavascriptInterface(javascriptInterface, javascriptInterface.getName());
    }

    public void evaluateJavascript(String script) {
        if (NXStringUtil.isNull(script)) {
            return;
        }
        // Runs in the top window. The null callback discards the script's result.
        currentWebView().evaluateJavascript(script, null);
    }

    /**
     * Decides where a URL goes. Returns true when it was handled here, so the web view must not load
     * it; false when the web view loads it.
     */
    public boolean handleUrl(String url, BrowserAction defaultAction) {
        if (NXStringUtil.isNull(url)) {
            return false;
        }
        // Scheme matching ignores case, but the link lists below are matched case-sensitively
        // against the original url.
        String lowerUrl = url.toLowerCase();

        if (schemeActions != null) {
            // The first match in the map's iteration order wins. When one scheme is a prefix of
            // another, which one fires depends on that order.
            for (NXPSchemeAction schemeAction : schemeActions.values()) {
                String scheme = schemeAction.getScheme();
                NXPWebSchemeActionListener listener = schemeAction.getSchemeActionListener();
                if (NXStringUtil.isNull(scheme) || listener == null || !lowerUrl.startsWith(scheme.toLowerCase())) {
                    continue;
                }
                // The listener gets the URL as loaded, not the lowercased copy.
                listener.actionPerformed(scheme, url);
                return true;
            }
        }

        // Web links are checked before in-app links, so a URL in both lists opens in the browser.
        if (startsWithAny(url, webLinkURLs)) {
            openBrowser(url);
            return true;
        }
        if (startsWithAny(url, inAppWebLinkURLs)) {
            return false;
        }

        if (lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")) {
            if (defaultAction == BrowserAction.ExternalBrowser) {
                openBrowser(url);
                return true;
            }
            return false;
        }

        // Other schemes (tel:, mailto:, market:, an app's own) are for the system to open.
        openBrowser(url);
        return true;
    }

    private static boolean startsWithAny(String url, List<String> prefixes) {
        if (prefixes == null) {
            return false;
        }
        for (String prefix : prefixes) {
            if (NXStringUtil.isNotNull(prefix) && url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private void openBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that isn't an activity needs a new task.
        if (getActivity() == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToyLog.d("no activity for url : " + url);
        }
    }

    private WebView currentWebView() {
        return windows.isEmpty() ? webView : windows.get(windows.size() - 1);
    }

    /** A window a page opens: a new web view on top of the current one. */
    @Override
    public WebView createWindow() {
        // Built directly, not through createWebView, so a subclass's own web view type applies
        // only to the first view. initWebView does apply to both.
        WebView window = new WebView(getContext());
        initWebView(window);
        window.setWebViewClient(new NXPWebViewClient());
        window.setWebChromeClient(createWebChromeClient());
        // Added last, so it is drawn above the views beneath it.
        addView(window, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        windows.add(window);
        return window;
    }

    /** Closes the top window a page opened; the first web view stays. */
    @Override
    public void closeWindow() {
        if (windows.isEmpty()) {
            return;
        }
        WebView window = windows.remove(windows.size() - 1);
        // Removed from the layout before it is destroyed.
        removeView(window);
        window.destroy();
    }

    public void setWebViewListener(NXPWebViewListener webViewListener) {
        this.webViewListener = webViewListener;
    }

    private class NXPWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
            // Every window uses this client, so the listener hears loading events from all of
            // them, not just the first.
            if (webViewListener != null) {
                webViewListener.onStartedLoading(url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (webViewListener != null) {
                webViewListener.onFinishedLoading(url);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, android.webkit.WebResourceError error) {
            // Only main-frame failures are reported; failed images, scripts and other
            // sub-resources are ignored.
            if (webViewListener != null && request.isForMainFrame()) {
                NXPToyWebResult result = new NXPToyWebResult(error.getErrorCode(), String.valueOf(error.getDescription()));
                result.result.url = request.getUrl().toString();
                webViewListener.onReceivedError(result);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Navigation inside the page always uses InAppBrowser, so ExternalBrowser only takes
            // effect when another caller passes it to handleUrl.
            return handleUrl(request.getUrl().toString(), BrowserAction.InAppBrowser);
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Older Android versions call this String form instead of the WebResourceRequest one.
            return handleUrl(url, BrowserAction.InAppBrowser);
        }
    }
}
