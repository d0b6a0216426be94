/*
 * Wraps the Google Play Games provider and four server requests (link, unlink, get linked player,
 * get event infos) behind one shared instance. Request answers are posted to the main looper
 * through mainHandler before the listeners hear them, except the event-info answer, whose popup is
 * moved to the UI thread by offerLink. showYoutubeRewardEventDialog chains the calls: it reads the
 * events, optionally checks the linked player with getGooglePlayerInfo, then shows the popup,
 * whose register button runs signInGooglePlayGameAndLink with the EventPopup link type.
 */
package kr.co.callalin.npaccount.youtubereward;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.listener.NXPGetGooglePlayerInfoListener;
import kr.co.callalin.npaccount.listener.NXPGooglePlayGameProfileInfoListener;
import kr.co.callalin.npaccount.youtubereward.request.NXPGetGooglePlayerInfoRequest;
import kr.co.callalin.npaccount.youtubereward.request.NXPGetYoutubeRewardEventInfosRequest;
import kr.co.callalin.npaccount.youtubereward.request.NXPLinkGooglePlayerInfoRequest;
import kr.co.callalin.npaccount.youtubereward.request.NXPUnlinkGooglePlayerInfoRequest;
import kr.co.callalin.npaccount.youtubereward.result.NXPGetGooglePlayerInfoResult;
import kr.co.callalin.npaccount.youtubereward.result.NXPGetYoutubeRewardEventInfosResult;
import kr.co.callalin.npaccount.youtubereward.result.NXPLinkGooglePlayerInfoResult;
import kr.co.callalin.toy.android.ui.common.NXPYoutubeRewardAlertDialog;
import kr.co.callalin.android.sns.google.NPGoogleGame;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The YouTube reward event: links the user's Google Play Games player to the account (the reward
 * is sent to the linked player), unlinks it, and offers the link after sign-in while an event runs.
 */
public class NXPYoutubeRewardManager {

    /** The screens that ask are on the main thread: the answers are given there. */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Private so the Singleton holder's instance is the only one.
     */
    private NXPYoutubeRewardManager() {
    }

    /**
     * The holder class is loaded on the first call, so the instance is built then and once only by
     * the JVM's class initialisation.
     */
    public static NXPYoutubeRewardManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Signs in to Google Play Games and, with link true, links the player to the account. The
     * listener gets the player id and the name the server keeps for it, or the failure.
     */
    public void signInGooglePlayGameAndLink(final Activity activity, final NXPYoutubeRewardLinkType linkType, final boolean link,
                                            final NXPGooglePlayGameProfileInfoListener listener) {
        final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        // Without a Google Games provider the listener answers CODE_NOT_SUPPORTED at once, on the
        // caller's thread, and no sign-in is tried.
        if (googleGame == null) {
            listener.onResult(new NXPGetGooglePlayerInfoResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), NPGoogleGame.STR_GOOGLEGAME_NOT_SUPPORTED));
            return;
        }
        googleGame.login(activity, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle data) {
                // A failed login, or a success with no data bundle, is passed on with errorDetail
                // used as both the error text and the detail.
                if (errorCode != NXToyErrorCode.SUCCESS.getCode() || data == null) {
                    listener.onResult(new NXPGetGooglePlayerInfoResult(errorCode, errorDetail, errorDetail));
                    return;
                }
                final NXPGetGooglePlayerInfoResult profile = new NXPGetGooglePlayerInfoResult();
                // The player id and name come from the login bundle's KEY_ID and KEY_PERSON_NAME
                // entries; the name may later be replaced by the server's.
                profile.result.playerId = data.getString("KEY_ID");
                profile.result.displayName = data.getString("KEY_PERSON_NAME");
                // With link false the profile goes back straight from the login callback, with no
                // server call and no post to mainHandler.
                if (!link) {
                    listener.onResult(profile);
                    return;
                }
                // The link request carries the player id, the app's package name, the one-time
                // server auth code from the login bundle and the link type's string value.
                NXToyRequestPostman.getInstance().postRequest(
                        new NXPLinkGooglePlayerInfoRequest(profile.result.playerId, activity.getPackageName(), data.getString("KEY_SERVER_AUTH_CODE"), linkType.getValue()),
                        linkResult -> mainHandler.post(() -> {
                            // A link failure is turned into an NXPGetGooglePlayerInfoResult
                            // carrying the link's code, text and detail, so the listener always
                            // gets that type.
                            if (linkResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                                listener.onResult(new NXPGetGooglePlayerInfoResult(linkResult.errorCode, linkResult.errorText, linkResult.errorDetail));
                                return;
                            }
                            // The cast rests on a successful answer to this request being an
                            // NXPLinkGooglePlayerInfoResult.
                            String displayName = ((NXPLinkGooglePlayerInfoResult) linkResult).result.displayName;
                            // The server's display name wins only when present; otherwise the
                            // Google name from the login stays, for example when the answer has no
                            // displayName.
                            if (displayName != null) {
                                profile.result.displayName = displayName;
                            }
                            listener.onResult(profile);
                        }));
            }
        });
    }

    /**
     * Unlinks the given player for the given package; the raw result is handed back on the main
     * thread.
     */
    public void unlinkGooglePlayGame(String playerId, String packageName, final NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXPUnlinkGooglePlayerInfoRequest(playerId, packageName),
                result -> mainHandler.post(() -> listener.onResult(result)));
    }

    /**
     * The player linked to the account; an empty playerId means none.
     */
    public void getGooglePlayerInfo(final NXPGetGooglePlayerInfoListener listener) {
        // The cast rests on this request's answers, errors included, being
        // NXPGetGooglePlayerInfoResult objects.
        NXToyRequestPostman.getInstance().postRequest(new NXPGetGooglePlayerInfoRequest(),
                result -> mainHandler.post(() -> listener.onResult((NXPGetGooglePlayerInfoResult) result)));
    }

    /**
     * While the package has a reward event, offers the link in a popup (with onlyUnlinked, only to
     * a user with no linked player). The listener hears when the offer is over, with the link's
     * result when the user took it.
     */
    public void showYoutubeRewardEventDialog(final Activity activity, final boolean onlyUnlinked, final NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXPGetYoutubeRewardEventInfosRequest(activity.getPackageName()), result -> {
            // A failed request counts as no events, so the listener then gets the request's own
            // result: the error, or a success with nothing to offer.
            List<NXPGetYoutubeRewardEventInfosResult.NXYoutubeEvent> events = result.errorCode == NXToyErrorCode.SUCCESS.getCode()
                    ? ((NXPGetYoutubeRewardEventInfosResult) result).result.event : null;
            if (events == null || events.isEmpty()) {
                listener.onResult(result);
                return;
            }
            // Only the first event's title is shown in the popup, whatever the number of running
            // events.
            final String eventTitle = events.get(0).eTitle;
            if (!onlyUnlinked) {
                offerLink(activity, eventTitle, listener);
                return;
            }
            getGooglePlayerInfo(playerInfo -> {
                // A successful lookup with a non-empty player id means already linked: the
                // listener gets that player info and no popup is shown. A failed lookup falls
                // through and offers the link anyway.
                if (playerInfo.errorCode == NXToyErrorCode.SUCCESS.getCode() && playerInfo.result.playerId != null
                        && !playerInfo.result.playerId.isEmpty()) {
                    listener.onResult(playerInfo);
                    return;
                }
                offerLink(activity, eventTitle, listener);
            });
        });
    }

    private void offerLink(final Activity activity, final String eventTitle, final NPListener listener) {
        // The locale manager is fetched here, on the calling thread; the dialog itself must be
        // built on the UI thread because the event-info callback is not posted through
        // mainHandler.
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
        activity.runOnUiThread(() -> {
            NXPYoutubeRewardAlertDialog.Builder builder = new NXPYoutubeRewardAlertDialog.Builder(activity);
            builder.setTitle(localeManager.getString(R.string.npres_youtube_reward_event))
                    .setMessage(eventTitle)
                    .setDescription(localeManager.getString(R.string.npres_youtube_reward_not_received_guide))
                    .setImageResource(R.drawable.icon_baseplate_youtube_reward);
            // Cancel answers SUCCESS with an empty message, so a success alone does not tell the
            // listener that a link was made.
            builder.setNegativeButton(localeManager.getString(R.string.npres_cancel), v -> listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "")));
            // Register signs in and links with the EventPopup type; listener::onResult adapts the
            // NPListener to the profile listener, so the listener receives the link result.
            builder.setPositiveButton(localeManager.getString(R.string.npres_register),
                    v -> signInGooglePlayGameAndLink(activity, NXPYoutubeRewardLinkType.EventPopup, true, listener::onResult));
            builder.show();
        });
    }

    /**
     * Holder class for lazy, one-time creation of the shared instance.
     */
    private static class Singleton {
        private static final NXPYoutubeRewardManager instance = new NXPYoutubeRewardManager();
    }
}
