/*
 * Each public method gets the Kakao provider from NXPProviderManager and, when it is null, answers
 * right away with a not-supported result; otherwise it calls the provider with an NPAuthListener
 * that maps the callback's code, message and Bundle into a result for the caller's listener.
 * Linking and unlinking the Kakao member to the account go to the server through post, which
 * stamps the caller's tag. The helpers answer and notSupported fill a result built by the caller
 * in place, and readUserInfo and readFriends copy bundle keys into model objects. The session from
 * NXToySessionManager decides whether connect links or signs in, and whether disconnect unlinks
 * before logging out.
 */
package kr.co.callalin.npaccount.sns;

import android.app.Activity;
import android.os.Bundle;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.kakao.NXPKakao;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.request.NXToyLinkKakaoIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToyUnlinkMemIDtoNPSNRequest;
import kr.co.callalin.npaccount.games.NXPGames;
import kr.co.callalin.npaccount.listener.NXPCreateKakaoGuildChatListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener;
import kr.co.callalin.npaccount.listener.NXPKakaoFriendsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoMessageSettingsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoUserInfoListener;
import kr.co.callalin.npaccount.sns.result.NXPCreateKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPDeleteKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPJoinKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionStatusResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoFriendsResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoMessageSettingsResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoUserInfoResult;
import kr.co.callalin.npaccount.sns.result.NXPLeaveKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPRemoveKakaoGuildChatUserResult;
import kr.co.callalin.npaccount.sns.result.NXPSendKakaoGuildChatFeedMessageResult;
import kr.co.callalin.npaccount.sns.result.NXPSendKakaoGuildChatTemplateMessageResult;
import kr.co.callalin.npaccount.sns.result.NXPUpdateKakaoGuildChatProfileResult;
import kr.co.callalin.npaccount.sns.result.model.NXPKakaoFriendInfo;
import kr.co.callalin.npaccount.sns.result.model.NXPKakaoUserInfo;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The layer between NPAccount's Kakao members and the Kakao plugin (NXPKakao): it runs the
 * plugin's calls and turns their bundles into the NXPKakao*Result objects. Without the Kakao game
 * SDK there is no plugin, and every call answers CODE_NOT_SUPPORTED.
 */
public class NXPKakaoManager {
    /**
     * Integer value of the Kakao login type, computed once and used for the link, unlink and
     * sign-in requests.
     */
    private static final int LOGIN_TYPE_KAKAO = NXToyLoginType.LoginTypeKakao.getValue();

    /**
     * Holder idiom: the instance is built when getInstance first touches this class.
     */
    private static class Singleton {
        private static final NXPKakaoManager instance = new NXPKakaoManager();
    }

    public static NXPKakaoManager getInstance() {
        return Singleton.instance;
    }

    private NXPKakaoManager() {
    }

    public boolean isConnectionSupported() {
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        // False both when the plugin is absent and when the plugin itself reports no connection
        // support.
        return kakao != null && kakao.isConnectionSupported();
    }

    /** The options last set, or the default ones (both popups enabled, no text). */
    public NXPKakaoOptions getOptions() {
        String json = NXToyCommonPreferenceController.getInstance().getKakaoOptions();
        // A null or empty stored string gives a fresh NXPKakaoOptions; otherwise the stored JSON
        // is parsed.
        return NXStringUtil.isNullOrEmpty(json) ? new NXPKakaoOptions() : NXJsonUtil.fromObject(json, NXPKakaoOptions.class);
    }

    public void setOptions(NXPKakaoOptions options) {
        // Replaces the stored options as a whole; getOptions reads back this JSON.
        NXToyCommonPreferenceController.getInstance().setKakaoOptions(NXJsonUtil.toJsonString(options));
    }

    /**
     * Signs the user in to Kakao, then links the Kakao player to the signed-in account, or signs in
     * with Kakao when nobody is signed in. A world id sets the character's game meta info after the
     * connection.
     */
    public void connect(final Activity activity, final String worldId, final String characterId, final Map<String, String> gameMetaInfo,
                        final NXPGameMetaInfoListener gameMetaInfoListener, final NXPKakaoConnectionListener listener) {
        final NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (kakao == null) {
            listener.onResult(new NXPKakaoConnectionResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), "Kakao is not supported"));
            return;
        }
        // login always runs inside initialize's callback, so it starts only after initialize has
        // answered; initCode and initMessage are not checked.
        kakao.initialize(activity, new NPAuthListener() {
            @Override
            public void onResult(int initCode, String initMessage, Bundle initData) {
                kakao.login(activity, new NPAuthListener() {
                    @Override
                    public void onResult(int code, String message, Bundle data) {
                        // A failed Kakao login goes straight to the listener with the plugin's
                        // code and message, and no server request is made.
                        if (code != NXToyErrorCode.SUCCESS.getCode()) {
                            listener.onResult(new NXPKakaoConnectionResult(code, message));
                            return;
                        }
                        // These are captured for the linked callback, which copies them into the
                        // result only when the server step succeeds.
                        final String playerId = data.getString("KEY_ID");
                        final String memberKey = data.getString(NXPKakao.KEY_MEMBER_KEY);
                        final String accessToken = data.getString("KEY_ACCESSTOKEN");
                        // One callback serves both the link request and sign-in, so both paths
                        // report to listener in the same way.
                        NPListener linked = new NPListener() {
                            @Override
                            public void onResult(NXToyResult result) {
                                // Code, text and detail come from the server result; on failure
                                // the player fields stay unset.
                                NXPKakaoConnectionResult connectionResult = new NXPKakaoConnectionResult(result.errorCode, result.errorText, result.errorDetail);
                                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                                    connectionResult.result.playerId = playerId;
                                    connectionResult.result.memberKey = memberKey;
                                    connectionResult.result.accessToken = accessToken;
                                    // npsn is read from the session after the link or sign-in has
                                    // completed, so it belongs to the account just used.
                                    connectionResult.result.npsn = NXToySessionManager.getInstance().getSession().getNpsn();
                                    // Meta info is set only for a non-empty worldId, and its
                                    // outcome goes to gameMetaInfoListener; listener.onResult
                                    // below does not depend on it.
                                    if (NXStringUtil.isNotEmpty(worldId)) {
                                        NXPGames.getInstance().setMetaInfo(activity, worldId, characterId, gameMetaInfo, gameMetaInfoListener);
                                    }
                                }
                                listener.onResult(connectionResult);
                            }
                        };
                        // With a session, the Kakao member is linked to that account; without one,
                        // the Kakao credentials are used to sign in instead.
                        if (isSignedIn()) {
                            post(new NXToyLinkKakaoIDtoNPSNRequest(LOGIN_TYPE_KAKAO, playerId, memberKey), NXToyRequestTag.ConnectKakao, linked);
                        } else {
                            // A null access token becomes an empty char array, so the auth info
                            // gets an array either way.
                            NXToyAuthManager.getInstance().signIn(new NXPProviderAuthenticationInfo(LOGIN_TYPE_KAKAO, playerId,
                                    accessToken == null ? new char[0] : accessToken.toCharArray()), linked);
                        }
                    }
                });
            }
        });
    }

    /** Unlinks the Kakao player from the signed-in account, then signs out of Kakao. */
    public void disconnect(final Activity activity, final NPListener listener) {
        final NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (kakao == null) {
            listener.onResult(notSupported(new NXToyResult(), NXToyRequestTag.DisconnectKakao));
            return;
        }
        // Final step on both paths: reports the logout's code and message under the
        // DisconnectKakao tag, with an empty detail.
        final NPAuthListener logout = new NPAuthListener() {
            @Override
            public void onResult(int code, String message, Bundle data) {
                listener.onResult(new NXToyResult(code, message, "", NXToyRequestTag.DisconnectKakao.getValue()));
            }
        };
        // With nobody signed in there is no link to remove, so only the Kakao logout runs.
        if (!isSignedIn()) {
            kakao.logout(activity, logout);
            return;
        }
        // The unlink uses the member key the plugin holds at this moment.
        post(new NXToyUnlinkMemIDtoNPSNRequest(LOGIN_TYPE_KAKAO, kakao.getCurrentMemberKey()), NXToyRequestTag.DisconnectKakao, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // A failed unlink stops here: the server result is returned and the Kakao logout
                // never runs.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onResult(result);
                    return;
                }
                kakao.logout(activity, logout);
            }
        });
    }

    public void getConnectionStatus(Activity activity, final NXPKakaoConnectionStatusListener listener) {
        // Answers synchronously; a missing plugin reads as not connected, not as an error, and the
        // result keeps whatever code its no-argument constructor sets.
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        NXPKakaoConnectionStatusResult result = new NXPKakaoConnectionStatusResult();
        result.result.isConnected = kakao != null && kakao.isConnected();
        listener.onResult(result);
    }

    public void getUserInfo(Activity activity, final NXPKakaoUserInfoListener listener) {
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (kakao == null) {
            listener.onResult(new NXPKakaoUserInfoResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), "Kakao is not supported"));
            return;
        }
        kakao.getUserInfo(activity, new NPAuthListener() {
            @Override
            public void onResult(int code, String message, Bundle data) {
                // Fields are filled only on success; on failure the result holds only code and
                // message.
                NXPKakaoUserInfoResult result = new NXPKakaoUserInfoResult(code, message);
                if (code == NXToyErrorCode.SUCCESS.getCode()) {
                    readUserInfo(data, result.result);
                }
                listener.onResult(result);
            }
        });
    }

    public void getFriends(Activity activity, final NXPKakaoFriendsListener listener) {
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (kakao == null) {
            listener.onResult(new NXPKakaoFriendsResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), "Kakao is not supported", "",
                    NXToyRequestTag.GetKakaoFriends.getValue()));
            return;
        }
        kakao.getFriends(activity, new NPAuthListener() {
            @Override
            public void onResult(int code, String message, Bundle data) {
                NXPKakaoFriendsResult result = new NXPKakaoFriendsResult(code, message, "", NXToyRequestTag.GetKakaoFriends.getValue());
                if (code == NXToyErrorCode.SUCCESS.getCode()) {
                    // Here totalCount is just the size of the returned list, for example 12
                    // friends gives 12, and hasNext is not set.
                    result.result.friends = readFriends(data);
                    result.result.totalCount = result.result.friends.size();
                }
                listener.onResult(result);
            }
        });
    }

    /** A page of friends to invite; hasNext tells whether pages follow this one. */
    public void getInvitableFriends(Activity activity, final int offset, int limit, final NXPKakaoFriendsListener listener) {
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (kakao == null) {
            listener.onResult(new NXPKakaoFriendsResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), "Kakao is not supported", "",
                    NXToyRequestTag.GetKakaoInvitableFriends.getValue()));
            return;
        }
        kakao.getInvitableFriends(activity, offset, limit, new NPAuthListener() {
            @Override
            public void onResult(int code, String message, Bundle data) {
                NXPKakaoFriendsResult result = new NXPKakaoFriendsResult(code, message, "", NXToyRequestTag.GetKakaoInvitableFriends.getValue());
                if (code == NXToyErrorCode.SUCCESS.getCode()) {
                    result.result.friends = readFriends(data);
                    // Unlike getFriends, totalCount is the plugin's reported total, not this
                    // page's size.
                    result.result.totalCount = data.getInt(NXPKakao.KEY_INVITABLE_FRIENDS_COUNT);
                    // For example, offset 20 with 10 friends returned and a total of 35 gives 30 <
                    // 35, so hasNext is true; a total of 30 gives false.
                    result.result.hasNext = offset + result.result.friends.size() < result.result.totalCount;
                }
                listener.onResult(result);
            }
        });
    }

    public void sendInviteMessage(Activity activity, String uuid, String templateId, Map<String, String> templateArgs, NPListener listener) {
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (kakao == null) {
            listener.onResult(notSupported(new NXToyResult(), NXToyRequestTag.SendKakaoInviteMessage));
            return;
        }
        // The plugin call gets no activity; answer copies the plugin's code and message into the
        // result under the SendKakaoInviteMessage tag.
        kakao.sendInviteMessage(uuid, templateId, templateArgs, answer(new NXToyResult(), NXToyRequestTag.SendKakaoInviteMessage, listener));
    }

    public void showMessageSettings(Activity activity, final NXPKakaoMessageSettingsListener listener) {
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (kakao == null) {
            listener.onResult(new NXPKakaoMessageSettingsResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), "Kakao is not supported"));
            return;
        }
        kakao.showKakaoMessageSettings(activity, new NPAuthListener() {
            @Override
            public void onResult(int code, String message, Bundle data) {
                NXPKakaoMessageSettingsResult result = new NXPKakaoMessageSettingsResult(code, message);
                if (code == NXToyErrorCode.SUCCESS.getCode()) {
                    // Read only on success; on failure isAllowedMessage keeps its default.
                    result.result.isAllowedMessage = data.getBoolean(NXPKakao.KEY_IS_ALLOWED_MESSAGE);
                }
                listener.onResult(result);
            }
        });
    }

    public void createGuildChat(Activity activity, String guildId, String guildName, final String myNickname, final String myWorldId, String myImageUrl,
                                String guildDesc, String guildImageUrl, final NXPCreateKakaoGuildChatListener listener) {
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (kakao == null) {
            listener.onResult(new NXPCreateKakaoGuildChatResult(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), "Kakao is not supported"));
            return;
        }
        kakao.createGuildChat(activity, guildId, guildName, myNickname, myWorldId, myImageUrl, guildDesc, guildImageUrl, new NPAuthListener() {
            @Override
            public void onResult(int code, String message, Bundle data) {
                NXPCreateKakaoGuildChatResult result = new NXPCreateKakaoGuildChatResult(code, message);
                if (code == NXToyErrorCode.SUCCESS.getCode()) {
                    // gameWorldId is echoed from the caller's myWorldId, not read from the bundle.
                    result.result.gameWorldId = myWorldId;
                    result.result.guildChatId = data.getString(NXPKakao.KEY_GUILD_CHAT_ID);
                }
                listener.onResult(result);
            }
        });
    }

    /**
     * The guild-chat calls from here on share one shape: a fresh result of their own type goes to
     * notSupported when the plugin is absent, or to answer otherwise; the null tag keeps that
     * type's own tag, and no data is read from the bundle.
     */
    public void joinGuildChat(Activity activity, String guildId, String myNickname, String myWorldId, String myImageUrl, NPListener listener) {
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (kakao == null) {
            listener.onResult(notSupported(new NXPJoinKakaoGuildChatResult(), null));
            return;
        }
        // A fresh result is built for answer, because answer changes the object it is given and
        // then hands it on.
        kakao.joinGuildChat(activity, guildId, myNickname, myWorldId, myImageUrl, answer(new NXPJoinKakaoGuildChatResult(), null, listener));
    }

    public void leaveGuildChat(Activity activity, String guildId, String myWorldId, NPListener listener) {
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (kakao == null) {
            listener.onResult(notSupported(new NXPLeaveKakaoGuildChatResult(), null));
            return;
        }
        kakao.leaveGuildChat(activity, guildId, myWorldId, answer(new NXPLeaveKakaoGuildChatResult(), null, listener));
    }

    public void deleteGuildChat(Activity activity, String guildId, String myWorldId, NPListener listener) {
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (kakao == null) {
            listener.onResult(notSupported(new NXPDeleteKakaoGuildChatResult(), null));
            return;
        }
        kakao.deleteGuildChat(activity, guildId, myWorldId, answer(new NXPDeleteKakaoGuildChatResult(), null, listener));
    }

    public void updateGuildChatProfile(Activity activity, String guildId, String myNickname, String myWorldId, String myImageUrl, NPListener listener) {
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (kakao == null) {
            listener.onResult(notSupported(new NXPUpdateKakaoGuildChatProfileResult(), null));
            return;
        }
        kakao.updateGuildChatProfile(activity, guildId, myNickname, myWorldId, myImageUrl, answer(new NXPUpdateKakaoGuildChatProfileResult(), null, listener));
    }

    public void sendGuildChatFeedMessage(Activity activity, String guildId, String feedTemplateJson, String myWorldId, String myImageUrl, NPListener listener) {
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (kakao == null) {
            listener.onResult(notSupported(new NXPSendKakaoGuildChatFeedMessageResult(), null));
            return;
        }
        kakao.sendGuildChatFeedMessage(activity, guildId, feedTemplateJson, myWorldId, myImageUrl, answer(new NXPSendKakaoGuildChatFeedMessageResult(), null, listener));
    }

    public void sendGuildChatTemplateMessage(Activity activity, String guildId, String templateId, Map<String, String> templateArgs, String myWorldId,
                                             NPListener listener) {
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (kakao == null) {
            listener.onResult(notSupported(new NXPSendKakaoGuildChatTemplateMessageResult(), null));
            return;
        }
        kakao.sendGuildChatTemplateMessage(activity, guildId, templateId, templateArgs, myWorldId, answer(new NXPSendKakaoGuildChatTemplateMessageResult(), null, listener));
    }

    public void removeGuildChatUser(Activity activity, String npsn, String guildId, String myWorldId, NPListener listener) {
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (kakao == null) {
            listener.onResult(notSupported(new NXPRemoveKakaoGuildChatUserResult(), null));
            return;
        }
        kakao.removeGuildChatUser(activity, npsn, guildId, myWorldId, answer(new NXPRemoveKakaoGuildChatUserResult(), null, listener));
    }

    public void openKakaoTalkChattingTab(Activity activity, NPListener listener) {
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (kakao == null) {
            // A plain NXToyResult gets its tag set explicitly, as in disconnect and
            // sendInviteMessage.
            listener.onResult(notSupported(new NXToyResult(), NXToyRequestTag.OpenKakaoTalkChattingTab));
            return;
        }
        kakao.openKakaoTalkChattingTab(activity, answer(new NXToyResult(), NXToyRequestTag.OpenKakaoTalkChattingTab, listener));
    }

    private static boolean isSignedIn() {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        // Any session type other than LoginTypeNotLogined counts as signed in.
        return session.getType() != NXToyLoginType.LoginTypeNotLogined.getValue();
    }

    private static void post(com.callalin.core.requestpostman.request.NXToyRequest request, final NXToyRequestTag tag, final NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // The postman's result is retagged with the caller's tag, so listeners see, for
                // example, ConnectKakao or DisconnectKakao.
                result.requestTag = tag.getValue();
                listener.onResult(result);
            }
        });
    }

    /** Fills the result from the plugin's answer; a null tag keeps the result's own. */
    private static NPAuthListener answer(final NXToyResult result, final NXToyRequestTag tag, final NPListener listener) {
        // Only code and text are copied; errorDetail and the Bundle are not read, so these results
        // carry no payload from the plugin.
        return new NPAuthListener() {
            @Override
            public void onResult(int code, String message, Bundle data) {
                result.errorCode = code;
                result.errorText = message;
                if (tag != null) {
                    result.requestTag = tag.getValue();
                }
                listener.onResult(result);
            }
        };
    }

    private static NXToyResult notSupported(NXToyResult result, NXToyRequestTag tag) {
        // Uses the same null-tag rule as answer, so not-supported and plugin answers are tagged
        // alike.
        result.errorCode = NXToyErrorCode.CODE_NOT_SUPPORTED.getCode();
        result.errorText = "Kakao is not supported";
        if (tag != null) {
            result.requestTag = tag.getValue();
        }
        return result;
    }

    private static List<NXPKakaoFriendInfo> readFriends(Bundle data) {
        List<NXPKakaoFriendInfo> friends = new ArrayList<>();
        // A missing list key yields an empty list rather than null, so callers can call size()
        // directly.
        ArrayList<Bundle> bundles = data.getParcelableArrayList(NXPKakao.KEY_FRIEND_LIST);
        if (bundles != null) {
            for (Bundle bundle : bundles) {
                NXPKakaoFriendInfo friend = new NXPKakaoFriendInfo();
                // Each friend bundle is read with the same keys as a single user.
                readUserInfo(bundle, friend);
                friends.add(friend);
            }
        }
        return friends;
    }

    private static void readUserInfo(Bundle data, NXPKakaoUserInfo userInfo) {
        // Some keys are literal strings and others NXPKakao constants; each must match the key the
        // plugin puts in the bundle.
        userInfo.playerId = data.getString("KEY_ID");
        userInfo.memberKey = data.getString(NXPKakao.KEY_MEMBER_KEY);
        userInfo.nickname = data.getString("KEY_PERSON_NAME");
        userInfo.profileImageUrl = data.getString(NXPKakao.KEY_PROFILE_IMAGE_URL);
        userInfo.thumbnailImageUrl = data.getString("KEY_PICTURE_URL");
        // Absent boolean and int keys read as false and 0, Bundle's defaults.
        userInfo.isAllowedMessage = data.getBoolean(NXPKakao.KEY_IS_ALLOWED_MESSAGE);
        userInfo.remainingInviteCount = data.getInt(NXPKakao.KEY_REMAINING_INVITE_COUNT);
        userInfo.remainingGroupMessageCount = data.getInt(NXPKakao.KEY_REMAINING_GROUP_MESSAGE_COUNT);
    }
}
