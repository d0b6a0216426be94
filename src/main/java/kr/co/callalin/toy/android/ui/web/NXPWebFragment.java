/*
 * A full-screen Fragment that hosts an NXPWebView over the activity's content view and can load
 * URLs, go back and close itself. newInstance and setWebSettings store the settings as JSON in the
 * fragment arguments, and loadWebSettings restores them into the field, falling back to defaults.
 * show either loads the URL into an already added fragment or keeps it as initialRequest and adds
 * the fragment, after which onCreateView builds the layout, applies the margins and loads that
 * request. close removes the fragment and reports success, tagged with the settings' tag, to the
 * close listener. Most view work is posted with runOnUiThread and skipped when the activity is
 * finishing.
 */
package kr.co.callalin.toy.android.ui.web;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.web.NXPWebSettings;
import kr.co.callalin.npaccount.web.NXPWebURLRequest;

public class NXPWebFragment extends Fragment implements INXPWeb {

    /**
     * Argument key under which the settings are kept as a JSON string.
     */
    private static final String KEY_WEB_SETTINGS = "webSettings";

    private NXPWebView webView;
    private NXPWebViewListener webViewListener;
    private NPCloseListener closeListener;
    private NXPWebSettings webSettings;
    /**
     * Set by show before the fragment is attached and loaded by initContent from onCreateView. It
     * is never cleared, so each later onCreateView loads it again.
     */
    private NXPWebURLRequest initialRequest;

    public static NXPWebFragment newInstance(NXPWebSettings webSettings) {
        NXPWebFragment newFragment = new NXPWebFragment();

        Bundle args = new Bundle();
        // Null settings leave no key, so loadWebSettings falls back to defaults. A conversion that
        // throws is logged, and a null string is stored under the key.
        if (webSettings != null) {
            String strWebSettings = null;
            try {
                strWebSettings = NXJsonUtil.toJsonString(webSettings);
            } catch(Exception e) {
                ToyLog.d("Failed toJsonString webSettings : "+ webSettings +", exception : "+ e.toString());
                e.printStackTrace();
            }
            args.putString(KEY_WEB_SETTINGS, strWebSettings);
        }
        newFragment.setArguments(args);

        return newFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without an attached activity no view is created.
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }

        // The settings must be loaded first, because layoutWebView reads them for the margins.
        loadWebSettings();

        FrameLayout rootFrameLayout = new FrameLayout(activity);

        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        rootFrameLayout.setLayoutParams(rootParams);
        rootFrameLayout.setBackgroundResource(android.R.color.transparent);

        webView = new NXPWebView(activity);
        FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        webView.setLayoutParams(webViewParams);
        // A listener set before the view existed is attached here.
        webView.setWebViewListener(webViewListener);

        rootFrameLayout.addView(webView);

        // onCreateView runs on the UI thread, so runOnUiThread runs the margin update right away,
        // before initContent starts loading.
        layoutWebView();
        initContent();

        return rootFrameLayout;
    }

    /**
     * Only the first call does work. The order is arguments JSON, then a default NXPWebSettings
     * when the key is missing or parsing fails, so the field is never null afterwards.
     */
    private void loadWebSettings() {
        if (webSettings != null) {
            return;
        }

        NXPWebSettings newWebSettings = null;
        Bundle args = getArguments();
        if (args != null) {
            String webSettingsString = args.getString(KEY_WEB_SETTINGS);
            if (NXStringUtil.isNotNull(webSettingsString)) {
                try {
                    newWebSettings = NXJsonUtil.fromObject(webSettingsString, NXPWebSettings.class);
                } catch (Exception e) {
                    ToyLog.d("Exception occurred while NXJsonUtil.fromObject(webSettingsString) : " + e.toString() + ", webSettingsString : " + webSettingsString);
                    e.printStackTrace();
                }
            }
        }

        if (newWebSettings == null) {
            newWebSettings = new NXPWebSettings();
        }

        this.webSettings = newWebSettings;
    }

    private void initContent() {
        if (initialRequest != null) {
            load(initialRequest);
        }
    }

    private void layoutWebView() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fields are read inside the runnable because it may run later, when they
                // could be null or replaced.
                NXPWebView webView = NXPWebFragment.this.webView;
                NXPWebSettings webSettings = NXPWebFragment.this.webSettings;
                if (webView == null || webSettings == null) {
                    return;
                }

                // Margins
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)webView.getLayoutParams();
                // Params missing at this point are replaced with match-parent params before the
                // margins are applied.
                if (layoutParams == null) {
                    layoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                    );
                }
                Rect margins = webSettings.getMargins();

                layoutParams.setMargins(margins.left, margins.top, margins.right, margins.bottom);

                webView.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void setWebViewListener(NXPWebViewListener webViewListener) {
        // Stored for onCreateView when the view does not exist yet, otherwise passed to the live
        // view at once.
        this.webViewListener = webViewListener;
        if (webView != null) {
            webView.setWebViewListener(webViewListener);
        }
    }

    @Override
    public void setCloseListener(NPCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void show(final Activity activity, final String url) {
        // A null activity is ignored without any callback.
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    ToyLog.d("Activity has already been finished.");
                    return;
                }

                // An added fragment only loads the new URL and starts no second transaction. A
                // null URL does nothing here.
                if (isAdded()) {
                    ToyLog.d("Fragment has already been added.");

                    if (url != null) {
                        load(url);
                    }

                    return;
                }

                // The URL is kept until onCreateView, because the web view does not exist before
                // the transaction runs.
                if (url != null) {
                    NXPWebURLRequest request = new NXPWebURLRequest(url);
                    initialRequest = request;
                }

                FragmentManager fragmentManager = activity.getFragmentManager();
                FragmentTransaction tran = fragmentManager.beginTransaction();
                // The fragment covers the activity's content container. executePendingTransactions
                // runs the transaction at once, so onCreateView has run and isAdded is true when
                // this runnable returns.
                tran.add(android.R.id.content, NXPWebFragment.this);
                tran.commit();
                fragmentManager.executePendingTransactions();
            }
        });
    }

    @Override
    public void show(final Activity activity, final NXPWebURLRequest request) {
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    ToyLog.d("Activity has already been finished.");
                    return;
                }

                if (isAdded()) {
                    ToyLog.d("Fragment has already been added.");

                    if (request != null) {
                        load(request);
                    }

                    return;
                }

                if (request != null) {
                    initialRequest = request;
                }

                FragmentManager fragmentManager = activity.getFragmentManager();
                FragmentTransaction tran = fragmentManager.beginTransaction();
                tran.add(android.R.id.content, NXPWebFragment.this);
                tran.commit();
                fragmentManager.executePendingTransactions();
            }
        });
    }

    @Override
    public void load(final String url) {
        // Does nothing before the fragment is attached or before its view exists, so the first
        // page has to go through show.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }

                NXPWebView webView = NXPWebFragment.this.webView;
                if (webView != null) {
                    webView.load(url);
                }
            }
        });
    }

    @Override
    public void load(final NXPWebURLRequest request) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }

                NXPWebView webView = NXPWebFragment.this.webView;
                if (webView != null) {
                    webView.load(request);
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() {
        // Ensures settings exist, because dispatchCloseResult reads their tag.
        if (webSettings == null) {
            loadWebSettings();
        }

        Activity activity = getActivity();
        // With no live activity the listener still gets success, and no transaction is attempted.
        if (activity == null || activity.isFinishing()) {
            dispatchCloseResult(NXToyErrorCode.SUCCESS.getCode(), "");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fragment that was never added or is already removed still reports success.
                if (isAdded() == false) {
                    dispatchCloseResult(NXToyErrorCode.SUCCESS.getCode(), "");
                    return;
                }

                FragmentManager manager = NXPWebFragment.this.getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(NXPWebFragment.this);
                // The commit is not executed at once, so the listener is told about the close
                // before the removal actually takes effect.
                transaction.commit();

                dispatchCloseResult(NXToyErrorCode.SUCCESS.getCode(), "");
            }
        });
    }

    /**
     * The listener is optional. screenName carries the settings' tag, and webSettings must be
     * non-null here.
     */
    private void dispatchCloseResult(int resultCode, String resultMsg) {
        if (closeListener != null) {
            NXToyCloseResult closeResult = new NXToyCloseResult(resultCode, resultMsg);
            closeResult.screenName = webSettings.getTag();
            closeListener.onClose(closeResult);
        }
    }

    @Override
    public void setWebSettings(NXPWebSettings webSettings) {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }

        String strWebSettings = null;
        try {
            strWebSettings = NXJsonUtil.toJsonString(webSettings);
        } catch(Exception e) {
            ToyLog.d("Failed toJsonString webSettings : "+ webSettings +", exception : "+ e.toString());
            e.printStackTrace();
        }

        // When NXStringUtil.isNull rejects the string, for example after a failed conversion, the
        // method returns and both the arguments and the field keep the previous settings.
        if (NXStringUtil.isNull(strWebSettings)) {
            return;
        }

        args.putString(KEY_WEB_SETTINGS, strWebSettings);

        // The field and the arguments are updated together so a view built later uses the same
        // settings. The margins are reapplied at once only when the fragment is attached;
        // otherwise onCreateView applies them.
        this.webSettings = webSettings;
        if (isAdded()) {
            layoutWebView();
        }
    }

    @Override
    public NXPWebSettings getWebSettings() {
        // Lets callers read settings before onCreateView has run.
        if (webSettings == null) {
            loadWebSettings();
        }

        return webSettings;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canGoBack() {
        // Returns false until onCreateView has created the web view.
        if (webView == null) {
            return false;
        }

        return webView.canGoBack();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void goBack() {
        // Posts the back step without checking canGoBack first.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }

                if (webView != null) {
                    webView.goBack();
                }
            }
        });
    }
}
