package com.unity3d.player;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.platform.server.AccountScreenEndpoints;
import com.callalin.platform.server.ArenaEndpoints;
import com.callalin.platform.server.CommunityEndpoints;
import com.callalin.platform.server.EmailEndpoints;
import com.callalin.platform.server.GamesServerStandIn;
import com.callalin.platform.server.KakaoEndpoints;
import com.callalin.platform.server.MailboxServerStandIn;
import com.callalin.platform.server.PlatformServerStandIn;
import com.callalin.platform.server.PromotionEndpoints;
import com.callalin.platform.server.PushEndpoints;
import com.callalin.platform.server.SessionServerStandIn;
import com.callalin.platform.server.StandInApplicationConfig;
import com.callalin.platform.server.StoreServerStandIn;
import com.callalin.platform.server.TermsPolicyEndpoints;
import com.callalin.platform.test_support.NXPTestHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.NPAccountForUnityObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start: it does the Unity host's part, since the Unity engine is not rebuilt. It
 * starts the app (the Application, then the UnityPlayerActivity stand-in; the platform server's
 * stand-in starts with the app, NXPTestHelper), points the host's config at the stand-in, creates
 * NPAccountForUnityObject, sends each call through ExecuteMethod as Unity does (a method name and
 * its JSON arguments, the call's number as its callId), runs the main looper while replies come,
 * and prints each UnitySendMessage.
 *
 * The calls come from the system property "calls", separated by ";", e.g.
 *   mvn -B -q test -Dtest=UnityHostStart -Dcalls='getLoginType;setLocale [1];login [9999]'
 * An argument of "" sends Unity's empty argument string. The player's own part on the screens:
 * "@type text" types into the first empty input of the screen on top, "@tap label" taps the
 * view that shows the label (or the clickable view that holds it). After each call it prints the screens that show or
 * changed, and the latest toast when one showed.
 *
 * The servers hold the operator's data of one service (stubs/.../server/operator-data.json),
 * loaded before the first call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesPresent.class, NXPTestHelper.DeviceAdvertisingId.class},
        instrumentedPackages = {"com.google.android.gms.common", "com.google.android.gms.ads.identifier"})
public class UnityHostStart {
    // Used when the "calls" property is not set. Each call is a method name, a space and its JSON
    // arguments.
    static final String EXAMPLE_CALLS = "getLoginType;setLocale [1];enterToy \"\";login [9999];showNotice \"\";billingRequestProducts [[\"a\",\"b\"]]";
    // A call's waiting ends after 1.5 s with no new message, or 15 s in all.
    private static final long QUIET_MILLIS = 1500;
    private static final long WAIT_MILLIS = 15000;
    // This is relative to the working directory, so the test runs from the module's root.
    static final String OPERATOR_DATA = "stubs/com/callalin/platform/server/operator-data.json";

    // Each shown dialog is mapped to the text printed for it last, so an unchanged screen is not
    // printed again.
    private final Map<Dialog, String> printedScreens = new HashMap<>();
    // The toasts counted so far; only a higher count prints.
    private int printedToasts;

    /**
     * The platform's servers as the start runs them: the server stand-in that starts with the app
     * (NXPTestHelper) with every endpoint class, and the session server, holding the operator's
     * data; the host's config points at them.
     */
    public static final class Servers implements AutoCloseable {
        /**
         * This is the server that starts with the app, not a new one.
         */
        public final PlatformServerStandIn server = NXPTestHelper.server();
        public final SessionServerStandIn session = new SessionServerStandIn();

        public Servers() throws Exception {
            // The constructors register the endpoints on the server. Only the objects that take
            // operator data are kept.
            new AccountScreenEndpoints(server);
            new EmailEndpoints(server);
            new GamesServerStandIn(server);
            new KakaoEndpoints(server);
            new PushEndpoints(server);
            new StoreServerStandIn(server);
            CommunityEndpoints community = new CommunityEndpoints(server);
            MailboxServerStandIn mailbox = new MailboxServerStandIn(server);
            PromotionEndpoints promotion = new PromotionEndpoints(server);
            TermsPolicyEndpoints terms = new TermsPolicyEndpoints(server);
            ArenaEndpoints arena = new ArenaEndpoints(server);
            // The session server runs before its URL goes into the config.
            session.startAndWait();
            loadOperatorData(server, terms, promotion, community, mailbox, arena);
            // The config points at the servers only after all data is loaded.
            NXPApplicationConfigManager.getInstance().setApplicationConfig(
                    new StandInApplicationConfig(server.getBaseURL(), session.getSessionURL()));
        }

        @Override
        public void close() throws InterruptedException {
            // Only the session server is stopped here.
            session.stop(1000);
        }
    }

    @Test
    public void start() throws Exception {
        try (Servers servers = new Servers()) {
            // the device grants the manifest's normal permissions at install
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                    "com.android.vending.BILLING");
            // its SIM has a number, and the player has let the game read it
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_NUMBERS");
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("01012345678");
            UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
            // Messages sent while the activity starts are dropped, so only replies to calls are
            // printed.
            UnityPlayer.clearSentMessages();
            NPAccountForUnityObject unity = new NPAccountForUnityObject(activity);

            // Only ExecuteMethod calls get an id, numbered from 1. Screen actions take none.
            int callId = 0;
            for (String call : System.getProperty("calls", EXAMPLE_CALLS).split(";")) {
                call = call.trim();
                if (call.isEmpty()) {
                    continue;
                }
                // The split is at the first space: "setLocale [1]" gives method "setLocale" and
                // args "[1]".
                int space = call.indexOf(' ');
                String method = space < 0 ? call : call.substring(0, space);
                String args = space < 0 ? "" : call.substring(space + 1).trim();
                // The two-quote argument stands for Unity's empty string, since an empty rest
                // would look like no argument.
                if (args.equals("\"\"")) {
                    args = "";
                }
                // Messages before this index belong to earlier calls.
                int printed = UnityPlayer.sentMessages().size();
                if (method.startsWith("@")) {
                    System.out.println("> " + call);
                    // the player takes a moment to act (the screens' double-tap guards read the clock)
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    // The rest after the action is its text: "@tap OK" gives "OK".
                    actOnScreen(method, call.substring(method.length()).trim());
                } else {
                    callId++;
                    System.out.println("> ExecuteMethod(" + method + ", " + args + ", " + callId + ")");
                    unity.ExecuteMethod(activity, method, args, String.valueOf(callId));
                }
                runMainLooperWhileRepliesCome();
                List<UnityPlayer.Message> messages = UnityPlayer.sentMessages();
                for (UnityPlayer.Message message : messages.subList(printed, messages.size())) {
                    System.out.println("< UnitySendMessage " + message);
                }
                printScreens(activity);
                // Only the latest toast is printed, even when several showed during one call.
                if (ShadowToast.shownToastCount() > printedToasts) {
                    printedToasts = ShadowToast.shownToastCount();
                    System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
                }
            }
            // the game stays open a minute more: what the SDKs send on their own timers goes out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            runMainLooperWhileRepliesCome();
            System.out.println("  [server] calls by path: " + servers.server.callCounts());
            // The test fails only if no call got any reply.
            assertFalse("no call got a reply", UnityPlayer.sentMessages().isEmpty());
        }
    }

    /**
     * The operator's data of one service, handed to the servers' stand-ins as its operators would
     * set it; "${server}" is the server's address, "${image}" its placeholder image.
     */
    static void loadOperatorData(PlatformServerStandIn server, TermsPolicyEndpoints terms, PromotionEndpoints promotion,
                                 CommunityEndpoints community, MailboxServerStandIn mailbox, ArenaEndpoints arena) throws IOException {
        // Placeholders are replaced in the raw text before parsing, so any string in the data may
        // hold them.
        String text = new String(Files.readAllBytes(Paths.get(OPERATOR_DATA)), StandardCharsets.UTF_8)
                .replace("${image}", server.getBaseURL() + PlatformServerStandIn.PLACEHOLDER_IMAGE_PATH)
                .replace("${server}", server.getBaseURL());
        JsonObject data = JsonParser.parseString(text).getAsJsonObject();
        JsonObject settings = data.getAsJsonObject("serviceSettings");
        server.setServiceSettings(settings);
        terms.setTerms(data.getAsJsonArray("terms"));
        terms.setPolicies(data.getAsJsonArray("policies"));
        for (Map.Entry<String, JsonElement> group : data.getAsJsonObject("banners").entrySet()) {
            // The banner groups' keys must be integers; parseInt throws on any other key.
            promotion.setBanners(Integer.parseInt(group.getKey()), group.getValue().getAsJsonArray());
        }
        for (Map.Entry<String, JsonElement> placement : data.getAsJsonObject("promotions").entrySet()) {
            promotion.setPromotion(placement.getKey(), placement.getValue().getAsJsonArray());
        }
        JsonObject communityData = data.getAsJsonObject("community");
        // The community is keyed by the service's clientId from serviceSettings.
        community.setCommunity(settings.getAsJsonObject("service").get("clientId").getAsString(),
                communityData.get("alias").getAsString(), communityData.getAsJsonObject("home"));
        for (JsonElement mail : data.getAsJsonArray("mailsToAll")) {
            JsonObject fields = mail.getAsJsonObject();
            mailbox.sendToAll(fields.get("title").getAsString(), fields.get("sendDateMs").getAsLong(),
                    fields.get("expireDateMs").getAsLong());
        }
        mailbox.setSettings(data.getAsJsonObject("mailboxSettings"));
        for (JsonElement member : data.getAsJsonArray("inactiveAccounts")) {
            server.markInactive(member.getAsJsonObject().get("memType").getAsInt(), member.getAsJsonObject().get("userID").getAsString());
        }
        for (JsonElement account : data.getAsJsonArray("arenaAccounts")) {
            JsonObject fields = account.getAsJsonObject();
            arena.addAccount(fields.get("email").getAsString(), fields.get("password").getAsString());
        }
    }

    /** The player types into the first empty input, or taps the view showing the label, of the screen on top. */
    private static void actOnScreen(String action, String text) {
        // Reversed, the newest dialog, the one on top, is tried first.
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(shown);
        for (Dialog dialog : shown) {
            // A dialog no longer showing is skipped. The first dialog with a match takes the
            // action and the rest are never tried.
            View found = dialog.isShowing() ? find(dialog.getWindow().getDecorView(), action, text, null) : null;
            if (found instanceof EditText) {
                ((EditText) found).setText(text);
                return;
            } else if (found != null) {
                found.performClick();
                return;
            }
        }
        System.out.println("  (nothing on the screen for " + action + " " + text + ")");
    }

    /** The empty input, or the clickable view (or clickable parent) of the view that shows the label. */
    private static View find(View view, String action, String text, View clickable) {
        // A hidden view and all its children are skipped.
        if (!view.isShown()) {
            return null;
        }
        if (action.equals("@type") && view instanceof EditText && ((EditText) view).getText().length() == 0) {
            return view;
        }
        // The nearest clickable ancestor carries down, so a label inside a clickable row taps the
        // row.
        clickable = view.isClickable() ? view : clickable;
        // A label matches a TextView's text or a view's content description.
        if (action.equals("@tap") && clickable != null && (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || text.contentEquals(String.valueOf(view.getContentDescription())))) {
            return clickable;
        }
        // Depth first: the first match in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), action, text, clickable);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Prints each screen that shows and wasn't printed as it is now: its texts, inputs and web page. */
    private void printScreens(Activity activity) {
        // A dismissed dialog is dropped from the map, so it prints again if it shows again.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) {
                printedScreens.remove(dialog);
                continue;
            }
            String name = dialog.getClass().getSimpleName();
            // A dialog owned by a DialogFragment is named by the fragment's tag, otherwise by its
            // class.
            for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
                if (fragment instanceof android.app.DialogFragment && ((android.app.DialogFragment) fragment).getDialog() == dialog) {
                    name = fragment.getTag();
                }
            }
            List<String> parts = new ArrayList<>();
            describe(dialog.getWindow().getDecorView(), parts);
            String screen = name + ": " + String.join(" | ", parts);
            // put returns the earlier text, so the screen prints when new or changed.
            if (!screen.equals(printedScreens.put(dialog, screen))) {
                System.out.println("  [screen] " + screen);
            }
        }
    }

    private static void describe(View view, List<String> parts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            // A web view is described by the URL it loaded last.
            parts.add("page " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof EditText) {
            // An input shows as [hint: text].
            parts.add("[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            parts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            describe(((ViewGroup) view).getChildAt(i), parts);
        }
    }

    private static void runMainLooperWhileRepliesCome() throws InterruptedException {
        long start = System.currentTimeMillis();
        long lastChange = start;
        int seen = UnityPlayer.sentMessages().size();
        // The wait ends after QUIET_MILLIS with no new message, or WAIT_MILLIS in all.
        while (System.currentTimeMillis() - lastChange < QUIET_MILLIS && System.currentTimeMillis() - start < WAIT_MILLIS) {
            // the device's clock moves with the real one
            Thread.sleep(50);
            // The device's clock moves by the same 50 ms as the sleep, so posted timers come due
            // in step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            int now = UnityPlayer.sentMessages().size();
            if (now != seen) {
                seen = now;
                lastChange = System.currentTimeMillis();
            }
        }
    }
}
