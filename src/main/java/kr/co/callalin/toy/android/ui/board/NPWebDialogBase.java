/*
 * Hosts web content in a dialog as a stack of WebViews, where the last entry of webViewList is
 * always the visible currentWebView. createView first lets the subclass build its views through
 * initContent, which must assign currentWebView and the header views. It then lowercases the
 * completion URL, sets up the first WebView and loads the start URL with either POST data or
 * headers. Popup windows pushed through createWindow and popped by closeWindow grow and shrink the
 * stack, and back presses walk history before popping windows. NPWebViewClient decides for each
 * navigation whether to hand it to a scheme action, to another app, or to let the WebView load it.
 * Dismissal reports once to the close listener, and a JavaScript bridge lets pages open a file
 * chooser whose result goes to the uploadFile hook.
 */
package kr.co.callalin.toy.android.ui.board;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.mdev.android.web.NXPFileChooser;
import kr.co.callalin.mdev.android.web.NXPFileChooserListener;
import kr.co.callalin.mdev.android.web.NXPSchemeAction;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.mdev.android.web.NXWebChromeClient;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.util.NXPUIBackupUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the chrome client delegate, so the NXWebChromeClient that initWebView attaches is
 * handed this dialog and its createWindow and closeWindow.
 */
public abstract class NPWebDialogBase extends NPDialogBase implements NXWebChromeClient.NXWebChromeClientDelegate {
    protected static final String TAG = NPWebDialogBase.class.getSimpleName();
    /**
     * Names under which the two JavaScript bridge objects are exposed to pages; closeWindow and
     * onDestroy remove them by these same names.
     */
    private static final String GALLERY_INTERFACE_NAME = "Android";
    private static final String META_INFO_INTERFACE_NAME = "npaInfo";
    /**
     * Matched against a lowercased URL, so this prefix must stay in lowercase for the match to
     * work.
     */
    private static final String TOY_WEBVIEW_SCHEME_OPEN_URL = "toy://webview/openurl?";

    /**
     * NXToyWebView DailogFragment Argument Key : URL
     */
    protected static final String KEY_URL = "url";
    /**
     * NXToyWebView DailogFragment Argument Key : Title
     */
    protected static final String KEY_TITLE = "title";
    /**
     * NXToyWebView DailogFragment Argument Key : Web info
     */
    protected static final String KEY_WEB_INFO = "web_info";

    private String completionUrl;

    protected NPCloseListener closeListener;
    /**
     * Set at the end of onDismiss; the gallery bridge and the chooser callback check it so that no
     * upload starts after the dialog has closed.
     */
    protected boolean didDismiss = false;

    protected NXToyLocaleManager localeManager;

    protected FrameLayout webViewContainer;

    protected ProgressBar progressBar;
    protected View backButton;
    protected View closeButton;

    protected WebView currentWebView;
    /**
     * Stack of open windows: initWebView appends and closeWindow removes the last entry, whose
     * predecessor then becomes currentWebView.
     */
    protected ArrayList<WebView> webViewList;

    /**
     * Holds the client created by the latest initWebView call; closeWindow casts it to
     * NPWebViewClient to refresh the back button.
     */
    private WebViewClient webViewClient;
    protected List<NXPSchemeAction> schemeActions;

    protected NXPWebInfo webInfo;

    /**
     * 웹뷰 에러 적용을 위한 플래그. 에러이후에는 보일 수 없어야 한다.
     */
    private boolean webViewErrorFlag;

    /**
     * Order matters: initContent must create the views and assign currentWebView before
     * initWebView, and completionUrl must be set before any page finishes loading.
     */
    @Override
    public View createView() {
        Dialog dialog = getDialog();

        webViewList = new ArrayList<>();

        localeManager = NXToyLocaleManager.getInstance();

        initContent(dialog);

        // webInfo must already be set here, because it is dereferenced without a null check.
        String completionUrl = webInfo.getCompletionUrl();
        if (completionUrl != null) {
            try {
                // Keeps only the text before the first "?" and lowercases it, so the later prefix
                // test ignores both the query and letter case.
                this.completionUrl = completionUrl.split("[?]")[0].toLowerCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Registers the first WebView as the bottom of the window stack.
        initWebView(currentWebView);

        loadURL(getURL());

        Window window = dialog.getWindow();
        if (window != null) {
            // Stretches the dialog window to fill the screen in both directions.
            window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
        }

        // Runs after initContent because that is where the back and close views are created;
        // onConfigurationChanged binds them again after rebuilding.
        setHeaderButtonClickListener();

        return getView();
    }

    protected void setHeaderButtonClickListener() {
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NPWebDialogBase.this.onBackPressed();
                }
            });
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NPWebDialogBase.this.dismiss();
                }
            });
        }
    }

    /**
     * 페이지 서버의 도메인 주소를 리턴한다.
     */
    protected String getPageServerUrl() {
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page);
    }

    /**
     * 웹뷰 백스택이 있으면 goBack(), 창이 여러 개면 창 닫기, 그 외에는 다이얼로그 닫기.
     */
    @Override
    public void onBackPressed() {
        // A completion URL dismisses at once, even if there is history; otherwise history comes
        // first, then extra windows, and only the last window with no history closes the dialog.
        hideProgressbar();
        // completion 에 해당하는 url 이면 dialog 를 닫는다.
        if (isCompletionUrl(currentWebView.getUrl())) {
            this.dismiss();
            return;
        }
        if (currentWebView.canGoBack()) {
            currentWebView.goBack();
        } else {
            // More than one window means a popup is on top, so that popup is closed instead of the
            // whole dialog.
            if (webViewList.size() > 1) {
                closeWindow();
            } else {
                this.dismiss();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Notifies the listener at most once and then drops it, so a second dismiss callback
        // reports nothing; didDismiss is set after the listener has run.
        super.onDismiss(dialog);
        if (closeListener != null) {
            NXToyCloseResult closeResult = new NXToyCloseResult();
            closeResult.screenName = getDialogName();
            // The screen name and request tag come from the abstract getDialogName and
            // getRequestTag.
            closeResult.requestTag = getRequestTag().getValue();
            closeListener.onClose(closeResult);
            closeListener = null;
        }
        didDismiss = true;
    }

    @Override
    public void onDestroy() {
        // Only the current WebView has its bridges removed here; any other views left in the list
        // are simply cleared from it.
        if (webViewList != null) {
            webViewList.clear();
        }

        if (currentWebView != null) {
            currentWebView.removeJavascriptInterface(GALLERY_INTERFACE_NAME);
            currentWebView.removeJavascriptInterface(META_INFO_INTERFACE_NAME);
        }

        super.onDestroy();
    }

    /**
     * Both progress helpers do nothing when the subclass left progressBar null.
     */
    protected void hideProgressbar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    protected void showProgressbar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void setCloseListener(NPCloseListener listener) {
        closeListener = listener;
    }

    /**
     * 웹뷰를 적재한다.
     *
     * @param url 불러올 url
     */
    protected void loadURL(String url) {
        // Picks one load mode: event pages load with the merged x-toy headers; other pages POST
        // their data as UTF-8 bytes when present; otherwise they load with webInfo headers if any;
        // otherwise they load plainly.
        ToyLog.dd("Web dialog load url. url:" + url);

        if (webInfo.isEventWeb()) {
            currentWebView.loadUrl(url, getHeaders());
        } else {
            if (NXStringUtil.isNotNull(getPostData())) {
                currentWebView.postUrl(url, getPostData().getBytes(Charset.forName("UTF-8")));
            } else if (webInfo.getHeaders() != null && !webInfo.getHeaders().isEmpty()) {
                currentWebView.loadUrl(url, webInfo.getHeaders());
            } else {
                currentWebView.loadUrl(url);
            }
        }
    }

    protected String getURL() {
        if (webInfo == null) {
            return null;
        }
        return webInfo.getUrl();
    }

    protected String getPostData() {
        if (webInfo == null) {
            return null;
        }
        return webInfo.getPostData();
    }

    /**
     * Returns null without webInfo; for event pages each entry of getEventToyHeader is put into
     * the map from webInfo (or into a new map when that is null), replacing any value under the
     * same key.
     */
    protected Map<String, String> getHeaders() {
        if (webInfo == null) {
            return null;
        }

        Map<String, String> headers = webInfo.getHeaders();

        if (webInfo.isEventWeb()) {
            if (headers == null) {
                headers = new HashMap<>();
            }

            Map<String, String> toyTagData = getEventToyHeader();

            for (Map.Entry<String, String> data : toyTagData.entrySet()) {
                headers.put(data.getKey(), data.getValue());
            }
        }

        return headers;
    }

    protected void setSchemeActions(List<NXPSchemeAction> schemeActions) {
        this.schemeActions = schemeActions;
    }

    /**
     * 다른 웹뷰 클라이언트가 필요한 경우 override 할 수 있다.
     *
     * @return 웹뷰 클라이언트 반환
     */
    protected WebViewClient getWebViewClient() {
        return new NPWebViewClient();
    }

    /**
     * @return toy 관련 데이터를 담은 해더
     */
    protected Map<String, String> getToyHeader() {
        // The locale code has underscores turned into hyphens, for example "ko_KR" becomes
        // "ko-KR", and it is sent together with the stored service client id.
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("x-toy-locale", NXToyLocaleManager.getInstance().getLocale().getLocaleCode().replace("_", "-"));
        headerMap.put("x-toy-client-id", NXToyCommonPreferenceController.getInstance().getServiceClientId());

        return headerMap;
    }

    /**
     * Builds the session and locale headers for event pages; a session must exist, as its fields
     * are read without a null check, and the os value looks like "Android_13".
     */
    private Map<String, String> getEventToyHeader() {
        Map<String, String> data = new HashMap<>();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        NXToySession session = NXToySessionManager.getInstance().getSession();

        data.put("x-toy-npsn", String.valueOf(session.getNpsn()));
        data.put("x-toy-nptoken", session.getNptoken());
        data.put("x-toy-npacode", session.getNpaCode());
        data.put("x-toy-country", localeManager.getCountry().getCountryCode());
        data.put("x-toy-language", localeManager.getLocale().getLocaleCode());
        data.put("x-toy-os", "Android" + "_" + Build.VERSION.RELEASE);

        return data;
    }

    /**
     * 웹뷰 초기화
     */
    protected void initWebView(WebView webView) {
        // Each call configures one WebView, attaches fresh bridges and clients, pushes it onto
        // webViewList and makes it current; createView calls it for the first view and
        // createWindow for each popup.
        WebSettings webSettings = webView.getSettings();

        // Pages are always fetched from the network rather than the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setJavaScriptEnabled(true);
        // Lets pages open new windows from script; those requests reach the chrome client, which
        // has this dialog as its delegate.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Mixed-content mode exists only from Lollipop onward, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.addJavascriptInterface(new NXPGalleryInterface(this), GALLERY_INTERFACE_NAME);
        webView.addJavascriptInterface(new NXPMetaInfoInterface(), META_INFO_INTERFACE_NAME);

        // A new client is made for every WebView, and the field keeps the latest one.
        webView.setWebViewClient(webViewClient = getWebViewClient());
        webView.setWebChromeClient(new NXWebChromeClient(getActivity(), this));

        webViewList.add(webView);

        currentWebView = webView;
    }

    /**
     * web view 에서 javascript 를 실행한다.
     *
     * @param script 실행할 javascript 코드
     */
    public void evaluateJavascript(String script) {
        // Ignored when there is no WebView or the script is empty; before KitKat the script goes
        // to loadUrl, which runs it only in javascript: URL form.
        if (currentWebView == null) {
            return;
        }

        if (NXStringUtil.isNull(script)) {
            ToyLog.d("failed evaluate javascript. script is null.");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            currentWebView.evaluateJavascript(script, null);
        } else {
            currentWebView.loadUrl(script);
        }
    }

    /**
     * 새 창을 윈도우 목록에 추가한다.
     *
     * @return 웹뷰 객체
     */
    @Override
    public WebView createWindow() {
        // The new WebView becomes current, and the container then shows only it; the previous view
        // is taken out of the container but stays in webViewList so closeWindow can restore it.
        WebView webView = new WebView(getActivity());
        initWebView(webView);

        webView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        webViewContainer.removeAllViews();
        webViewContainer.addView(webView);
        webViewContainer.setVisibility(View.VISIBLE);

        return webView;
    }

    /**
     * 창을 닫는다.
     */
    @Override
    public void closeWindow() {
        try {
            // Pops the top window; callers such as onBackPressed only do this when more than one
            // window exists, and any exception here is caught and printed.
            int idx = webViewList.size() - 1;

            webViewList.remove(idx);
            // Stops the page, blanks it, clears its cache and bridges, and takes it out of the
            // container before destroy, so the destroyed view no longer runs or renders.
            currentWebView.stopLoading();
            currentWebView.loadUrl("about:blank");
            currentWebView.clearCache(true);
            currentWebView.destroyDrawingCache();
            currentWebView.removeJavascriptInterface(GALLERY_INTERFACE_NAME);
            currentWebView.removeJavascriptInterface(META_INFO_INTERFACE_NAME);
            currentWebView.removeAllViews();

            // 실제 webview 제거
            webViewContainer.removeView(currentWebView);
            // webView 를 destroy 한다.
            currentWebView.destroy();
            // The new last entry of the list is the window underneath, which becomes current and
            // is put back into the container.
            currentWebView = webViewList.get(webViewList.size() - 1);
            webViewContainer.addView(currentWebView);

            ((NPWebViewClient) webViewClient).checkCanGoBack(currentWebView, currentWebView.getUrl());
            hideProgressbar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        // Rebuilds the subclass content for the new configuration while keeping the state of the
        // views it lists; nothing happens without a dialog or with an empty id list.
        super.onConfigurationChanged(newConfig);

        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        List<Integer> viewIds = getManagedViewIdList();
        if (viewIds == null || viewIds.size() == 0) {
            return;
        }

        if (webViewContainer != null) {
            // The container is emptied before its view state is backed up and initContent builds
            // the content again.
            webViewContainer.removeAllViews();
        }

        List<NXPUIBackupUtil.ViewData> viewDatae = NXPUIBackupUtil.backupViewDataFromDialog(dialog, viewIds);

        initContent(dialog);
        NXPUIBackupUtil.restoreViewDataToDialog(dialog, viewDatae);
        setHeaderButtonClickListener();
    }

    // 선택된 파일은 호출한 웹뷰의 popupId 와 함께 uploadFile 로 넘긴다.
    private void callGallery(final String popupId) {
        // Returns early when the activity is not running, so no file chooser is shown.
        if (isNotRunningActivity()) {
            ToyLog.dd("Activity is not running!");
            return;
        }
        NXPFileChooser.show(getActivity(), null,
                new NXPFileChooserListener() {
                    @Override
                    public void onReceiveResult(String imgPath) {
                        // Checked again when the chooser returns, because the dialog or the
                        // activity may have gone away while the user was picking a file.
                        boolean isNotRunningActivity = isNotRunningActivity();
                        // 액티비티가 백그라운드로 이동되거나, 액티비티가 파괴된 경우는
                        // 이후 진행되는 uploadFile 메소드에서 예외 상황이 발생됨.
                        // 이를 사전에 차단함.
                        if (didDismiss || isNotRunningActivity) {
                            ToyLog.i(String.format("Cannot upload image(dialog dismissed: %s, activity finished: %s)", didDismiss ? "yes" : "no", isNotRunningActivity ? "yes" : "no"));
                            return;
                        }
                        uploadFile(imgPath, popupId);
                    }
                });
    }


    /**
     * Empty hook that receives the chosen file path and the caller's popupId; subclasses override
     * it to perform the upload.
     */
    protected void uploadFile(String filePath, String popupId) {
    }

    /**
     * WebViewClient 의 에러코드별로 표시할 텍스트 반환.
     *
     * @param errorCode 웹뷰 에러 이벤트가 전달하는 에러코드.
     * @return 각각의 에러코드에 적합한 사용자 안내 텍스트.
     */
    private String getWebViewClientErrorText(int errorCode) {

        String errorText;

        // Host lookup, connect and unknown errors map to the network-check text; any other code
        // yields "", which makes onReceivedError show an alert instead of a toast.
        switch (errorCode) {
            case WebViewClient.ERROR_HOST_LOOKUP:
            case WebViewClient.ERROR_CONNECT:
            case WebViewClient.ERROR_UNKNOWN:
                errorText = localeManager.getString(R.string.npres_check_network);
                break;

            default:
                errorText = "";
                break;

        }

        return errorText;
    }

    /**
     * completion url 여부 체크
     *
     * @param target 체크할 타겟
     * @return completion 여부
     */
    private boolean isCompletionUrl(String target) {
        if (NXStringUtil.isNull(target)) {
            return false;
        }

        if (NXStringUtil.isNull(completionUrl)) {
            return false;
        }

        return target.toLowerCase().startsWith(completionUrl);
    }

    public abstract String getDialogName();
    public abstract NXToyRequestTag getRequestTag();
    /**
     * Package-private abstract hooks: initContent builds the views and must set currentWebView,
     * and getManagedViewIdList lists the view ids whose state survives a configuration change.
     */
    abstract void initContent(Dialog dialog);
    abstract List<Integer> getManagedViewIdList();

    /*** --- inner classes --- ***/
    private static class NXPGalleryInterface {
        /**
         * Held weakly, so the page's bridge object does not keep the dialog alive; open checks for
         * a cleared reference.
         */
        private WeakReference<NPWebDialogBase> ownerDialog;

        public NXPGalleryInterface(NPWebDialogBase dialog) {
            this.ownerDialog = new WeakReference<>(dialog);
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void open(String popupId) {
            // Called from page script, and does nothing once the dialog has been collected or
            // dismissed.
            NPWebDialogBase dialog = ownerDialog.get();
            if (dialog == null) {
                ToyLog.dd("ownerDialog is null");
                return;
            }
            if (dialog.didDismiss) {
                ToyLog.dd("ownerDialog did dismiss");
                return;
            }
            dialog.callGallery(popupId);
        }
    } // NXPGalleryInterface

    private static class NXPMetaInfoInterface {
        private static final String SDK_VERSION = "1.5.52";

        @SuppressWarnings("unused")
        @JavascriptInterface
        public String getMetaInfo() {
            // Returns a JSON string with the os, device model and sdk fields; if a put fails, the
            // fields added so far are still returned.
            JSONObject json = new JSONObject();
            try {
                json.put("os", "Android " + Build.VERSION.RELEASE);
                json.put("device", Build.MODEL);
                json.put("sdk", SDK_VERSION);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }
    } // NXPMetaInfoInterface

    public class NPWebViewClient extends WebViewClient {

        @SuppressWarnings("unused")
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            ToyLog.dd("onPageStarted(). url :" + url);

            // The back button is hidden during every load and shown again by checkCanGoBack in
            // onPageFinished.
            if (backButton != null) backButton.setVisibility(View.INVISIBLE);

            if (isNotRunningActivity()) {
                return;
            }
            showProgressbar();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            ToyLog.dd("onPageFinished(). url : " + url + " progress: " + view.getProgress());

            hideProgressbar();

            checkCanGoBack(view, url);

            // Once an error has occurred, finished pages are never made visible again, because
            // nothing shown here resets the flag.
            if (!webViewErrorFlag) {
                //현재 에러가 없으면 웹뷰 보여줌.
                view.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Both overloads send the URL to overrideUrlLoading; this one receives a request object
         * from Android N onward.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();

            ToyLog.dd("shouldOverrideUrlLoading(). url :" + url);

            return overrideUrlLoading(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            ToyLog.dd("shouldOverrideUrlLoading(). url :" + url);

            return overrideUrlLoading(url);
        }

        private boolean overrideUrlLoading(String url) {

            if (handleURLScheme(url)) {
                return true;
            }

            // toy 전용 scheme 처리.
            if (handleToyScheme(url)) {
                return true;
            }

            // URL이 http로 시작하면 현재 webview로 load
            if (url.startsWith("http") || url.startsWith("about:blank")) return false;

            // intent:// URL이면 intent로 변환
            if (url.startsWith("intent://")) {
                try {
                    // Clearing the component and selector and adding the browsable category leaves
                    // only action and data to choose the target app.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        // When some activity resolves the intent, it is started in a new task and
                        // the handling ends there.
                        if (getActivity().getPackageManager().resolveActivity(intent, 0x10000) != null) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            return true;
                        }

                        // Without a matching app, a browser_fallback_url extra is opened in a
                        // viewer instead.
                        if (intent.hasExtra("browser_fallback_url")) {
                            String browser_fallback_url = intent.getStringExtra("browser_fallback_url");
                            Intent broser_fallback_intent = new Intent("android.intent.action.VIEW", Uri.parse(browser_fallback_url));
                            startActivity(broser_fallback_intent);
                            return true;
                        }

                        // As a last resort, a store details link is built from the intent's
                        // package; with no package, false lets the WebView load the URL.
                        String packageName = intent.getPackage();
                        if (packageName == null) return false;

                        Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(marketIntent);
                    }
                } catch (URISyntaxException e1) {
                    ToyLog.d("parseUri exception:" + e1.getMessage());
                } catch (Exception e) {
                    ToyLog.d("startActivity exception:" + e.getMessage());
                }
                return true;
            }

            // 나머지는 모두 외부 URL resolver 를 호출
            try {
                // Any other scheme is offered to an external app; if no app can open it, the
                // exception is logged and true is still returned.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } catch (Exception e) {
                //  사용자의 단말기에 해당 앱이 설치되지 않은 경우가 있을 수있으므로 해당 처리 필요.
                ToyLog.d("startActivity exception:" + e.getMessage());
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Sets the error flag so that finished pages stay hidden, then shows a toast for
            // network errors or an alert with the description otherwise.
            super.onReceivedError(view, errorCode, description, failingUrl);
            hideProgressbar();
            ToyLog.e("onReceivedError. errorCode " + errorCode + " description " + description + " url " + failingUrl);

            webViewErrorFlag = true; // 에러 플래그 표시. 이후 웹뷰를 다시 보이지 않게 함.

            if (isNotRunningActivity()) {
                ToyLog.dd("Activity is not running!");
                return;
            }

            String errorText = getWebViewClientErrorText(errorCode);

            if (NXStringUtil.isNotNull(errorText)) {
                NXToastUtil.show(applicationContext, errorText, Toast.LENGTH_SHORT);
            } else {
                // Confirming the alert dismisses the whole dialog, not just the alert.
                new NXPAlertDialog.Builder(getActivity())
                        .setMessage(description)
                        .setPositiveButton(localeManager.getString(R.string.confirm), new NXClickListener() {
                            @Override
                            protected void onSwallowClick(View view) {
                                dismiss();
                            }
                        }).create().show();
            }
        }

        /**
         * URL Scheme 을 처리한다.
         *
         * @param url url
         */
        private boolean handleURLScheme(String url) {
            // The first action whose scheme is a case-insensitive prefix of the URL and that has a
            // listener wins; matching actions without a listener are skipped.
            if (schemeActions == null || schemeActions.isEmpty() || NXStringUtil.isNull(url)) {
                return false;
            }

            for (NXPSchemeAction schemeAction : schemeActions) {
                String scheme = schemeAction.getScheme();
                NXPWebSchemeActionListener schemeActionListener = schemeAction.getSchemeActionListener();

                if (NXStringUtil.isNull(scheme) || !url.toLowerCase().startsWith(scheme.toLowerCase())) {
                    continue;
                }

                // scheme listener 처리한다.
                if (schemeActionListener == null) {
                    continue;
                }

                String schemeData = "";
                String[] schemeComponent = url.split("\\?");
                if (schemeComponent.length >= 2) {
                    schemeData = schemeComponent[1];
                }

                ToyLog.d("Call scheme : " + scheme + " / data : " + schemeData + " / action : " + schemeActionListener);

                schemeActionListener.actionPerformed(scheme, schemeData);

                return true;
            }

            return false;
        }

        private boolean handleToyScheme(String url) {
            if (NXStringUtil.isNullOrBlank(url)) {
                return false;
            }

            // The URL is lowercased before the prefix test.
            if (url.toLowerCase().startsWith(TOY_WEBVIEW_SCHEME_OPEN_URL)) {
                handleToyOpenUrlScheme(url);
                return true;
            }

            return false;
        }

        private void handleToyOpenUrlScheme(String currentUrl) {
            String result = null;

            try {
                Uri uri = Uri.parse(currentUrl);
                String urlParam = uri.getQueryParameter("url");

                if (NXStringUtil.isNullOrBlank(urlParam)) {
                    return;
                }

                result = URLDecoder.decode(urlParam, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();

                return;
            }

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Hides the back button on a completion URL; otherwise shows it when more than one window
         * is open or the view has history, since onBackPressed can act in both cases.
         */
        public void checkCanGoBack(WebView view, String url) {
            if (backButton == null) return;

            if (isCompletionUrl(url)) {
                backButton.setVisibility(View.INVISIBLE);
                return;
            }

            // 창이 여러 개이거나 뒤로 갈 수 있으면 back 버튼을 보인다.
            if (webViewList.size() > 1) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                if (view.canGoBack()) {
                    backButton.setVisibility(View.VISIBLE);
                } else {
                    backButton.setVisibility(View.INVISIBLE);
                }
            }
        }


    } // NPWebViewClient

}
