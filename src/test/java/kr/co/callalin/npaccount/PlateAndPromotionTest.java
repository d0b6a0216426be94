package kr.co.callalin.npaccount;

import static kr.co.callalin.npaccount.NPAccountSignInTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;
import com.callalin.platform.server.PlatformServerStandIn;
import com.callalin.platform.server.PromotionEndpoints;
import com.callalin.platform.server.StandInApplicationConfig;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import kr.co.callalin.android.sns.google.NPGoogleGame;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.npaccount.eve.NXPEveInfo;
import kr.co.callalin.npaccount.eve.result.NXPEveRedDotResult;
import kr.co.callalin.npaccount.eve.result.model.NXPEveRedDotPlacement;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.plate.result.NXToyPlateActionPerformedResult;
import kr.co.callalin.npaccount.promotion.result.NXPToyDisplayPromotionResult;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.google.gson.JsonArray;
import kr.co.callalin.toy.android.ui.banner.NPFullBannerDialog;
import kr.co.callalin.toy.android.ui.banner.NXPClosingBannerDialog;
import kr.co.callalin.toy.android.ui.baseplate.NPPlateDialog;
import kr.co.callalin.toy.android.ui.baseplate.NXPBasePlateDialog;
import kr.co.callalin.toy.android.ui.banner.NPTodayDialog;
import kr.co.callalin.toy.android.ui.baseplate.NXPYoutubeRewardBasePlateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The plate, banners, promotion, Eve, today, offerwall and YouTube reward jobs through NPAccount,
 * on what enterToy stored.
 */
@RunWith(RobolectricTestRunner.class)
public class PlateAndPromotionTest {
    /**
     * JUnit builds a new test object for each method, so each test gets its own server, started in
     * setUp and stopped in stopServer.
     */
    private final PlatformServerStandIn server = new PlatformServerStandIn();
    /**
     * Shares the server. Tests seed it with setBanners, setPromotion, setEveRedDots and
     * setYoutubeRewardEvents, and read back what the SDK sent through clicks and linkedPlayer.
     */
    private final PromotionEndpoints promotion = new PromotionEndpoints(server);
    private Activity activity;
    private NPAccount account;

    @Before
    public void signInAndEnter() throws Exception {
        server.start();
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new StandInApplicationConfig(server.getBaseURL()));
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        account = NPAccount.getInstance(activity);
        // The shared await turns the login callback into its result. A non-zero error code fails
        // setUp, so no test runs without a session.
        assertEquals(0, await(l -> account.login(activity, NPAccount.LoginTypeGuest, l)).errorCode);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void enterToy(String settings) throws InterruptedException {
        // The settings text is parsed into a JsonObject first, so malformed JSON throws here
        // before enterToy runs. Each call replaces what the server holds, and the offerwall test
        // relies on that.
        server.setServiceSettings(JsonParser.parseString(settings).getAsJsonObject());
        assertEquals(0, await(l -> account.enterToy(activity, l)).errorCode);
    }

    private <T extends DialogFragment> T shown(String tag) {
        // Idling runs the pending main-looper work, so a fragment transaction committed by a show
        // call is applied before the lookup. The lookup returns null when no fragment carries the
        // tag, and a fragment of another type fails the unchecked cast in the caller.
        shadowOf(Looper.getMainLooper()).idle();
        @SuppressWarnings("unchecked")
        T dialog = (T) activity.getFragmentManager().findFragmentByTag(tag);
        return dialog;
    }

    /** Idles the main looper until the dialog is shown (its data may come from the server first). */
    private <T extends DialogFragment> T awaitShown(String tag) throws InterruptedException {
        // Tries up to 100 times, 50 ms apart, which is about 5 s in all. On timeout it returns
        // null, and the caller's next getDialog call then throws.
        for (int i = 0; i < 100; i++) {
            T dialog = shown(tag);
            if (dialog != null) {
                return dialog;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void plateShowsTheStoredPlateAndItsButtonsAct() throws Exception {
        // Group 3 holds two items. The notice item opens a web dialog, and the meta_js item hands
        // its meta object to the listener.
        enterToy("{\"basePlate\":[{\"code\":\"plate\",\"title\":\"Menu\",\"group\":3,\"items\":["
                + "{\"title\":\"Notice\",\"code\":\"notice\"},"
                + "{\"title\":\"Event\",\"code\":\"meta_js\",\"meta\":{\"event\":\"spring\"}}]}]}");
        // Capacity 2: add throws IllegalStateException once the queue is full, so a third result
        // fails the test.
        BlockingQueue<NXToyResult> results = new ArrayBlockingQueue<>(2);
        account.showPlate(activity, 3, Collections.emptyMap(), results::add);
        NPPlateDialog plate = shown(NPPlateDialog.TAG);
        assertEquals("Menu", ((TextView) plate.getDialog().findViewById(R.id.title)).getText().toString());
        ViewGroup rows = plate.getDialog().findViewById(R.id.plateItemContainer);
        // Each row is a ViewGroup whose first child is the item's button, and the test depends on
        // that layout.
        Button notice = (Button) ((ViewGroup) rows.getChildAt(0)).getChildAt(0);
        Button event = (Button) ((ViewGroup) rows.getChildAt(1)).getChildAt(0);
        assertEquals("Notice", notice.getText().toString());

        notice.performClick();
        // Calling shown again idles the looper, so the web dialog opened by the click is attached
        // before the lookup.
        assertNotNull(shown("NXPWebDialog"));
        event.performClick();
        // poll returns null after 5 s, and the field access on the next line then throws.
        NXToyPlateActionPerformedResult result = (NXToyPlateActionPerformedResult) results.poll(5, TimeUnit.SECONDS);
        assertEquals(NXToyRequestTag.PlateButtonClick.getValue(), result.requestTag);
        // result.result is the item's meta as JSON text, so "event" reads back as the "spring"
        // given in the settings.
        assertEquals("spring", JsonParser.parseString(result.result).getAsJsonObject().get("event").getAsString());
        // After the meta_js click the plate dialog is gone.
        assertNull(shown(NPPlateDialog.TAG));
    }

    @Test
    public void plateWithItsOwnListenersTellsTheCloseListenerWhenClosed() throws Exception {
        enterToy("{\"basePlate\":[{\"code\":\"plate\",\"title\":\"Menu\",\"group\":3,\"items\":[{\"title\":\"Notice\",\"code\":\"notice\"}]}]}");
        BlockingQueue<Object> heard = new ArrayBlockingQueue<>(1);
        // All five listeners feed one queue of capacity 1, so only the first event fits and any
        // second add throws. The test checks that this first event is the close result.
        account.showPlate(activity, 3, Collections.emptyMap(), heard::add, heard::add, heard::add, heard::add, heard::add);
        NXPBasePlateDialog plate = shown(NXPBasePlateDialog.TAG);
        plate.getDialog().findViewById(R.id.closeBtn).performClick();
        assertTrue(heard.poll(5, TimeUnit.SECONDS) instanceof NXToyCloseResult);
        assertNull(shown(NXPBasePlateDialog.TAG));
    }

    @Test
    public void endingBannerExitReachesOnExit() throws Exception {
        // The end banner comes from enterToy's settings, with its landing URL on the loopback
        // address.
        enterToy("{\"endBanner\":{\"sn\":7,\"landType\":1,\"landURL\":\"http://127.0.0.1/x\"}}");
        BlockingQueue<Activity> exits = new ArrayBlockingQueue<>(1);
        account.showEndingBanner(activity, new NPEndingBannerListener() {
            public void onBannerClick(Activity bannerActivity, String landInfo) { }
            public void onFailed(NXToyResult result) { }
            public void onDismissBanner() { }
            public void onExit(Activity exitActivity) {
                exits.add(exitActivity);
            }
        });
        NXPClosingBannerDialog banner = shown("NXPClosingBannerDialog");
        banner.getDialog().findViewById(R.id.banner_exit).performClick();
        // onExit receives the same activity that was handed to showEndingBanner.
        assertEquals(activity, exits.poll(5, TimeUnit.SECONDS));
        assertNull(shown("NXPClosingBannerDialog"));
    }

    @Test
    public void bannerClickReportsItsLandInfoAndIsCounted() throws Exception {
        // The banners for group 5 are seeded straight into the endpoints without enterToy. The
        // dialog waits for them to be fetched, which is why awaitShown is used below.
        promotion.setBanners(5, JsonParser.parseString("[{\"sn\":11,\"landType\":4,\"landInfo\":\"shop:42\"}]").getAsJsonArray());
        BlockingQueue<String> clicks = new ArrayBlockingQueue<>(1);
        account.showBanner(activity, 5, new NPBannerListener() {
            public void onFailed(NXToyResult result) { }
            public void onDismissBanner() { }
            public void onBannerClick(Activity bannerActivity, String landInfo) {
                clicks.add(landInfo);
            }
        });
        NPFullBannerDialog banner = awaitShown("NPFullBannerDialog");
        banner.getDialog().findViewById(R.id.banner_image).performClick();
        assertEquals("shop:42", clicks.poll(5, TimeUnit.SECONDS));
        // The click is reported to the server after the listener has fired, so this polls the
        // recorded clicks for up to about 5 s.
        for (int i = 0; i < 100 && promotion.clicks().isEmpty(); i++) {
            Thread.sleep(50);
        }
        // The body carries group 5, banner sn 11 and kind 0. It is compared as parsed JSON, so the
        // order of keys does not matter.
        assertEquals(JsonParser.parseString("{\"groupCode\":5,\"bannerSN\":11,\"kind\":0}"), promotion.clicks().get(0));
    }

    @Test
    public void promotionShowsThePlacementsBannersAndReportsTheirClick() throws Exception {
        promotion.setPromotion("lobby", JsonParser.parseString("[{\"sn\":21,\"landType\":4,\"landInfo\":\"pid:7\"}]").getAsJsonArray());
        BlockingQueue<NXPToyDisplayPromotionResult> displayed = new ArrayBlockingQueue<>(1);
        BlockingQueue<NXToyResult> results = new ArrayBlockingQueue<>(2);
        // displayed receives the display event and results receives the click, each in its own
        // queue.
        account.showPromotion(activity, "lobby", false, displayed::add, results::add);
        NPFullBannerDialog banner = awaitShown("NPFullBannerDialog");
        // One banner was seeded for "lobby", so bannerCount is 1.
        assertEquals(1, displayed.poll(5, TimeUnit.SECONDS).result.bannerCount);
        // The click goes to banner_button, not banner_image, and yields a PromotionMeta result
        // that carries the banner's landInfo.
        banner.getDialog().findViewById(R.id.banner_button).performClick();
        NXPToyDisplayPromotionResult clicked = (NXPToyDisplayPromotionResult) results.poll(5, TimeUnit.SECONDS);
        assertEquals(NXToyRequestTag.PromotionMeta.getValue(), clicked.requestTag);
        assertEquals("pid:7", clicked.result.landInfo);

        // a placement with no promotion shows nothing
        account.showPromotion(activity, "shop", false, displayed::add, results::add);
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(95001, results.poll().errorCode);
        assertTrue(displayed.isEmpty());
    }

    @Test
    public void eveRedDotsComeBackForThePlacementsAskedAndShowEveOpensEve() throws Exception {
        enterToy("{\"eve\":{\"api\":\"" + server.getBaseURL() + "\",\"domain\":\"" + server.getBaseURL() + "\"}}");
        // Only "lobby" gets a red dot, keyed by the npsn of the session that setUp signed into.
        promotion.setEveRedDots(NXToySessionManager.getInstance().getSession().getNpsn(), Collections.singletonList("lobby"));
        BlockingQueue<NXPEveRedDotResult> redDots = new ArrayBlockingQueue<>(1);
        // Two placements are asked for. The result lists them in the order asked, with lobby true
        // and shop false.
        account.registerEveRedDot("char-1", Arrays.asList("lobby", "shop"), redDots::add);
        NXPEveRedDotResult result = redDots.poll(5, TimeUnit.SECONDS);
        // errorText serves as the assertion message, so a failure shows the server's text.
        assertEquals(result.errorText, 0, result.errorCode);
        List<NXPEveRedDotPlacement> placements = result.result.placements;
        assertEquals("lobby", placements.get(0).placementId);
        assertTrue(placements.get(0).reddot);
        assertEquals("shop", placements.get(1).placementId);
        assertFalse(placements.get(1).reddot);

        account.showEve(activity, new NXPEveInfo.Builder("lobby", "char-1").build(), null);
        DialogFragment eve = shown("NXPEveDialog");
        FrameLayout container = eve.getDialog().findViewById(R.id.webViewContainer);
        // The URL is the domain followed by /eve/ui/placements/, the placement id and /index.html,
        // so "lobby" gives <base>/eve/ui/placements/lobby/index.html.
        assertEquals(server.getBaseURL() + "/eve/ui/placements/lobby/index.html",
                shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void offerwallAvailabilityFollowsWhatEnterToyStored() throws Exception {
        enterToy("{\"offerwall\":{\"title\":\"Offers\",\"url\":\"" + server.getBaseURL() + "/offerwall\"}}");
        assertTrue(account.isAvailableOfferwall());
        account.showOfferwall(activity, null);
        assertNotNull(shown("NXPWebDialog"));

        // Entering again with empty settings replaces what was stored, so the offerwall stops
        // being available.
        enterToy("{}");
        assertFalse(account.isAvailableOfferwall());
    }

    @Test
    public void todayIsNotShownAgainAfterNotToday() throws Exception {
        BlockingQueue<NXToyResult> results = new ArrayBlockingQueue<>(2);
        // No enterToy is needed here; the today dialog is asked for group 7 with the flag set to
        // true.
        account.showToday(activity, 7, true, results::add);
        NPTodayDialog today = shown(NPTodayDialog.TAG);
        today.getDialog().findViewById(R.id.today_not_today).performClick();
        // Idling lets the dismissal run and deliver its result, which should succeed with 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, results.poll(5, TimeUnit.SECONDS).errorCode);

        account.showToday(activity, 7, true, results::add);
        // A second request for group 7 is refused with HAVENT_SHOW_BANNER, and no dialog is
        // attached.
        assertEquals(NXToyErrorCode.HAVENT_SHOW_BANNER.getCode(), results.poll(5, TimeUnit.SECONDS).errorCode);
        assertNull(shown(NPTodayDialog.TAG));
        // another group is not affected
        account.showToday(activity, 8);
        assertNotNull(shown(NPTodayDialog.TAG));
    }

    @Test
    public void youtubeRewardPlateLinksThePlayerThroughItsRequest() throws Exception {
        // The reward event setting is stored first, and this dialog depends on it.
        enterToy("{\"useYoutubeRewardEvent\":true}");
        // The dialog is shown directly rather than through NPAccount, and its link button starts a
        // Google sign-in.
        NXPYoutubeRewardBasePlateDialog.newInstance(activity).showDialog(activity, NXPYoutubeRewardBasePlateDialog.TAG);
        NXPYoutubeRewardBasePlateDialog dialog = shown(NXPYoutubeRewardBasePlateDialog.TAG);
        dialog.getDialog().findViewById(R.id.link).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Builds the signed-in account from JSON with the library's zab factory. The result is
        // then delivered through NPActivityResultManager with RC_SIGN_IN and RESULT_OK, as a
        // finished sign-in would deliver it.
        GoogleSignInAccount google = GoogleSignInAccount.zab("{\"id\":\"1098\",\"tokenId\":\"id-token\",\"displayName\":\"Player One\","
                + "\"expirationTime\":4102444800,\"obfuscatedIdentifier\":\"obf\",\"grantedScopes\":[\"profile\"]}");
        NPActivityResultManager.getInstance().onActivityResult(NPGoogleGame.RC_SIGN_IN, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", google));
        long npsn = NXToySessionManager.getInstance().getSession().getNpsn();
        for (int i = 0; i < 100 && promotion.linkedPlayer(npsn) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        JsonObject linked = promotion.linkedPlayer(npsn);
        assertNotNull(linked);
        // A link made from this dialog is recorded with linkType "basePlate".
        assertEquals("basePlate", linked.get("linkType").getAsString());
        TextView gamerName = dialog.getDialog().findViewById(R.id.gpgNickName);
        // After that, the dialog's nickname view is filled in with the displayName the server
        // recorded, which takes another wait.
        for (int i = 0; i < 100 && !gamerName.getText().toString().equals(linked.get("displayName").getAsString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(linked.get("displayName").getAsString(), gamerName.getText().toString());
    }

    @Test
    public void aSignInOffersTheRunningYoutubeRewardEvent() throws Exception {
        enterToy("{\"useYoutubeRewardEvent\":true}");
        // The reward events are keyed by the app's package name and hold one event titled "Spring
        // reward".
        promotion.setYoutubeRewardEvents(activity.getPackageName(), JsonParser.parseString(
                "[{\"eUuid\":\"ev-1\",\"eTitle\":\"Spring reward\",\"pdIds\":[\"gem\"]}]").getAsJsonArray());
        // The latest dialog is remembered so that the offer can be told apart from any dialog
        // shown earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        BlockingQueue<NXToyResult> results = new ArrayBlockingQueue<>(2);
        // A second guest login while already signed in is what brings up the offer.
        account.login(activity, NPAccount.LoginTypeGuest, results::add);
        Dialog offer = null;
        for (int i = 0; i < 100 && offer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            // The offer counts only once a newer dialog exists and is showing.
            offer = latest != before && latest != null && latest.isShowing() ? latest : null;
            Thread.sleep(50);
        }
        assertNotNull("no offer", offer);
        assertEquals("Spring reward", ((TextView) offer.findViewById(R.id.alert_dialog_message)).getText().toString());
        // While the offer is open, the login listener has not been called yet.
        assertNull(results.peek());
        // declining the offer hands the sign-in's own result on
        offer.findViewById(R.id.alert_btn_negative).performClick();
        // The result delivered is the login's own, tagged LoginWithGuest with error code 0.
        NXToyResult result = results.poll(5, TimeUnit.SECONDS);
        assertEquals(NXToyRequestTag.LoginWithGuest.getValue(), result.requestTag);
        assertEquals(0, result.errorCode);
    }
}
