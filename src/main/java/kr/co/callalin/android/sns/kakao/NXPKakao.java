/*
 * Adapts the Kakao game SDK to the NPAuthPlugin contract. Each operation calls an SDK entry point
 * and waits for its KGResultCallback. It then turns the SDK result code into an NXToyErrorCode and
 * reports to an NPAuthListener with a Bundle of values under fixed keys. login, getUserInfo,
 * getFriends and getInvitableFriends first run refreshLocalPlayer, which checks the SDK session,
 * reloads the profile and logs out on the session-expired codes. Shared state is a private
 * SharedPreferences file (a has-logged-in flag and nickname agreements) plus an in-memory map of
 * invitable friends. loadInvitableFriends fills that map page by page and sendInviteMessage reads
 * from it.
 */
package kr.co.callalin.android.sns.kakao;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.kakaogame.KGIdpProfile;
import com.kakaogame.KGKakaoAuthType;
import com.kakaogame.KGKakaoGuildChat;
import com.kakaogame.KGKakaoInvitation;
import com.kakaogame.KGKakaoProfile;
import com.kakaogame.KGKakaoTalkMessage;
import com.kakaogame.KGLocalPlayer;
import com.kakaogame.KGPlayer;
import com.kakaogame.KGResult;
import com.kakaogame.KGResultCallback;
import com.kakaogame.KGSession;
import com.kakaogame.KGSessionForCustomUI;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NXPKakao extends NPAuthPlugin {
    /**
     * Preference flag written only after a successful interactive login in loginKakao.
     * isConnectionSupported reads it. No method here clears it, so logout leaves it set.
     */
    private static final String PREF_KEY_HAS_LOGGED_IN = "PREF_KEY_HAS_LOGGED_IN";
    /**
     * Preference key for a string set whose entries are "npsn-playerId" pairs, written by
     * setNicknameUsageAgreed and read by isNicknameUsageAgreed.
     */
    private static final String PREF_KEY_NICKNAME_AGREEMENTS = "PREF_KEY_NICKNAME_AGREEMENTS";
    /**
     * Name of the private preferences file that holds both keys above, opened once in the
     * constructor.
     */
    private static final String KAKAO_PREF_NAME = "nxpKakaoPreferences";
    public static final String SERVICE_NAME = "kakao";
    /**
     * The public KEY_* names are the Bundle keys callers read from listener results. The plain
     * "KEY_ID", "KEY_PERSON_NAME", "KEY_PICTURE_URL" and "KEY_ACCESSTOKEN" literals used below are
     * keys shared with the other auth plugins' result bundles.
     */
    public static final String KEY_MEMBER_KEY = "KEY_MEMBER_KEY";
    public static final String KEY_PROFILE_IMAGE_URL = "KEY_PROFILE_IMAGE_URL";
    public static final String KEY_IS_ALLOWED_MESSAGE = "KEY_IS_ALLOWED_MESSAGE";
    public static final String KEY_REMAINING_INVITE_COUNT = "KEY_REMAINING_INVITE_COUNT";
    public static final String KEY_REMAINING_GROUP_MESSAGE_COUNT = "KEY_REMAINING_GROUP_MESSAGE_COUNT";
    public static final String KEY_FRIEND_LIST = "KEY_FRIEND_LIST";
    public static final String KEY_INVITABLE_FRIENDS_COUNT = "KEY_INVITABLE_FRIENDS_COUNT";
    public static final String KEY_GUILD_CHAT_ID = "KEY_GUILD_CHAT_ID";
    /**
     * Set inside the KGSession.start callback, not when start is called. A second initialize made
     * before that callback arrives therefore starts the session again.
     */
    private boolean initialized = false;
    private final SharedPreferences preferences;

    public NXPKakao(Context applicationContext) {
        super(applicationContext);

        // The preferences instance is kept for the plugin's lifetime. The login flag and the
        // nickname agreement set both live in this one file, separate from any other plugin's
        // storage.
        preferences = applicationContext.getSharedPreferences(KAKAO_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The provider code is the numeric value of the Kakao login type in NXToyLoginType, so callers
     * can tell this plugin apart from other NPAuthPlugin implementations.
     */
    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeKakao.getValue();
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    /**
     * Decides whether Kakao should be offered at all. It uses the app locale, the JVM default
     * locale mapped through NXLocale, the configured country and whether this install ever
     * completed a Kakao login.
     */
    public boolean isConnectionSupported() {
        NXToyLocaleManager toyLocaleManager = NXToyLocaleManager.getInstance(applicationContext);
        NXLocale.LOCALE locale = toyLocaleManager.getLocale();
        NXLocale.LOCALE deviceLocale = NXLocale.getLocaleCode(Locale.getDefault().toString());
        NXLocale.COUNTRY country = toyLocaleManager.getCountry();
        boolean isLoggedIn = preferences.getBoolean(PREF_KEY_HAS_LOGGED_IN, false);

        ToyLog.d("NXPKakao.isConnectionSupported, locale:" + locale.name() + ", deviceLocale:" + deviceLocale.name() + ", country:" + country.name() + ", hasLoggedIn:" + isLoggedIn);

        // Any one condition is enough. For example, an English app locale with a device locale of
        // KO_KR returns true. So does a non-Korean setup once PREF_KEY_HAS_LOGGED_IN is true, so a
        // user who logged in once keeps the option after changing locale.
        return locale == NXLocale.LOCALE.KO_KR
                || deviceLocale == NXLocale.LOCALE.KO_KR
                || country == NXLocale.COUNTRY.Korea
                || isLoggedIn;
    }

    /**
     * Starts the SDK session once per plugin instance. Later calls skip the SDK and report SUCCESS
     * at once.
     */
    public void initialize(Activity activity, final NPAuthListener listener) {
        if (initialized) {
            ToyLog.dd("NXPKakao.initialize - Already initialized");

            if (listener != null) {
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
            }
            return;
        }

        // The result is only logged. The flag is set and the listener gets SUCCESS whatever code
        // KGSession.start returns.
        KGSession.start(activity, new KGResultCallback<Void>() {
            @Override
            public void onResult(KGResult<Void> kgResult) {
                ToyLog.d("NXPKakao.initialize, resultCode:" + kgResult.getCode() + ", resultDesc:" + kgResult.getDescription() + ", resultMessage:" + kgResult.getMessage());

                initialized = true;

                if (listener != null) {
                    listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
                }
            }
        });
    }

    /**
     * Reuses an existing SDK session when it can. refreshLocalPlayer returns the same KEY_ID,
     * KEY_MEMBER_KEY and KEY_ACCESSTOKEN bundle that loginKakao builds, so a caller cannot tell a
     * silent re-login from an interactive one.
     */
    @Override
    public void login(final Activity activity, final NPAuthListener listener) {
        this.refreshLocalPlayer(activity.getApplicationContext(), new NPAuthListener() {
            @Override
            public void onResult(int error, String message, Bundle data) {
                // Any non-success from refreshLocalPlayer leads to the interactive login. That
                // includes KAKAO_NOT_CONNECTED, a failed profile refresh, and the expired-session
                // path that has just logged out.
                if (error == NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.dd("NXPKakao.login - Already logged in, playerId:" + data.getString("KEY_ID"));

                    if (listener != null) {
                        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", data);
                    }
                }
                else {
                    loginKakao(activity, listener);
                }
            }
        });
    }

    /**
     * Runs the SDK's interactive Kakao login with KakaoAllType. On success it records the
     * has-logged-in flag and hands back player id, member key and current access token.
     */
    private void loginKakao(Activity activity, final NPAuthListener listener) {
        KGSessionForCustomUI.loginKakao(activity, KGKakaoAuthType.KakaoAllType, new KGResultCallback<Void>() {
            @Override
            public void onResult(KGResult<Void> kgResult) {
                if (!kgResult.isSuccess()) {
                    ToyLog.d("NXPKakao.loginKakao Failed, resultCode:" + kgResult.getCode() + ", resultDesc:" + kgResult.getDescription() + ", resultMessage:" + kgResult.getMessage());

                    if (listener == null) {
                        return;
                    }

                    // Map Kakao SDK result codes to toy error codes
                    switch (kgResult.getCode()) {
                        // Only the listed SDK codes get their own toy codes. For example, 9001
                        // becomes KAKAO_LOGIN_CANCELED and 403 becomes KAKAO_FORBIDDEN. An
                        // unlisted code such as 500 falls to KAKAO_LOGIN_FAILED. In every case the
                        // SDK description becomes the message.
                        case 2001:
                        case 2004:
                        case 1001:
                            listener.onResult(NXToyErrorCode.KAKAO_NETWORK_ERROR.getCode(), kgResult.getDescription(), null);
                            break;
                        case 403:
                            listener.onResult(NXToyErrorCode.KAKAO_FORBIDDEN.getCode(), kgResult.getDescription(), null);
                            break;
                        case 9001:
                            listener.onResult(NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode(), kgResult.getDescription(), null);
                            break;
                        default:
                            listener.onResult(NXToyErrorCode.KAKAO_LOGIN_FAILED.getCode(), kgResult.getDescription(), null);
                            break;
                    }

                    return;
                }

                // A successful SDK login with no current player is still reported as
                // KAKAO_LOGIN_FAILED, and in that case the has-logged-in flag is not written.
                KGLocalPlayer localPlayer = KGLocalPlayer.getCurrentPlayer();

                if (localPlayer == null) {
                    int errorCode = NXToyErrorCode.KAKAO_LOGIN_FAILED.getCode();
                    String errorDetail = "Player Id is null or empty.";
                    ToyLog.d("NXPKakao.loginKakao Failed, errorCode:" + errorCode + ", errorDetail:" + errorDetail);

                    if (listener != null) {
                        listener.onResult(errorCode, errorDetail, null);
                    }

                    return;
                }

                String playerId = localPlayer.getPlayerId();
                final String memberKey =  localPlayer.getMemberKey();
                ToyLog.dd("NXPKakao.loginKakao - Success, playerId:" + playerId + ", memberKey:" + memberKey);

                // Written before the listener check, so the flag is stored even when no listener
                // was given. apply() persists it asynchronously.
                preferences.edit().putBoolean(PREF_KEY_HAS_LOGGED_IN, true).apply();

                if (listener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_ID", playerId);
                    bundle.putString(NXPKakao.KEY_MEMBER_KEY, memberKey);
                    bundle.putString("KEY_ACCESSTOKEN", KGSession.getAccessToken());
                    listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
                }
            }
        });
    }

    /**
     * The context argument is not used. The SDK logout needs a running Activity, which is taken
     * from the NPAccount singleton. Without one, the method fails early with KAKAO_LOGOUT_FAILED
     * and the SDK is never called.
     */
    @Override
    public void logout(Context context, final NPAuthListener listener) {
        NPAccount npAccount = NPAccount.getInstance();
        if (npAccount == null) {
            int errorCode = NXToyErrorCode.KAKAO_LOGOUT_FAILED.getCode();
            String errorDetail = "NPAccount is null.";

            ToyLog.e("NXPKakao.logout - Failed, errorCode:" + errorCode + ", errorDetail:" + errorDetail);

            if (listener != null) {
                listener.onResult(errorCode, errorDetail, null);
            }

            return;
        }

        Activity activity = npAccount.getActivity();
        if (NXActivityUtil.isNotRunningActivity(activity)) {
            int errorCode = NXToyErrorCode.KAKAO_LOGOUT_FAILED.getCode();
            String errorDetail = "Activity is not running";

            ToyLog.e("NXPKakao.logout - Failed, errorCode:" + errorCode + ", errorDetail:" + errorDetail);

            if (listener != null) {
                listener.onResult(errorCode, errorDetail, null);
            }

            return;
        }

        // The invitable friend cache is emptied before the SDK call, so it is empty after logout
        // even if the SDK logout later fails. Invites for the next user cannot pick up the
        // previous user's profiles.
        clearInvitableFriends();

        KGSessionForCustomUI.logout(activity, new KGResultCallback<Void>() {
            @Override
            public void onResult(KGResult<Void> kgResult) {
                ToyLog.d("NXPKakao.logout, resultCode:" + kgResult.getCode() + ", resultDesc:" + kgResult.getDescription() + ", resultMessage:" + kgResult.getMessage());

                // The SDK result is only logged. The listener always receives SUCCESS once the SDK
                // calls back. refreshLocalPlayer depends on that callback to report
                // KAKAO_NOT_CONNECTED after an expired session.
                if (listener != null) {
                    listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
                }
            }
        });
    }

    /**
     * Reads the SDK's cached player without any network call. It returns null when no player is
     * logged in, and does not check the session as isConnected does.
     */
    public String getCurrentPlayerId() {
        KGLocalPlayer localPlayer = KGLocalPlayer.getCurrentPlayer();
        if (localPlayer == null) {
            ToyLog.d("NXPKakao.getCurrentPlayerId - currentPlayer is null");
            return null;
        }

        String playerId = localPlayer.getPlayerId();

        ToyLog.dd("NXPKakao.getCurrentPlayerId, playerId:" + playerId);

        return playerId;
    }

    /**
     * Same lookup as getCurrentPlayerId, but returns the member key, which is the identifier used
     * to look up invitable friends and given in result bundles under KEY_MEMBER_KEY.
     */
    public String getCurrentMemberKey() {
        KGLocalPlayer localPlayer = KGLocalPlayer.getCurrentPlayer();
        if (localPlayer == null) {
            ToyLog.d("NXPKakao.getCurrentMemberKey - currentPlayer is null");
            return null;
        }

        String memberKey = localPlayer.getMemberKey();

        ToyLog.dd("NXPKakao.getCurrentMemberKey, memberKey:" + memberKey);

        return memberKey;
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        // Not supported; use getAccessToken() instead.
    }

    /**
     * Central gate for the session-dependent calls. It fails fast with KAKAO_NOT_CONNECTED when
     * the SDK reports no login. Otherwise it reloads the IdP profile from the server and returns
     * the KEY_ID, KEY_MEMBER_KEY and KEY_ACCESSTOKEN bundle.
     */
    public void refreshLocalPlayer(final Context context, final NPAuthListener listener) {
        if (!isConnected()) {
            if (listener != null) {
                listener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "Kakao is not connected", null);
            }
            return;
        }

        KGIdpProfile.refreshLocalIdpProfile(new KGResultCallback<KGIdpProfile>() {
            @Override
            public void onResult(KGResult<KGIdpProfile> kgResult) {
                ToyLog.dd("NXPKakao.reloadUserInfo - refreshLocalIdpProfile, resultCode:" + kgResult.getCode() + ", resultDesc:" + kgResult.getDescription() + ", resultMessage:" + kgResult.getMessage());

                if (!kgResult.isSuccess()) {
                    // The SDK codes -401 and 4010 are handled as an ended session. The plugin logs
                    // out so KGSession no longer reports a login, then reports KAKAO_NOT_CONNECTED
                    // whatever the logout result was. Any other code becomes
                    // KAKAO_GET_USERINFO_FAILED with the SDK description.
                    switch (kgResult.getCode()) {
                        case -401:
                        case 4010:
                            // Session is no longer valid; log out and report as not connected
                            NXPKakao.this.logout(context, new NPAuthListener() {
                                @Override
                                public void onResult(int error, String data, Bundle bundle) {
                                    if (listener != null) {
                                        listener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "Kakao is not connected", null);
                                    }
                                }
                            });
                            break;
                        default:
                            if (listener != null) {
                                listener.onResult(NXToyErrorCode.KAKAO_GET_USERINFO_FAILED.getCode(), kgResult.getDescription(), null);
                            }
                            break;
                    }

                    return;
                }

                // The null-listener check comes after the failure branch, so an expired session is
                // still logged out even when no one listens for the result.
                if (listener == null) {
                    return;
                }

                // The refresh can succeed while the SDK holds no current player. That case is
                // reported as not connected rather than as a success with empty values.
                KGLocalPlayer localPlayer = KGLocalPlayer.getCurrentPlayer();
                if (localPlayer == null) {
                    listener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "Kakao is not connected", null);
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("KEY_ID", localPlayer.getPlayerId());
                bundle.putString(NXPKakao.KEY_MEMBER_KEY, localPlayer.getMemberKey());
                bundle.putString("KEY_ACCESSTOKEN", KGSession.getAccessToken());
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
            }
        });
    }

    /**
     * Returns the full own profile on top of the refresh result. The refresh's own bundle is
     * discarded and rebuilt with nickname, image URLs, message permission and the remaining invite
     * and group-message counts.
     */
    @Override
    public void getUserInfo(final Context context, final NPAuthListener listener) {
        this.refreshLocalPlayer(context, new NPAuthListener() {
            @Override
            public void onResult(int error, String message, Bundle data) {
                if (error != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(error, message, data);
                    }
                    return;
                }

                // refreshLocalPlayer reports SUCCESS only after confirming a current player, so
                // this lookup relies on that check having just passed. The IdP profile is cast to
                // KGKakaoProfile because this plugin only logs in through Kakao.
                KGLocalPlayer localPlayer = KGLocalPlayer.getCurrentPlayer();
                String playerId = localPlayer.getPlayerId();
                String memberKey =  localPlayer.getMemberKey();
                ToyLog.dd("NXPKakao.getUserInfo - Success, playerId:" + playerId + ", memberKey:" + memberKey);

                if (listener == null) {
                    return;
                }

                KGKakaoProfile profile = (KGKakaoProfile)localPlayer.getIdpProfile();
                Bundle bundle = new Bundle();
                bundle.putString("KEY_ID", playerId);
                bundle.putString(NXPKakao.KEY_MEMBER_KEY, memberKey);
                bundle.putString("KEY_PERSON_NAME", profile.getNickname());
                bundle.putString(NXPKakao.KEY_PROFILE_IMAGE_URL, profile.getProfileImageUrl());
                bundle.putString("KEY_PICTURE_URL", profile.getThumbnailImageUrl());
                bundle.putBoolean(NXPKakao.KEY_IS_ALLOWED_MESSAGE, profile.isAllowedMessage());
                bundle.putInt(NXPKakao.KEY_REMAINING_INVITE_COUNT, profile.getRemainingInviteCount());
                bundle.putInt(NXPKakao.KEY_REMAINING_GROUP_MESSAGE_COUNT, profile.getRemainingGroupMessageCount());
                bundle.putString("KEY_ACCESSTOKEN", KGSession.getAccessToken());
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
            }
        });
    }

    /**
     * Synchronous token lookup straight from KGSession. The listener-based getAccessToken above
     * leaves its listener uncalled.
     */
    public String getAccessToken() {
        return KGSession.getAccessToken();
    }

    /**
     * With a null listener this returns without consulting the SDK. Otherwise it reports the same
     * state as isConnected as a toy error code.
     */
    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        if (listener == null) {
            return;
        }

        if (this.isConnected()) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        }
        else {
            listener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "Kakao is not connected.", null);
        }
    }

    @Override
    public boolean isConnected() {
        boolean isLoggedIn = KGSession.isLoggedIn();
        ToyLog.dd("NXPKakao.isConnected, isLoggedIn:" + isLoggedIn);

        return isLoggedIn;
    }

    /**
     * Fixed capability answers for the account layer: Kakao member ids are to be linked to the
     * npsn, and a guest account cannot be connected to Kakao.
     */
    @Override
    public boolean needToLinkMemIdToNpsn() {
        return true;
    }

    @Override
    public boolean supportSocialConnectWithGuest() {
        return false;
    }

    /**
     * Refreshes the session first so an expired login surfaces as KAKAO_NOT_CONNECTED. Its error
     * code, message and bundle are passed to the caller unchanged before any friend request is
     * made.
     */
    public void getFriends(Context context, final NPAuthListener listener) {
        this.refreshLocalPlayer(context, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle data) {
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(errorCode, errorDetail, data);
                    }
                    return;
                }

                loadFriends(listener);
            }
        });
    }

    @Override
    public void getFriends(Context context, boolean isFirst, NPAuthFriendsListener listener) {
        // NOT USED.
        // Implemented the default getFriends without using NPAuthFriendsListener.
    }

    /**
     * Loads the friend players from the SDK. Each friend becomes a Bundle with the same keys
     * getUserInfo uses, placed in a list under KEY_FRIEND_LIST.
     */
    private void loadFriends(final NPAuthListener listener) {
        KGPlayer.loadFriendPlayers(new KGResultCallback<List<KGPlayer>>() {
            @Override
            public void onResult(KGResult<List<KGPlayer>> kgResult) {
                if (!kgResult.isSuccess()) {
                    ToyLog.e("NXPKakao.loadFriends - Failed, resultCode:" + kgResult.getCode() + ", resultDesc:" + kgResult.getDescription() + ", resultMessage:" + kgResult.getMessage());

                    if (listener == null) {
                        return;
                    }

                    // SDK code 7202 gets KAKAO_NOT_KAKAOTALK_USER here, as in the invitation,
                    // message settings and guild chat calls. Every other failure becomes the
                    // generic friends error.
                    if (kgResult.getCode() == 7202) {
                        listener.onResult(NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode(), kgResult.getDescription(), null);
                    }
                    else {
                        listener.onResult(NXToyErrorCode.KAKAO_GET_FRIENDS_FAILED.getCode(), kgResult.getDescription(), null);
                    }
                    return;
                }

                Bundle resBundle = new Bundle();
                ArrayList<Bundle> friendBundleList = new ArrayList<Bundle>();
                ArrayList<String> playerIdList = new ArrayList<String>();

                // The list is registered under KEY_FRIEND_LIST before the loop adds to it. When
                // the SDK returns null content, the result is still SUCCESS with an empty list.
                resBundle.putParcelableArrayList(KEY_FRIEND_LIST, friendBundleList);

                List<KGPlayer> kgPlayers = kgResult.getContent();
                if (kgPlayers != null) {
                    for (KGPlayer kgPlayer : kgPlayers) {
                        KGKakaoProfile kakaoProfile = (KGKakaoProfile)kgPlayer.getIdpProfile();
                        String playerId = kgPlayer.getPlayerId();

                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_ID", playerId);
                        bundle.putString(NXPKakao.KEY_MEMBER_KEY, kakaoProfile.getMemberKey());
                        bundle.putString("KEY_PERSON_NAME", kakaoProfile.getNickname());
                        bundle.putString(NXPKakao.KEY_PROFILE_IMAGE_URL, kakaoProfile.getProfileImageUrl());
                        bundle.putString("KEY_PICTURE_URL", kakaoProfile.getThumbnailImageUrl());
                        bundle.putBoolean(NXPKakao.KEY_IS_ALLOWED_MESSAGE, kakaoProfile.isAllowedMessage());
                        bundle.putInt(NXPKakao.KEY_REMAINING_INVITE_COUNT, kakaoProfile.getRemainingInviteCount());
                        bundle.putInt(NXPKakao.KEY_REMAINING_GROUP_MESSAGE_COUNT, kakaoProfile.getRemainingGroupMessageCount());

                        friendBundleList.add(bundle);
                        playerIdList.add(playerId);
                    }
                }

                ToyLog.dd("NXPKakao.getFriends - Success, count:" + friendBundleList.size() + ", playerIds:[" + TextUtils.join(", ", playerIdList) + "]");

                if (listener != null) {
                    listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", resBundle);
                }
            }
        });
    }

    /**
     * Pages through invitable friends. offset and limit go straight to the SDK, and the returned
     * profiles are cached by member key so sendInviteMessage can find them later.
     */
    public void getInvitableFriends(Context context, final int offset, final int limit, final NPAuthListener listener) {
        this.refreshLocalPlayer(context, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle data) {
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(errorCode, errorDetail, data);
                    }
                    return;
                }

                loadInvitableFriends(offset, limit, listener);
            }
        });
    }

    /**
     * Cache from member key to invitable friend profile. saveInvitableFriend adds to it, and it is
     * emptied on a first-page load and on logout. sendInviteMessage can only invite a member key
     * that is present here.
     */
    private final HashMap<String, KGKakaoProfile> invitableFriends = new HashMap<>();
    private void loadInvitableFriends(final int offset, final int limit, final NPAuthListener listener) {
        // Only a request for the first page resets the cache. Later pages add to it. For example,
        // offset 0 limit 20 followed by offset 20 limit 20 leaves up to 40 profiles cached. The
        // reset happens before the SDK call, so a failed first page still leaves the cache empty.
        if (offset == 0) {
            clearInvitableFriends();
        }

        KGKakaoInvitation.loadInvitableFriendProfiles(0, offset, limit, new KGResultCallback<KGKakaoProfile.KGKakaoFriendsResponse>() {
            @Override
            public void onResult(KGResult<KGKakaoProfile.KGKakaoFriendsResponse> kgResult) {
                if (!kgResult.isSuccess()) {
                    ToyLog.e("NXPKakao.loadInvitableFriends - Failed, resultCode:" + kgResult.getCode() + ", resultDesc:" + kgResult.getDescription() + ", resultMessage:" + kgResult.getMessage());

                    if (listener == null) {
                        return;
                    }
                    if (kgResult.getCode() == 7202) {
                        listener.onResult(NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode(), kgResult.getDescription(), null);
                    }
                    else {
                        listener.onResult(NXToyErrorCode.KAKAO_GET_INVITABLE_FRIENDS_FAILED.getCode(), kgResult.getDescription(), null);
                    }
                    return;
                }

                KGKakaoProfile.KGKakaoFriendsResponse response = kgResult.getContent();
                if (response == null) {
                    int errorCode = NXToyErrorCode.KAKAO_GET_INVITABLE_FRIENDS_FAILED.getCode();
                    String errorDetail = "KGKakaoFriendsResponse is null";
                    ToyLog.e("NXPKakao.getInvitableFriends - Failed, errorCode:" + errorCode + ", errorDetail:" + errorDetail);

                    if (listener != null) {
                        listener.onResult(errorCode, errorDetail, null);
                    }
                    return;
                }

                List<KGKakaoProfile> profiles = response.getFriendList();

                Bundle resBundle = new Bundle();
                ArrayList<Bundle> bundleList = new ArrayList<Bundle>();

                resBundle.putParcelableArrayList(KEY_FRIEND_LIST, bundleList);
                // KEY_INVITABLE_FRIENDS_COUNT carries the total count reported by the SDK
                // response, not this page's size. For example, a 20-item page may report a total
                // of 57, which lets the caller work out the next offset.
                resBundle.putInt(KEY_INVITABLE_FRIENDS_COUNT, response.getTotalCount());

                // Invitable friend bundles have no KEY_ID or remaining counts. The member key is
                // the identifier to pass back to sendInviteMessage.
                if (profiles != null) {
                    for (KGKakaoProfile profile : profiles) {
                        Bundle bundle = new Bundle();
                        bundle.putString(NXPKakao.KEY_MEMBER_KEY, profile.getMemberKey());
                        bundle.putString("KEY_PERSON_NAME", profile.getNickname());
                        bundle.putString(NXPKakao.KEY_PROFILE_IMAGE_URL, profile.getProfileImageUrl());
                        bundle.putString("KEY_PICTURE_URL", profile.getThumbnailImageUrl());
                        bundle.putBoolean(NXPKakao.KEY_IS_ALLOWED_MESSAGE, profile.isAllowedMessage());

                        bundleList.add(bundle);

                        // A profile with a null or empty member key is still listed in the result
                        // but is not cached, so it cannot be invited.
                        saveInvitableFriend(profile);
                    }
                }

                ToyLog.dd("NXPKakao.getInvitableFriends - Success, count:" + bundleList.size());

                if (listener != null) {
                    listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", resBundle);
                }
            }
        });
    }

    /**
     * Shows the SDK's message permission screen. On success the bundle's KEY_IS_ALLOWED_MESSAGE
     * holds the setting the user chose. A failure maps 7202 to KAKAO_NOT_KAKAOTALK_USER and
     * anything else to KAKAO_MESSAGE_SETTINGS_FAILED.
     */
    public void showKakaoMessageSettings(Activity activity, final NPAuthListener listener) {
        KGKakaoTalkMessage.showAllowMessageSettingView(activity, new KGResultCallback<Boolean>() {
            @Override
            public void onResult(KGResult<Boolean> kgResult) {
                ToyLog.d("NXPKakao.showKakaoMessageSettings, resultCode:" + kgResult.getCode() + ", resultDesc:" + kgResult.getDescription() + ", resultMessage:" + kgResult.getMessage());

                if (listener == null) {
                    return;
                }

                if (!kgResult.isSuccess()) {
                    if (kgResult.getCode() == 7202) {
                        listener.onResult(NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode(), kgResult.getDescription(), null);
                    }
                    else {
                        listener.onResult(NXToyErrorCode.KAKAO_MESSAGE_SETTINGS_FAILED.getCode(), kgResult.getDescription(), null);
                    }
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putBoolean(NXPKakao.KEY_IS_ALLOWED_MESSAGE, kgResult.getContent());
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
            }
        });
    }

    public void sendInviteMessage(String memberKey, String templateId, Map<String, String> templateArgs, final NPAuthListener listener) {
        // Looks up the cached profile only. If the member key was not in a page loaded since the
        // last reset, the call fails with KAKAO_NOT_FOUND_INVITABLE_FRIEND and no SDK request is
        // made.
        final KGKakaoProfile kakaoProfile = getInvitableFriend(memberKey);
        if (kakaoProfile == null) {
            int errorCode = NXToyErrorCode.KAKAO_NOT_FOUND_INVITABLE_FRIEND.getCode();
            String errorDetail = "Failed getInvitableFriend with memberKey.";
            ToyLog.e("NXPKakao.sendInviteMessage - Failed, errorCode:" + errorCode + ", errorDetail:" + errorDetail);

            if (listener != null) {
                listener.onResult(errorCode, errorDetail, null);
            }

            return;
        }

        KGKakaoInvitation.sendInviteMessage(0, kakaoProfile, templateId, templateArgs, new KGResultCallback<Void>() {
            @Override
            public void onResult(KGResult<Void> kgResult) {
                int errorCode;
                if (kgResult.isSuccess()) {
                    ToyLog.dd("NXPKakao.sendInviteMessage - Success");
                    errorCode = NXToyErrorCode.SUCCESS.getCode();
                }
                else {
                    ToyLog.e("NXPKakao.sendInviteMessage - Failed, resultCode:" + kgResult.getCode() + ", resultDesc:" + kgResult.getDescription() + ", resultMessage:" + kgResult.getMessage());

                    // For example, 7002 becomes the daily usage limit code, 7001 the monthly one,
                    // 7101 the disabled message setting code and 7202 the non-KakaoTalk user code.
                    // Any other code becomes KAKAO_SEND_INVITE_MESSAGE_FAILED.
                    switch (kgResult.getCode()) {
                        case 7002:
                            errorCode = NXToyErrorCode.KAKAO_EXCEED_DAILY_USAGE.getCode();
                            break;
                        case 7001:
                            errorCode = NXToyErrorCode.KAKAO_EXCEED_MONTHLY_USAGE.getCode();
                            break;
                        case 7101:
                            errorCode = NXToyErrorCode.KAKAO_MESSAGE_SETTING_DISABLE.getCode();
                            break;
                        case 7202:
                            errorCode = NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode();
                            break;
                        default:
                            errorCode = NXToyErrorCode.KAKAO_SEND_INVITE_MESSAGE_FAILED.getCode();
                            break;
                    }
                }

                // The listener gets an empty message even on failure, with only the error code to
                // go on. Both success and failure carry the invited friend's nickname under
                // KEY_PERSON_NAME.
                if (listener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_PERSON_NAME", kakaoProfile.getNickname());
                    listener.onResult(errorCode, "", bundle);
                }
            }
        });
    }

    /**
     * Checks whether the user agreed to nickname use for this npsn and player pair. For example,
     * npsn 12345 and player "p1" are looked up as the entry "12345-p1". It returns false when no
     * set has been stored yet.
     */
    public boolean isNicknameUsageAgreed(long npsn, String playerId) {
        Set<String> agreements = preferences.getStringSet(PREF_KEY_NICKNAME_AGREEMENTS, null);
        if (agreements == null) {
            return false;
        }
        return agreements.contains(npsn + "-" + playerId);
    }

    /**
     * Adding a pair that is already stored leaves the set unchanged. apply() writes the copied set
     * back asynchronously.
     */
    public void setNicknameUsageAgreed(long npsn, String playerId) {
        // Copy the stored set; the instance returned by SharedPreferences must not be modified
        Set<String> agreements = new HashSet<String>(preferences.getStringSet(PREF_KEY_NICKNAME_AGREEMENTS, new HashSet<String>()));
        agreements.add(npsn + "-" + playerId);

        preferences.edit().putStringSet(PREF_KEY_NICKNAME_AGREEMENTS, agreements).apply();
    }

    /**
     * Shows the SDK's guild chat agreement screen. createGuildChat and joinGuildChat call this
     * first and go on only when it reports SUCCESS.
     */
    public void showGuildChatAgreement(Activity activity, final NPAuthListener listener) {
        KGKakaoGuildChat.showGuildChatAgreementView(activity, new KGResultCallback<Boolean>() {
            @Override
            public void onResult(KGResult<Boolean> kgResult) {
                ToyLog.d("NXPKakao.showGuildChatAgreement, resultCode:" + kgResult.getCode() + ", resultDesc:" + kgResult.getDescription() + ", resultMessage:" + kgResult.getMessage());

                if (listener == null) {
                    return;
                }

                // An SDK failure and an explicit refusal both give
                // KAKAO_GUILD_CHAT_AGREEMENT_CANCELED. Only the message differs: the SDK
                // description for a failure, a fixed text for a refusal.
                if (!kgResult.isSuccess()) {
                    // 동의를 취소했거나 오류가 발생한 경우
                    listener.onResult(NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_CANCELED.getCode(), kgResult.getDescription(), null);
                    return;
                }

                if (kgResult.getContent()) {
                    // 동의를 했을 경우
                    listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
                }
                else {
                    // 동의를 취소했을 경우
                    listener.onResult(NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_CANCELED.getCode(), "User disagrees with the agreement", null);
                }
            }
        });
    }

    /**
     * Opens the KakaoTalk chatting tab through the SDK. Any SDK failure becomes
     * KAKAO_OPEN_CHATTING_TAB_FAILED with the SDK description as the message.
     */
    public void openKakaoTalkChattingTab(Activity activity, final NPAuthListener listener) {
        KGKakaoGuildChat.openKakaoTalkChattingTab(activity, new KGResultCallback<Void>() {
            @Override
            public void onResult(KGResult<Void> kgResult) {
                ToyLog.d("NXPKakao.openKakaoTalkChattingTab, resultCode" + kgResult.getCode() + ", resultDesc:" + kgResult.getDescription() + ", resultMessage:" + kgResult.getMessage());

                if (listener == null) {
                    return;
                }

                if (kgResult.isSuccess()) {
                    listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
                }
                else {
                    listener.onResult(NXToyErrorCode.KAKAO_OPEN_CHATTING_TAB_FAILED.getCode(), kgResult.getDescription(), null);
                }
            }
        });
    }

    /**
     * Creates the guild's chat once the user agrees to the guild chat terms; the bundle holds the
     * new chat's id (KEY_GUILD_CHAT_ID).
     */
    public void createGuildChat(final Activity activity, final String guildId, final String guildName, final String myNickname, final String myWorldId,
                                final String myImageUrl, final String guildDesc, final String guildImageUrl, final NPAuthListener listener) {
        showGuildChatAgreement(activity, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle data) {
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onResult(errorCode, errorDetail, data);
                    return;
                }
                // This call has its own callback because the SDK returns the new chat id as a
                // String content. The shared guildChatCallback handles only Void results.
                KGKakaoGuildChat.createGuildChat(activity, guildId, guildName, myNickname, myWorldId, myImageUrl, guildDesc, guildImageUrl,
                        new KGResultCallback<String>() {
                            @Override
                            public void onResult(KGResult<String> kgResult) {
                                ToyLog.d("NXPKakao.createGuildChat, resultCode:" + kgResult.getCode() + ", resultDesc:" + kgResult.getDescription());
                                if (!kgResult.isSuccess()) {
                                    // Failures use the shared guild chat rule, so a code other
                                    // than 7202 reaches the caller as the raw SDK code rather than
                                    // a toy code.
                                    listener.onResult(guildChatErrorCode(kgResult), kgResult.getDescription(), null);
                                    return;
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString(KEY_GUILD_CHAT_ID, kgResult.getContent());
                                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
                            }
                        });
            }
        });
    }

    /** Joins the guild's chat once the user agrees to the guild chat terms. */
    public void joinGuildChat(final Activity activity, final String guildId, final String myNickname, final String myWorldId, final String myImageUrl,
                              final NPAuthListener listener) {
        showGuildChatAgreement(activity, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle data) {
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onResult(errorCode, errorDetail, data);
                    return;
                }
                // Joining returns no content, so the shared callback reports plain SUCCESS or the
                // mapped error with a null bundle.
                KGKakaoGuildChat.joinGuildChat(activity, guildId, myNickname, myWorldId, myImageUrl, guildChatCallback("joinGuildChat", listener));
            }
        });
    }

    /**
     * The remaining guild chat operations do not show the agreement screen first. They pass the
     * SDK result straight to guildChatCallback under their own names.
     */
    public void leaveGuildChat(Activity activity, String guildId, String myWorldId, NPAuthListener listener) {
        KGKakaoGuildChat.leaveGuildChat(activity, guildId, myWorldId, guildChatCallback("leaveGuildChat", listener));
    }

    public void deleteGuildChat(Activity activity, String guildId, String myWorldId, NPAuthListener listener) {
        KGKakaoGuildChat.deleteGuildChat(activity, guildId, myWorldId, guildChatCallback("deleteGuildChat", listener));
    }

    public void updateGuildChatProfile(Activity activity, String guildId, String myNickname, String myWorldId, String myImageUrl, NPAuthListener listener) {
        KGKakaoGuildChat.updateGuildChatProfile(activity, guildId, myNickname, myWorldId, myImageUrl, guildChatCallback("updateGuildChatProfile", listener));
    }

    public void sendGuildChatFeedMessage(Activity activity, String guildId, String feedTemplateJson, String myWorldId, String myImageUrl, NPAuthListener listener) {
        KGKakaoGuildChat.sendGuildChatFeedMessage(activity, guildId, feedTemplateJson, myWorldId, myImageUrl, guildChatCallback("sendGuildChatFeedMessage", listener));
    }

    public void sendGuildChatTemplateMessage(Activity activity, String guildId, String templateId, Map<String, String> templateArgs, String myWorldId,
                                             NPAuthListener listener) {
        KGKakaoGuildChat.sendGuildChatTemplateMessage(activity, guildId, templateId, templateArgs, myWorldId, guildChatCallback("sendGuildChatTemplateMessage", listener));
    }

    public void removeGuildChatUser(Activity activity, String playerId, String guildId, String myWorldId, NPAuthListener listener) {
        KGKakaoGuildChat.removeGuildChatUser(activity, playerId, guildId, myWorldId, guildChatCallback("removeGuildChatUser", listener));
    }

    /**
     * Builds the Void callback shared by the guild chat operations. name only labels the log line,
     * and with a null listener the result is logged and dropped.
     */
    private KGResultCallback<Void> guildChatCallback(final String name, final NPAuthListener listener) {
        return new KGResultCallback<Void>() {
            @Override
            public void onResult(KGResult<Void> kgResult) {
                ToyLog.d("NXPKakao." + name + ", resultCode:" + kgResult.getCode() + ", resultDesc:" + kgResult.getDescription());
                if (listener == null) {
                    return;
                }
                if (kgResult.isSuccess()) {
                    listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
                }
                else {
                    listener.onResult(guildChatErrorCode(kgResult), kgResult.getDescription(), null);
                }
            }
        };
    }

    /**
     * No guild chat failure has a toy code of its own: a user who is not a KakaoTalk user gets
     * that code, any other failure the SDK's code.
     */
    private static int guildChatErrorCode(KGResult<?> kgResult) {
        // For example, a result code of 7202 returns the KAKAO_NOT_KAKAOTALK_USER code, while a
        // code of 5000 is returned as 5000. Listeners must therefore expect SDK codes mixed with
        // toy codes.
        return kgResult.getCode() == 7202 ? NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode() : kgResult.getCode();
    }

    /**
     * Called from logout and from loadInvitableFriends when offset is 0.
     */
    private void clearInvitableFriends() {
        invitableFriends.clear();
    }

    /**
     * A profile seen again under the same member key replaces the earlier one, so the cache keeps
     * the latest page's copy.
     */
    private void saveInvitableFriend(KGKakaoProfile kakaoProfile) {
        String memberKey = kakaoProfile.getMemberKey();
        if (NXStringUtil.isNullOrEmpty(memberKey)) {
            return;
        }
        invitableFriends.put(memberKey, kakaoProfile);
    }

    /**
     * A null or empty member key gives null, which sendInviteMessage reports as
     * KAKAO_NOT_FOUND_INVITABLE_FRIEND, the same as an unknown key.
     */
    private KGKakaoProfile getInvitableFriend(String memberKey) {
        if (NXStringUtil.isNullOrEmpty(memberKey)) {
            return null;
        }

        return invitableFriends.get(memberKey);
    }
}
