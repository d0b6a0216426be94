/*
 * Wraps a web fragment built from NXPWebSettings and registers each wrapper in a static cache
 * under an integer id, so it can be found again with findWebById. The constructor links the
 * fragment's load-started, load-finished, error and close events to dispatch code. That code
 * stamps the InAppWebView request tag and forwards each event to whichever listener the setters
 * stored. Closing also drops the wrapper from the cache. The public methods log and return on null
 * input or a missing fragment instead of throwing. Listeners must be set before an event fires,
 * because events are not queued.
 */
package kr.co.callalin.npaccount.web;

import android.app.Activity;
import android.util.SparseArray;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.web.listener.NXPWebListener;
import kr.co.callalin.npaccount.web.result.NXPToyWebResult;
import kr.co.callalin.toy.android.ui.web.INXPWeb;
import kr.co.callalin.toy.android.ui.web.NXPWebFragment;
import kr.co.callalin.toy.android.ui.web.NXPWebViewListener;

public class NXPWeb {

    /**
     * Assigned by the cache in create, starting at 1. It is still 0 while the constructor runs.
     */
    private int webId;
    /**
     * Static, so one cache and one id counter are shared by every instance in the process.
     */
    private static NXPWebCache webCache = new NXPWebCache();
    private INXPWeb web;
    private NXPWebListener onStartedLoadingListener;
    private NXPWebListener onFinishedLoadingListener;
    private NXPWebListener onReceivedErrorListener;
    private NPCloseListener closeListener;

    /**
     * The constructor is private, so this is the only way to make an instance. The wrapper is
     * cached before it is returned, so findWebById works at once.
     */
    public static NXPWeb create(NXPWebSettings webSettings) {
        ToyLog.d("create webSettings : " + webSettings);
        NXPWeb web = new NXPWeb(webSettings);
        webCache.addToCache(web);
        return web;
    }

    /**
     * Returns null for an id that was never issued or whose web has already closed.
     */
    public static NXPWeb findWebById(int webId) {
        return webCache.get(webId);
    }

    private static class NXPWebCache {

        private int lastWebId = 0;
        private SparseArray<NXPWeb> cachedWebs = new SparseArray<NXPWeb>();

        private void addToCache(NXPWeb web) {
            // Pre-increment makes the first id 1. Ids are never reused after removal.
            web.webId = ++lastWebId;
            cachedWebs.put(web.webId, web);
        }

        private void removeFromCache(int webId) {
            cachedWebs.remove(webId);
        }

        private NXPWeb get(int webId) {
            return cachedWebs.get(webId);
        }
    }

    private NXPWeb(NXPWebSettings webSettings) {
        INXPWeb fragment = NXPWebFragment.newInstance(webSettings);
        fragment.setWebViewListener(new NXPWebViewListener() {
            @Override
            public void onStartedLoading(String url) {
                ToyLog.d("onStartedLoading : " + url);
                dispatchStartedLoadingCallback(url);
            }

            @Override
            public void onFinishedLoading(String url) {
                ToyLog.d("onFinishedLoading : " + url);
                dispatchFinishedLoadingCallback(url);
            }

            @Override
            public void onReceivedError(NXPToyWebResult error) {
                ToyLog.d("onReceivedError : " + error);
                dispatchReceivedErrorCallback(error);
            }
        });
        // webId is read when the close event fires, by which time create has already assigned it.
        fragment.setCloseListener(new NPCloseListener() {
            @Override
            public void onClose(NXToyCloseResult closeResult) {
                ToyLog.d("onClose : " + closeResult);
                // The request tag is set only when a close listener exists. The cache removal
                // below runs either way, so after any close findWebById returns null.
                if (closeListener != null) {
                    closeResult.requestTag = NXToyRequestTag.InAppWebView.getValue();
                    closeListener.onClose(closeResult);
                }
                // Fragment 가 닫힐 때 cache 에서 제거
                webCache.removeFromCache(webId);
            }
        });
        web = fragment;
    }

    /**
     * Each setter replaces the previous listener. Passing null stops delivery, because the
     * dispatch methods return early when their listener is null.
     */
    public void setOnStartedLoadingListener(NXPWebListener listener) {
        // Set listener called by INXPWeb when starts loading
        onStartedLoadingListener = listener;
    }

    public void setOnFinishedLoadingListener(NXPWebListener listener) {
        // Set listener called by INXPWeb when loading finished
        onFinishedLoadingListener = listener;
    }

    public void setOnReceivedErrorListener(NXPWebListener listener) {
        // Set listener called by INXPWeb when error occurred
        onReceivedErrorListener = listener;
    }

    public void setCloseListener(NPCloseListener listener) {
        // Set listener called by INXPWeb when web is closed
        this.closeListener = listener;
    }

    public void show(Activity activity, String url) {
        if (web == null) {
            ToyLog.d("Cannot show web. Web is null");
            return;
        }
        ToyLog.d("show web, url : " + url);
        web.show(activity, url);
    }

    public void show(Activity activity, NXPWebURLRequest request) {
        if (web == null) {
            ToyLog.d("Cannot show web. Web is null");
            return;
        }
        ToyLog.d("show web, request : " + request);
        web.show(activity, request);
    }

    /**
     * A URL that NXStringUtil.isNull rejects is logged and never reaches the fragment.
     */
    public void load(String url) {
        if (NXStringUtil.isNull(url)) {
            ToyLog.d("url is null or empty.");
            return;
        }
        if (web == null) {
            ToyLog.d("Web is null. Cannot load " + url);
            return;
        }

        ToyLog.d("NXPWeb load url. url : " + url);
        web.load(url);
    }

    public void load(NXPWebURLRequest request) {
        if (request == null) {
            ToyLog.d("request is null.");
            return;
        }
        if (web == null) {
            ToyLog.d("Web is null. Cannot load request : " + request);
            return;
        }

        ToyLog.d("Load request : " + request);
        web.load(request);
    }

    public void close() {
        if (web != null) {
            web.close();
        }
    }

    public void setWebSettings(NXPWebSettings webSettings) {
        if (webSettings == null) {
            ToyLog.d("Failed setWebSettings. webSettings is null");
            return;
        }
        if (web == null) {
            ToyLog.d("Cannot set webSettings. Web is null");
            return;
        }
        web.setWebSettings(webSettings);
    }

    public NXPWebSettings getWebSettings() {
        if (web == null) {
            ToyLog.d("Cannot get webSettings. Web is null");
            return null;
        }
        return web.getWebSettings();
    }

    /**
     * Returns false when there is no fragment, so callers that handle the back key fall through to
     * their default behaviour.
     */
    public boolean canGoBack() {
        if (web == null) {
            ToyLog.d("Failed to check canGoBack. Web is null");
            return false;
        }

        boolean canGoback = web.canGoBack();
        ToyLog.d("canGoBack : " + (canGoback ? "true" : "false"));
        return canGoback;
    }

    public void goBack() {
        if (web == null) {
            ToyLog.d("Cannot go back. Web is null");
            return;
        }

        ToyLog.d("goBack");
        web.goBack();
    }

    private void dispatchStartedLoadingCallback(String url) {
        if (onStartedLoadingListener == null) {
            // if listener is not set, just return.
            return;
        }
        // A new result is built for each event, holding the URL and the in-app web request tag.
        NXPToyWebResult result = new NXPToyWebResult();
        result.result.url = url;
        result.requestTag = NXToyRequestTag.InAppWebView.getValue();
        onStartedLoadingListener.onResult(result);
    }

    private void dispatchFinishedLoadingCallback(String url) {
        if (onFinishedLoadingListener == null) {
            // if listener is not set, just return.
            return;
        }
        NXPToyWebResult result = new NXPToyWebResult();
        result.result.url = url;
        result.requestTag = NXToyRequestTag.InAppWebView.getValue();
        onFinishedLoadingListener.onResult(result);
    }

    private void dispatchReceivedErrorCallback(NXPToyWebResult error) {
        if (onReceivedErrorListener == null) {
            // if listener is not set, just return.
            return;
        }
        // The error object from the fragment is changed in place to carry the request tag and is
        // then forwarded.
        error.requestTag = NXToyRequestTag.InAppWebView.getValue();
        onReceivedErrorListener.onResult(error);
    }
}
