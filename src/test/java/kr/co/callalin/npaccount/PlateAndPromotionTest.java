package kr.co.callalin.npaccount;

import static kr.co.callalin.npaccount.NPAccountSignInTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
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

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import kr.co.callalin.android.sns.google.NPGoogleGame;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.toy.android.ui.banner.NPTodayDialog;
import kr.co.callalin.toy.android.ui.baseplate.NXPYoutubeRewardBasePlateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The plate, today, offerwall and YouTube reward jobs through NPAccount, on what enterToy stored.
 */
@RunWith(RobolectricTestRunner.class)
public class PlateAndPromotionTest {
    private final PlatformServerStandIn server = new PlatformServerStandIn();
    private final PromotionEndpoints promotion = new PromotionEndpoints(server);
    private Activity activity;
    private NPAccount account;

    @Before
    public void signInAndEnter() throws Exception {
        server.start();
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new StandInApplicationConfig(server.getBaseURL()));
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        account = NPAccount.getInstance(activity);
        assertEquals(0, await(l -> account.login(activity, NPAccount.LoginTypeGuest, l)).errorCode);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void enterToy(String settings) throws InterruptedException {
        server.setServiceSettings(JsonParser.parseString(settings).getAsJsonObject());
        assertEquals(0, await(l -> account.enterToy(activity, l)).errorCode);
    }

    private <T extends DialogFragment> T shown(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        @SuppressWarnings("unchecked")
        T dialog = (T) activity.getFragmentManager().findFragmentByTag(tag);
        return dialog;
    }

    @Test
    public void offerwallAvailabilityFollowsWhatEnterToyStored() throws Exception {
        enterToy("{\"offerwall\":{\"title\":\"Offers\",\"url\":\"" + server.getBaseURL() + "/offerwall\"}}");
        assertTrue(account.isAvailableOfferwall());
        account.showOfferwall(activity, null);
        assertNotNull(shown("NXPWebDialog"));

        enterToy("{}");
        assertFalse(account.isAvailableOfferwall());
    }

    @Test
    public void todayIsNotShownAgainAfterNotToday() throws Exception {
        BlockingQueue<NXToyResult> results = new ArrayBlockingQueue<>(2);
        account.showToday(activity, 7, true, results::add);
        NPTodayDialog today = shown(NPTodayDialog.TAG);
        today.getDialog().findViewById(R.id.today_not_today).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, results.poll(5, TimeUnit.SECONDS).errorCode);

        account.showToday(activity, 7, true, results::add);
        assertEquals(NXToyErrorCode.HAVENT_SHOW_BANNER.getCode(), results.poll(5, TimeUnit.SECONDS).errorCode);
        assertNull(shown(NPTodayDialog.TAG));
        // another group is not affected
        account.showToday(activity, 8);
        assertNotNull(shown(NPTodayDialog.TAG));
    }

    @Test
    public void youtubeRewardPlateLinksThePlayerThroughItsRequest() throws Exception {
        enterToy("{\"useYoutubeRewardEvent\":true}");
        NXPYoutubeRewardBasePlateDialog.newInstance(activity).showDialog(activity, NXPYoutubeRewardBasePlateDialog.TAG);
        NXPYoutubeRewardBasePlateDialog dialog = shown(NXPYoutubeRewardBasePlateDialog.TAG);
        dialog.getDialog().findViewById(R.id.link).performClick();
        shadowOf(Looper.getMainLooper()).idle();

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
        assertEquals("basePlate", linked.get("linkType").getAsString());
        TextView gamerName = dialog.getDialog().findViewById(R.id.gpgNickName);
        for (int i = 0; i < 100 && !gamerName.getText().toString().equals(linked.get("displayName").getAsString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(linked.get("displayName").getAsString(), gamerName.getText().toString());
    }
}
