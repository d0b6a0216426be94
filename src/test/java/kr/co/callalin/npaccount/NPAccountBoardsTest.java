/*
 * Robolectric tests that drive NPAccount's board screens against a PlatformServerStandIn: notice,
 * customer center, help center, plain web page, community, custom web view and forum. Before each
 * test the server starts, the application config is pointed at its base URL, a UnityPlayerActivity
 * is built and a guest signs in, so the session's npsn and np_token are known to the assertions on
 * loaded URLs. Screens are posted to the main looper, so the helpers idle it, look up the dialog
 * fragment by tag and read the WebView at index 0 of its webViewContainer. Loaded URLs, evaluated
 * scripts and started intents are read back through Robolectric shadows, because no real page
 * loads.
 */
package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;
import com.callalin.platform.server.CommunityEndpoints;
import com.callalin.platform.server.PlatformServerStandIn;
import com.callalin.platform.server.StandInApplicationConfig;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.board.result.NXCloseCustomWebResult;
import kr.co.callalin.npaccount.board.result.NXPGoUrlCustomWebResult;
import kr.co.callalin.npaccount.board.result.NXShowCustomWebResult;
import kr.co.callalin.toy.android.ui.board.view.NXPCustomWebView;
import kr.co.callalin.toy.android.ui.web.NXPWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NPAccountBoardsTest {
    /**
     * JUnit makes a new test instance for each test method, so each test starts and stops its own
     * server.
     */
    private final PlatformServerStandIn server = new PlatformServerStandIn();
    private Activity activity;
    private NPAccount account;
    /**
     * Captured right after sign-in; the notice and forum tests expect this session's npsn and
     * token inside the auth URL.
     */
    private NXToySession session;

    @Before
    public void signIn() throws Exception {
        // The server has to be running before getBaseURL is read and before the config that points
        // requests at it is installed.
        server.start();
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new StandInApplicationConfig(server.getBaseURL()));
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        account = NPAccount.getInstance(activity);
        // Signs in as a guest through the sign-in tests' await helper; errorText becomes the
        // failure message if errorCode is not 0.
        NXToyResult login = NPAccountSignInTest.await(l -> account.login(activity, NPAccount.LoginTypeGuest, l));
        assertEquals(login.errorText, 0, login.errorCode);
        session = NXToySessionManager.getInstance().getSession();
    }

    @After
    public void stopServer() {
        // Stops the server after each test, which frees it before the next test's server starts.
        server.stop();
    }

    private static void idle() {
        // Runs every task queued on the main looper, where dialog fragments are committed, shown,
        // dismissed and where the listeners are called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DialogFragment dialog(String tag) {
        // Idling first lets a pending show or dismiss take effect, so the lookup returns the
        // fragment after a show and null after a close.
        idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private static WebView webViewOf(DialogFragment dialog) {
        // The board dialogs hold their WebView as the first child of webViewContainer; any other
        // first child makes the cast fail.
        FrameLayout container = dialog.getDialog().findViewById(R.id.webViewContainer);
        return (WebView) container.getChildAt(0);
    }

    @Test
    public void showNoticeOpensTheNoticeBoardOfTheSessionAndClosingItTellsTheListener() {
        // poll at the end returns null if the close listener never ran, which fails the
        // assertNotNull.
        BlockingQueue<NXToyCloseResult> closed = new ArrayBlockingQueue<>(2);
        account.showNotice(activity, closed::add);

        DialogFragment notice = dialog("NXPWebDialog");
        String url = shadowOf(webViewOf(notice)).getLastLoadedUrl();
        // The notice is opened through the server's /auth page, which then redirects to /notice
        // with the session's credentials.
        assertTrue(url, url.startsWith(server.getBaseURL() + "/auth?"));
        // The trailing & proves the whole token was written, and not just a value that starts with
        // the same characters.
        assertTrue(url, url.contains("&npsn=" + session.getNpsn() + "&np_token=" + session.getNptoken() + "&"));
        assertTrue(url, url.endsWith("&redirect_uri=/notice"));

        notice.getDialog().findViewById(R.id.btnClose).performClick();
        // The close click only queues the dismissal; idling runs it and the listener before the
        // queue is polled.
        idle();
        NXToyCloseResult result = closed.poll();
        assertNotNull(result);
        assertEquals("webview", result.screenName);
        assertNull(dialog("NXPWebDialog"));
    }

    @Test
    public void customerServiceAndHelpCenterGiveTheirMetaDataToTheCustomerCenterPage() {
        Map<String, Object> meta = new HashMap<>();
        meta.put("characterName", "Hero");
        account.showCustomerService(activity, meta);
        // The map given to showCustomerService arrives in the page's info data as the gameMetaInfo
        // object, key for key.
        assertEquals("Hero", pageMetaInfo().getAsJsonObject("gameMetaInfo").get("characterName").getAsString());
        account.closeWeb();
        // closeWeb closes the customer center dialog too, not only NXPWebDialog; the same tag must
        // be free before showHelpCenter reuses it.
        assertNull(dialog("NPCSDialog"));

        account.showHelpCenter(activity, "P-100");
        // The help center's string argument arrives in gameMetaInfo under the key productSN.
        assertEquals("P-100", pageMetaInfo().getAsJsonObject("gameMetaInfo").get("productSN").getAsString());
    }

    /** What the customer center page reads through npaInfo.getInfoData() once it has loaded. */
    private com.google.gson.JsonObject pageMetaInfo() {
        DialogFragment cs = dialog("NPCSDialog");
        WebView webView = webViewOf(cs);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.getBaseURL() + "/auth?") && url.endsWith("&redirect_uri=/cc"));

        // Calling onPageFinished by hand makes the client evaluate its script, since Robolectric
        // never finishes a real load.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "getInfoData: function() { return ";
        // Takes the text between the prefix and the following "; },"; for a script containing
        // getInfoData: function() { return {"a":1}; }, this yields {"a":1}.
        int start = script.indexOf(prefix) + prefix.length();
        return JsonParser.parseString(script.substring(start, script.indexOf("; },", start))).getAsJsonObject();
    }

    @Test
    public void showWebLoadsTheUrlUnderItsTitleAndCloseWebClosesIt() {
        // Unlike the notice, showWeb loads its URL unchanged, with no /auth wrapping.
        account.showWeb(activity, "Patch notes", "http://127.0.0.1:1/notes?v=2");

        DialogFragment web = dialog("NXPWebDialog");
        assertEquals("Patch notes", ((TextView) web.getDialog().findViewById(R.id.title)).getText().toString());
        assertEquals("http://127.0.0.1:1/notes?v=2", shadowOf(webViewOf(web)).getLastLoadedUrl());

        account.closeWeb();
        assertNull(dialog("NXPWebDialog"));
    }

    /** The game's community on the stand-in, with two threads on its home. */
    private void serveCommunity() throws Exception {
        // The service settings must hold the clientId before enterToy reads them; the community is
        // then registered under that same client-7.
        server.setServiceSettings(JsonParser.parseString("{\"service\":{\"clientId\":\"client-7\"}}").getAsJsonObject());
        NXToyResult entered = NPAccountSignInTest.await(l -> account.enterToy(activity, l));
        assertEquals(entered.errorText, 0, entered.errorCode);
        // The community home lists two threads in place1; the thread list test expects exactly
        // this count.
        new CommunityEndpoints(server).setCommunity("client-7", "mygame", JsonParser.parseString(
                "{\"communityId\":3,\"communityHomeType\":\"TYPE1\",\"place1\":{\"threads\":["
                        + "{\"threadId\":11,\"title\":\"Patch 1.2\"},{\"threadId\":12,\"title\":\"Event\"}]}}").getAsJsonObject());
    }

    @Test
    public void showCommunityShowsTheServersHomeAndHandlesItsLinkScheme() throws Exception {
        serveCommunity();
        List<NXToyResult> failures = new ArrayList<>();
        // Failures are only collected to explain a missing dialog in the assertion message.
        account.showCommunity(activity, null, null, failures::add);
        DialogFragment community = null;
        // The community loads off the main thread, so the dialog is polled every 50 ms for up to
        // 200 tries, about 10 seconds, and dialog() idles the looper on each try.
        for (int i = 0; i < 200 && community == null; i++) {
            Thread.sleep(50);
            community = dialog("NXPCommunityDialog");
        }
        assertNotNull("no community: " + failures, community);

        View home = community.getDialog().findViewById(R.id.thread_list_view);
        RecyclerView threads = home.findViewById(R.id.recycler_view);
        assertEquals(2, threads.getAdapter().getItemCount());

        // a link scheme of the community pages opens its decoded address in the browser
        NXPWebView board = findBoardWebView((ViewGroup) community.getDialog().findViewById(R.id.content_layout));
        assertTrue(board.handleUrl("toy://community/link?url=https%3A%2F%2Fnews.example%2Fa%3Fb%3D1", NXPWebView.BrowserAction.InAppBrowser));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://news.example/a?b=1", browser.getDataString());
    }

    @Test
    public void aCommunityTheServerRefusesReachesTheFailedListenerInTheCommunityRange() throws Exception {
        serveCommunity();
        // The community path now answers with server error 4, so the community request fails.
        server.answerError(CommunityEndpoints.communityPath("client-7"), 4, "no community");

        BlockingQueue<NXToyResult> failures = new ArrayBlockingQueue<>(2);
        account.showCommunity(activity, null, null, failures::add);
        // Waits up to 20 seconds because the failure arrives from the request thread.
        NXToyResult failure = failures.poll(20, java.util.concurrent.TimeUnit.SECONDS);
        assertNotNull(failure);
        // The reported code is the COMMUNITY_NOT_AVAILABLE base plus the server's code, here base
        // + 4.
        assertEquals(NXToyErrorCode.COMMUNITY_NOT_AVAILABLE.getCode() + 4, failure.errorCode);
        assertEquals(NXToyRequestTag.ShowCommunity.getValue(), failure.requestTag);
        // On failure no community dialog is left behind.
        assertNull(dialog("NXPCommunityDialog"));
    }

    /**
     * Only the direct children of content_layout are searched; the first NXPWebView wins and an
     * AssertionError is thrown if there is none.
     */
    private static NXPWebView findBoardWebView(ViewGroup content) {
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof NXPWebView) {
                return (NXPWebView) content.getChildAt(i);
            }
        }
        throw new AssertionError("no board web view");
    }

    @Test
    public void theCustomWebViewOpensGoesToAUrlAndCloses() {
        List<NXToyResult> results = new ArrayList<>();
        // Rect takes left, top, right and bottom, so this one is 10, 20, 30, 40; the margins read
        // below show top 20 becoming topMargin and right 30 becoming rightMargin.
        account.showCustomWeb(activity, new Rect(10, 20, 30, 40), results::add);
        idle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The custom web view is added as the last child of the activity's decor view, not inside
        // a dialog.
        NXPCustomWebView custom = (NXPCustomWebView) decor.getChildAt(decor.getChildCount() - 1);
        FrameLayout.LayoutParams margins = (FrameLayout.LayoutParams) custom.getLayoutParams();
        assertEquals(20, margins.topMargin);
        assertEquals(30, margins.rightMargin);

        account.goCustomWebUrl("http://127.0.0.1:1/shop", null, results::add);
        idle();
        WebView webView = (WebView) custom.getChildAt(0);
        assertEquals("http://127.0.0.1:1/shop", shadowOf(webView).getLastLoadedUrl());
        // The page finish is fired by hand before closing; the three results checked below must
        // arrive in the order show, go-url, close.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://127.0.0.1:1/shop");

        account.closeCustomWeb(results::add);
        idle();
        // Closing detaches the view from the decor view.
        assertNull(custom.getParent());
        assertEquals(3, results.size());
        assertTrue(results.get(0) instanceof NXShowCustomWebResult);
        assertTrue(results.get(1) instanceof NXPGoUrlCustomWebResult);
        assertTrue(results.get(2) instanceof NXCloseCustomWebResult);
    }

    @Test
    public void theCustomWebViewShowsOnTheNextActivityWhenTheFirstEndedWithoutClosingIt() {
        // A null listener is accepted, and the zero Rect gives no margins.
        account.showCustomWeb(activity, new Rect(0, 0, 0, 0), null);
        idle();
        // The first activity ends while the custom view is still open.
        activity.finish();
        Activity next = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        account.showCustomWeb(next, new Rect(0, 0, 0, 0), null);
        idle();
        ViewGroup decor = (ViewGroup) next.getWindow().getDecorView();
        // Showing again on the new activity puts the view on that activity's decor view as its
        // last child.
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof NXPCustomWebView);
        // Closes the view on the new activity.
        account.closeCustomWeb(null);
        idle();
    }

    @Test
    public void showForumOpensTheForumThroughTheSessionsSignIn() {
        // The forum id 7 becomes the redirect path /forum/7.
        account.showForum(activity, 7);

        DialogFragment forum = dialog("NPForumDialog");
        WebView webView = webViewOf(forum);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The forum's auth URL carries client_id first, then ends with the session credentials and
        // the redirect.
        assertTrue(url, url.startsWith(server.getBaseURL() + "/auth?client_id="));
        assertTrue(url, url.endsWith("&npsn=" + session.getNpsn() + "&np_token=" + session.getNptoken() + "&redirect_uri=/forum/7"));
        // The forum load sends the x-toy-locale header along with the URL.
        assertNotNull(shadowOf(webView).getLastAdditionalHttpHeaders().get("x-toy-locale"));
    }
}
