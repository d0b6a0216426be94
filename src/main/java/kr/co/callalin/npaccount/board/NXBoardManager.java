package kr.co.callalin.npaccount.board;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXJsonUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.android.ui.board.NPCSDialog;
import kr.co.callalin.toy.android.ui.board.NPForumDialog;
import kr.co.callalin.toy.android.ui.board.NPWebDialogBase;
import kr.co.callalin.toy.android.ui.board.NXPSurveyDialog;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Opens the SDK's web boards: notices, FAQ, item probabilities, the forum, the customer center,
 * surveys, event pages, the web shop and plain web pages. One board dialog is open at a time;
 * closeWeb closes it.
 *
 * The board pages live on the page server (config ServerType.Page) and are reached through its
 * /auth entry with the session's npsn and token, which redirects to the board's path; the web shop
 * lives on the config's ServerType.WebShop.
 */
public class NXBoardManager {
    private static final String WEB_DIALOG_TAG = "NXPWebDialog";

    private static final String PATH_NOTICE = "/notice";
    private static final String PATH_FAQ = "/faq";
    private static final String PATH_ITEM_PROBABILITY = "/probability";
    private static final String PATH_CUSTOMER_SERVICE = "/cc";

    private static final String KEY_PRODUCT_SN = "productSN";

    private Context applicationContext;
    /**
     * Held weakly so a closed dialog, and the activity it holds, is not kept alive here; it starts
     * empty so closeWeb works before anything is shown.
     */
    private WeakReference<NPWebDialogBase> currentWebDialog = new WeakReference<>(null);

    private NXBoardManager() {
    }

    /**
     * Each call replaces the stored context with the application context, never the activity,
     * since the singleton outlives any activity.
     */
    public static NXBoardManager getInstance(Context context) {
        Singleton.instance.applicationContext = context.getApplicationContext();
        return Singleton.instance;
    }

    /**
     * Shows the page that the web info describes; the close listener hears when it closes.
     */
    public void showWeb(Activity activity, NXPWebInfo webInfo, NPCloseListener closeListener) {
        NXPWebDialog dialog = NXPWebDialog.newInstance(activity, webInfo);
        show(activity, dialog, WEB_DIALOG_TAG, closeListener);
    }

    /**
     * A page under a title bar; with post data the page is loaded by a POST of that data.
     */
    public void showWeb(Activity activity, String title, String url, String postData) {
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setTitle(title);
        webInfo.setPostData(postData);
        showWeb(activity, webInfo, null);
    }

    /**
     * An event page: full screen, loaded with the session's x-toy-* headers.
     */
    public void showEventWeb(Activity activity, String url) {
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setFullScreen(true);
        webInfo.setEventWeb(true);
        showWeb(activity, webInfo, null);
    }

    public void showNotice(Activity activity, NPCloseListener closeListener) {
        showWeb(activity, fullScreenWebInfo(getBoardUrl(NXToySessionManager.getInstance().getSession(), PATH_NOTICE)), closeListener);
    }

    public void showFAQ(Activity activity) {
        showWeb(activity, fullScreenWebInfo(getBoardUrl(NXToySessionManager.getInstance().getSession(), PATH_FAQ)), null);
    }

    public void showItemProbability(Activity activity) {
        showWeb(activity, fullScreenWebInfo(getBoardUrl(NXToySessionManager.getInstance().getSession(), PATH_ITEM_PROBABILITY)), null);
    }

    /**
     * The forum, or one forum of it when forumId is not -1 (NPForumDialog builds the page address).
     */
    public void showForum(Activity activity, int forumId) {
        // Given the page server root, not a board address; -1 is passed as the last argument.
        NPForumDialog dialog = NPForumDialog.newInstance(activity, fullScreenWebInfo(getPageServerUrl()), forumId, -1);
        show(activity, dialog, NPForumDialog.TAG, null);
    }

    public void showSurvey(Activity activity, NXPWebInfo webInfo, NPCloseListener closeListener) {
        NXPSurveyDialog dialog = NXPSurveyDialog.newInstance(activity, webInfo);
        show(activity, dialog, NXPSurveyDialog.TAG, closeListener);
    }

    /**
     * The customer center; the meta data (may be null) goes to the page as its game meta info.
     */
    public void showCustomerService(Activity activity, Map<String, Object> metaData) {
        // Null meta data stays null rather than becoming the JSON text "null".
        showCustomerService(activity, getBoardUrl(NXToySessionManager.getInstance().getSession(), PATH_CUSTOMER_SERVICE),
                metaData == null ? null : NXJsonUtil.toJsonString(metaData));
    }

    /**
     * The customer center for one product: its serial number goes to the page as meta data.
     */
    public void showHelpCenter(Activity activity, String productSN) {
        Map<String, Object> metaData = new HashMap<>();
        metaData.put(KEY_PRODUCT_SN, productSN);
        showCustomerService(activity, metaData);
    }

    /**
     * The web shop page for the given option; the listener hears (tagged WebShop) when it closes.
     */
    public void webShop(Activity activity, int option, final NPListener listener) {
        // Needs a current session: its npsn and token go into the address as they are.
        NXToySession session = NXToySessionManager.getInstance().getSession();
        String url = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.WebShop)
                + "/auth?client_id=" + NXToyCommonPreferenceController.getInstance().getServiceClientId()
                + "&npsn=" + session.getNpsn()
                + "&np_token=" + session.getNptoken()
                + "&option=" + option;

        // A close listener is always set here, so the caller's listener is asked only through this
        // wrapper.
        showWeb(activity, fullScreenWebInfo(url), new NPCloseListener() {
            @Override
            public void onClose(NXToyCloseResult closeResult) {
                // The close result is ignored: any close reports SUCCESS, tagged WebShop, to a
                // non-null listener.
                if (listener != null) {
                    listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.WebShop.getValue()));
                }
            }
        });
    }

    /**
     * Closes only the dialog last shown through show; a dialog shown earlier and still open is not
     * tracked.
     */
    public void closeWeb() {
        NPWebDialogBase dialog = currentWebDialog.get();
        if (dialog == null) {
            ToyLog.d("closeWeb: no web dialog is open");
            return;
        }
        // Cleared before dismissing, so a second call only logs and returns.
        currentWebDialog.clear();
        dialog.dismiss();
    }

    /**
     * Opens the customer center again for the given session (the page asks for it when its token
     * has run out). Safe to call off the UI thread; an open customer center is replaced and its
     * meta data kept.
     */
    public static void openNcsUrl(final Activity activity, final NXToySession session) {
        // Nothing is shown for a finishing or missing activity, and no error is reported.
        if (NXActivityUtil.isNotRunningActivity(activity)) {
            ToyLog.d("openNcsUrl: activity is not running");
            return;
        }
        // Built on the caller's thread from the given session, not the session manager's current
        // one.
        final String url = getBoardUrl(session, PATH_CUSTOMER_SERVICE);

        // The fragment manager and dialogs must be used on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String metaData = null;
                // Only an open NPCSDialog is replaced; its "metaData" argument is carried over so
                // the new page gets the same game meta info.
                Fragment openDialog = activity.getFragmentManager().findFragmentByTag(NPCSDialog.TAG);
                if (openDialog instanceof NPCSDialog) {
                    if (openDialog.getArguments() != null) {
                        metaData = openDialog.getArguments().getString("metaData");
                    }
                    ((NPCSDialog) openDialog).dismiss();
                }
                // Through getInstance, so the stored context is refreshed from this activity.
                getInstance(activity).showCustomerService(activity, url, metaData);
            }
        });
    }

    private void showCustomerService(Activity activity, String url, String metaJson) {
        NPCSDialog dialog = NPCSDialog.newInstance(activity, fullScreenWebInfo(url), metaJson);
        show(activity, dialog, NPCSDialog.TAG, null);
    }

    /**
     * A null listener leaves any listener the dialog already has; the dialog being replaced is not
     * dismissed here.
     */
    private void show(Activity activity, NPWebDialogBase dialog, String tag, NPCloseListener closeListener) {
        if (closeListener != null) {
            dialog.setCloseListener(closeListener);
        }
        // Tracked before it is shown, so closeWeb can reach it at once.
        currentWebDialog = new WeakReference<>(dialog);
        dialog.showDialog(activity, tag);
    }

    private static NXPWebInfo fullScreenWebInfo(String url) {
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setFullScreen(true);
        return webInfo;
    }

    private static String getPageServerUrl() {
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page);
    }

    /**
     * The page server's sign-in entry for the session, which goes on to the board's path, e.g.
     * "<page>/auth?client_id=..&npsn=..&np_token=..&country=KR&language=ko_KR&redirect_uri=/notice".
     */
    private static String getBoardUrl(NXToySession session, String path) {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

        StringBuilder builder = new StringBuilder();
        builder.append(getPageServerUrl());
        builder.append("/auth?");
        builder.append("client_id=");
        builder.append(NXToyCommonPreferenceController.getInstance().getServiceClientId());
        builder.append("&npsn=");
        builder.append(session.getNpsn());
        builder.append("&np_token=");
        builder.append(session.getNptoken());
        builder.append("&country=");
        builder.append(localeManager.getCountry().getCountryCode());
        builder.append("&language=");
        builder.append(localeManager.getLocale().getLocaleCode());
        builder.append("&redirect_uri=");
        builder.append(path);
        return builder.toString();
    }

    /**
     * Holder class: the instance is made on first getInstance, and the JVM's class initialization
     * makes that happen once across threads.
     */
    private static class Singleton {
        private static final NXBoardManager instance = new NXBoardManager();
    }
}
