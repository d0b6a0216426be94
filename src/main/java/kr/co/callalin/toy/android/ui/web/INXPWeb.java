package kr.co.callalin.toy.android.ui.web;

import android.app.Activity;

import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.web.NXPWebSettings;
import kr.co.callalin.npaccount.web.NXPWebURLRequest;

/**
 * An in-app web page that the game opens, loads, navigates and closes (NXPWeb drives it).
 */
public interface INXPWeb {
    void setWebViewListener(NXPWebViewListener webViewListener);

    void setCloseListener(NPCloseListener closeListener);

    /**
     * Opens the page on top of the given activity; load changes the page once it is shown.
     */
    void show(Activity activity, String url);

    void show(Activity activity, NXPWebURLRequest request);

    void load(String url);

    void load(NXPWebURLRequest request);

    void close();

    void setWebSettings(NXPWebSettings webSettings);

    NXPWebSettings getWebSettings();

    /**
     * Check this before goBack, which otherwise may do nothing.
     */
    boolean canGoBack();

    void goBack();
}
