/*
 * Offers four game meta-info operations: set, get, list by npsns and delete, through one lazily
 * created singleton. Each public method first calls validateAuthStatus, which checks the session
 * npsn at once and calls back with either an error or a Bundle holding the npsn as text. On
 * failure the listener gets a result built from that code and message and tagged for the
 * operation. On success the method builds the matching request and posts it through
 * NXToyRequestPostman, then stamps the same tag on the returned result before passing it on. A
 * null listener suppresses every callback, but when auth passes the request is still posted.
 */
package kr.co.callalin.npaccount.games;

import android.content.Context;
import android.os.Bundle;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;

import java.util.List;
import java.util.Map;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.games.request.NXPCreateMetaInfoRequest;
import kr.co.callalin.npaccount.games.request.NXPDeleteMetaInfoRequest;
import kr.co.callalin.npaccount.games.request.NXPGetMetaInfoListByNpsnsRequest;
import kr.co.callalin.npaccount.games.request.NXPGetMetaInfoRequest;
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoListResult;
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;
import kr.co.callalin.toy.listener.NPListener;

public class NXPGames {

    /**
     * The JVM initialises this holder only on the first getInstance call, so the instance is
     * created lazily, and class initialisation makes that creation thread-safe.
     */
    private static class Singleton {
        private static final NXPGames instance = new NXPGames();
    }

    /**
     * Bundle key under which validateAuthStatus hands the npsn to its callback. Every reader uses
     * the same constant.
     */
    private static final String KEY_NPSN = "npsn";

    public static NXPGames getInstance() {
        return Singleton.instance;
    }

    private NXPGames() {}

    /**
     * 게임 메타 정보를 설정합니다.
     *
     * @param context
     * @param worldId 게임 월드
     * @param characterId 캐릭터 아이디
     * @param meta 메타 데이터
     * @param listener NXPGameMetaInfoListener 결과 콜백
     */
    public void setMetaInfo(Context context, final String worldId, final String characterId, final Map<String, String> meta, final NXPGameMetaInfoListener listener) {
        // validateAuthStatus calls back before it returns, so everything up to postRequest runs on
        // the caller's thread.
        validateAuthStatus(context, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String resultMessage, Bundle bundle) {
                if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        // The message is passed as both the error message and the error detail.
                        listener.onResult(new NXPGameMetaInfoResult(resultCode, resultMessage, resultMessage, NXToyRequestTag.SetGameMetaInfo.getValue()));
                    }
                    return;
                }

                // On success the bundle is never null and holds the npsn as decimal text, e.g.
                // 12345 becomes "12345".
                String npsn = bundle.getString(KEY_NPSN);
                NXPCreateMetaInfoRequest request = new NXPCreateMetaInfoRequest(npsn, worldId, characterId, meta);

                // The request names NXPGameMetaInfoResult as its result class, and the cast below
                // relies on the response arriving as that type.
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        if (listener != null) {
                            ((NXPGameMetaInfoResult) result).requestTag = NXToyRequestTag.SetGameMetaInfo.getValue();
                            listener.onResult((NXPGameMetaInfoResult) result);
                        }
                    }
                });
            }
        });
    }

    /**
     * 게임 메타 정보를 가져옵니다.
     *
     * @param context
     * @param worldId 게임 월드
     * @param characterId 캐릭터 아이디
     * @param listener NXPGameMetaInfoListener 결과 콜백
     */
    public void getMetaInfo(Context context, final String worldId, final String characterId, final NXPGameMetaInfoListener listener) {
        // Same flow as setMetaInfo, but the body carries no meta map and the tag is
        // GetGameMetaInfo.
        validateAuthStatus(context, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String resultMessage, Bundle bundle) {
                if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(new NXPGameMetaInfoResult(resultCode, resultMessage, resultMessage, NXToyRequestTag.GetGameMetaInfo.getValue()));
                    }
                    return;
                }

                String npsn = bundle.getString(KEY_NPSN);
                NXPGetMetaInfoRequest request = new NXPGetMetaInfoRequest(npsn, worldId, characterId);

                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        if (listener != null) {
                            ((NXPGameMetaInfoResult) result).requestTag = NXToyRequestTag.GetGameMetaInfo.getValue();
                            listener.onResult((NXPGameMetaInfoResult) result);
                        }
                    }
                });
            }
        });

    }

    /**
     * 게임 메타 정보를 목록 조회 합니다.
     *
     * @param context
     * @param npsnList 조회하려는 사용자 NPSN 목록
     * @param listener NXPGameMetaInfoListListener 결과 콜백
     */
    public void getMetaInfoListByNpsns(Context context, final List<String> npsnList, final NXPGameMetaInfoListListener listener) {
        validateAuthStatus(context, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String resultMessage, Bundle bundle) {
                if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                       // The failure result is the list type, so the listener gets one result type
                       // on both paths.
                       listener.onResult(new NXPGameMetaInfoListResult(resultCode, resultMessage, resultMessage, NXToyRequestTag.GetGameMetaInfoListByNpsns.getValue()));
                    }
                    return;
                }

                // The session npsn from the bundle is not used here, and only the caller's npsn
                // list goes in the body.
                NXPGetMetaInfoListByNpsnsRequest request = new NXPGetMetaInfoListByNpsnsRequest(npsnList);
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        if (listener != null) {
                            ((NXPGameMetaInfoListResult) result).requestTag = NXToyRequestTag.GetGameMetaInfoListByNpsns.getValue();
                            listener.onResult((NXPGameMetaInfoListResult) result);
                        }
                    }
                });
            }
        });
    }

    /**
     * 게임 메타 정보를 삭제합니다.
     *
     * @param context
     * @param worldId 게임 월드
     * @param characterId 캐릭터 아이디
     * @param listener NPListener 결과 콜백
     */
    public void deleteMetaInfo(Context context, final String worldId, final String characterId, final NPListener listener) {
        // Reports through the plain NPListener with a base NXToyResult, because the delete request
        // asks for no payload type.
        validateAuthStatus(context, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String resultMessage, Bundle bundle) {
                if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(new NXToyResult(resultCode, resultMessage, resultMessage, NXToyRequestTag.DeleteGameMetaInfo.getValue()));
                    }
                    return;
                }

                String npsn = bundle.getString(KEY_NPSN);
                final NXPDeleteMetaInfoRequest request = new NXPDeleteMetaInfoRequest(npsn, worldId, characterId);

                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        if (listener != null) {
                            // No cast is needed because the request's result class is NXToyResult
                            // itself.
                            result.requestTag = NXToyRequestTag.DeleteGameMetaInfo.getValue();
                            listener.onResult(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Checks for a signed-in user by reading the session npsn. It calls the listener exactly once,
     * before returning, and does no network work.
     */
    private void validateAuthStatus(Context context, NPAuthListener listener) {
        // Used only for the localized failure message.
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context.getApplicationContext());
        long npsn = NXToySessionManager.getInstance().getSession().getNpsn();
        // An npsn of 0 counts as not signed in. The listener then gets TOYSERVER_AUTH_NOT_VALID,
        // the localized user-info failure text and a null bundle.
        if (npsn == 0) {
            listener.onResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), localeManager.getString(R.string.npres_get_userinfo_fail), null);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(KEY_NPSN, String.valueOf(npsn));

        // The success message is empty, and callers only read the bundle.
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
    }
}
