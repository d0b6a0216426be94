/*
 * Manages promotional banners through a process-wide singleton. It fetches a group's banner list
 * from the server, drops banners the user hid for today, shows the rest in a full-screen banner
 * dialog, and turns each click into a click-count request plus a landing action chosen by the
 * banner's land type. A second flow shows the closing banner kept in common preferences and routes
 * its image, button, exit and dismiss events. The show methods store the listener and, for full
 * banners, the static group code that later click calls read. For that reason showBanner or
 * showBannerList must run before clickBanner, and showEndingBanner before clickClosingBanner.
 */
package kr.co.callalin.npaccount.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.NXPFinalizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.board.NXPCommunityManager;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.promotion.request.NXToyGetBannerListRequest;
import kr.co.callalin.npaccount.promotion.request.NXToyIncrBannerClickCountRequest;
import kr.co.callalin.npaccount.promotion.result.NXToyBannerListResult;
import kr.co.callalin.toy.android.ui.banner.NPFullBannerDialog;
import kr.co.callalin.toy.android.ui.banner.NXPClosingBannerDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXBannerManager {

    /**
     * Listener of the most recently shown full banner dialog; each showBanner or showBannerList
     * call replaces it, and click and dismiss handling read it.
     */
    private NPBannerListener bannerListener;
    private NPEndingBannerListener endingBannerListener;
    /**
     * Group code of the most recently shown full banners; it is static, so clickBanner counts
     * every click against whichever group was shown last.
     */
    public static int bannerGroupCode;

    /**
     * Click kinds sent with the click-count request; the ending-banner values 2 and 3 are never
     * counted, only routed to the listener.
     */
    public static final int REQ_BANNER_CLICK_IMG = 0;
    public static final int REQ_BANNER_CLICK_BTN = 1;
    public static final int REQ_ENDINGBANNER_CLICK_IMG = 0;
    public static final int REQ_ENDINGBANNER_CLICK_BTN = 1;
    public static final int REQ_ENDINGBANNER_CLICK_END = 2;
    public static final int REQ_ENDINGBANNER_DISMISS = 3;

    /**
     * Group code used for ending-banner click counts, independent of bannerGroupCode.
     */
    public static final int BANNER_GROUPCODE_ENDING_BANNER = 0;
    private static NXBannerManager instance;
    /**
     * When this finalizer runs it drops the singleton, so the next getInstance call builds a fresh
     * manager with the context given at that time.
     */
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            NXBannerManager.instance = null;
        }
    };

    private NXToyLocaleManager localeManager;
    private NXToyCommonPreferenceController commonPrefCtl = NXToyCommonPreferenceController.getInstance();

    private NXBannerManager(Context context) {
        localeManager = NXToyLocaleManager.getInstance(context);
    }

    /**
     * Double-checked creation; the context is used only when the instance is built, and later
     * calls ignore the context they pass.
     */
    public static NXBannerManager getInstance(Context context) {
        if(instance == null) {
            synchronized (NXBannerManager.class) {
                if(instance == null) {
                    instance = new NXBannerManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Banner 조회 후 Banner 표시
     * @param activity      activity
     * @param groupCode   노출 group code
     * @param bannerListener    Banner listener
     */
    public void showBanner(final Activity activity, final int groupCode, final NPBannerListener bannerListener) {
        // Stored before the request so that dialog clicks and dismissal reach this listener; the
        // callback below calls it without a null check, so a listener is required.
        this.bannerListener = bannerListener;
        NXBannerManager.bannerGroupCode = groupCode;

        NXToyGetBannerListRequest request = new NXToyGetBannerListRequest(groupCode);
        NXToyRequestPostman.getInstance().postRequest(request,  new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult in) {

                if(in.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    bannerListener.onFailed(in);

                } else {
                    NXToyBannerListResult result = (NXToyBannerListResult) in;
                    final ArrayList<NXToyBanner> bannerList = new ArrayList<>(result.result.bannerList);
                    // An empty list from a successful request becomes a failure with
                    // NOT_REGISTERED_BANNER, so no dialog opens.
                    if (bannerList.size() == 0) {
                        NXToyBannerListResult out = new NXToyBannerListResult(NXToyErrorCode.NOT_REGISTERED_BANNER.getCode(), localeManager.getString(R.string.npres_banner_not_registered));
                        out.requestTag = NXToyRequestTag.GetBannerList.getValue();
                        bannerListener.onFailed(out);

                    } else {
                        ArrayList<NXToyBanner> filteredBannerList = new ArrayList<>();
                        String today = NXDateUtil.getCurrentTimeFormat("yyyyMMdd");

                        for (NXToyBanner bannerInfo : bannerList) {
                            // Skips a banner whose stored hide date equals today's yyyyMMdd
                            // string; a banner hidden on one day shows again on any other day.
                            if (commonPrefCtl.getNotShowDateForBanner(bannerInfo.sn).equalsIgnoreCase(today)) {
                                continue;
                            }

                            filteredBannerList.add(bannerInfo);
                        }

                        // If every banner was hidden for today, the failure uses
                        // HAVENT_SHOW_BANNER but keeps the same not-registered message text.
                        if (filteredBannerList.size() == 0) {
                            NXToyBannerListResult out = new NXToyBannerListResult(NXToyErrorCode.HAVENT_SHOW_BANNER.getCode(), localeManager.getString(R.string.npres_banner_not_registered));
                            out.requestTag = NXToyRequestTag.GetBannerList.getValue();
                            bannerListener.onFailed(out);
                            return;
                        }

                        // The filtered list replaces the response's own list before the dialog
                        // reads it.
                        final NXToyBannerListResult.ResultSet resultSet = result.result;
                        resultSet.bannerList = filteredBannerList;

                        // Creating and showing the dialog go through runOnUiThread, because
                        // Android UI must be handled on the main thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NPFullBannerDialog dialog = NPFullBannerDialog.newInstance(activity);
                                dialog.setBannerInfoList(resultSet.bannerList);
                                dialog.setGroupCode(groupCode);
                                dialog.showDialog(activity, "NPFullBannerDialog");
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Shows banners fetched elsewhere (a placement's promotion) in the full banner dialog, with
     * clicks and dismissal going to bannerListener as showBanner's do.
     */
    public void showBannerList(final Activity activity, final int groupCode, final List<NXToyBanner> bannerList, final NPBannerListener bannerListener) {
        this.bannerListener = bannerListener;
        NXBannerManager.bannerGroupCode = groupCode;

        // Unlike showBanner, this shows the dialog directly and skips the hide-for-today filter,
        // so it must be called on the UI thread.
        NPFullBannerDialog dialog = NPFullBannerDialog.newInstance(activity);
        dialog.setBannerInfoList(bannerList);
        dialog.setGroupCode(groupCode);
        dialog.showDialog(activity, "NPFullBannerDialog");
    }

    /**
     * banner를 표시하지 않을 날을 기록
     * @param bannerSN  비표시 할 banner sn
     * @param yyyyMMdd  비표시 날짜 - yyyyMMdd
     */
    public void setNotShowDateForBanner(int bannerSN, String yyyyMMdd) {
        // showBanner later compares this value with today's date in yyyyMMdd form, so the banner
        // is hidden only when the two strings match.
        commonPrefCtl.setNotShowDateForBanner(bannerSN, yyyyMMdd);
    }

    /**
     * banner dialog close
     */
    public void dismissBannerDialog(Dialog bannerDialog) {
        // Dismisses first, then notifies the listener of the last shown full banners if one is
        // set.
        bannerDialog.dismiss();

        if(bannerListener != null) {
            bannerListener.onDismissBanner();
        }
    }

    /**
     * Banner click count interface
     * @param groupCode Banner group code
     * @param bannerSn  click banner의 banner_sn
     * @param kind      클릭 구분 : 0(이미지), 1(버튼)
     */
    private void incrBannerClickCount(final int groupCode, final int bannerSn, final int kind) {
        NXToyIncrBannerClickCountRequest request = new NXToyIncrBannerClickCountRequest(groupCode, bannerSn, kind);
        // Posted with no listener, so the outcome is neither reported nor retried.
        NXToyRequestPostman.getInstance().postRequest(request, null);
    }

    public void clickBanner(final Activity bannerActivity, final NPFullBannerDialog bannerDialog, final NXToyBanner banner, final int bannerType) {
        // Counted before the landing action and under the static group code, so the count goes to
        // the group of the last shown full banners.
        incrBannerClickCount(NXBannerManager.bannerGroupCode, banner.sn, bannerType);

        // Land types that have no case here, such as NONE, do nothing beyond the click count, and
        // the dialog stays open.
        NXToyBanner.NXToyBannerLandType landType = NXToyBanner.NXToyBannerLandType.valueOf(banner.landType);
        switch (landType) {
            case OPEN_URL:
                try {
                    // An empty landURL gives a null Uri from parseUriFromUrlString. Any exception
                    // from building or starting the intent is logged, and the dialog stays open.
                    // NEW_TASK lets the viewer start in its own task.
                    Intent intent = new Intent(Intent.ACTION_VIEW, parseUriFromUrlString(banner.landURL));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    bannerActivity.startActivity(intent);
                } catch (Exception e) {
                    ToyLog.d("FullBanner uri moving failed. exception:" + e.toString());
                }

                break;
            case NOTICE:
            case WEB_VIEW:
                // Notice and web-view banners open a full-screen page flagged as an event page, on
                // top of the still-open banner dialog.
                NXPWebInfo webInfo = new NXPWebInfo(banner.landURL);
                webInfo.setFullScreen(true);
                webInfo.setEventWeb(true);

                NXBoardManager.getInstance(bannerActivity.getApplicationContext()).showWeb(bannerActivity, webInfo, null);
                break;
            case META:
                // The banner closes first and its landInfo goes to the app, which decides what the
                // meta link means.
                bannerDialog.closeBanner();

                if(bannerListener != null) {
                    bannerListener.onBannerClick(bannerActivity, banner.landInfo);
                }
                break;
            case COMMUNITY:
                // Stops here when NXActivityUtil reports the activity as not running, so no
                // community screen is opened.
                if (NXActivityUtil.isNotRunningActivity(bannerActivity)) {
                    return;
                }

                final Map<String, String> communityInfo = new HashMap<>();
                // Without community data the map is passed on empty, with no threadId entry.
                if (banner.community != null) {
                    communityInfo.put("threadId", String.valueOf(banner.community.threadId));
                }

                NPBannerClickListener communityBannerListener = new NPBannerClickListener() {
                    @Override
                    public void onClickBanner(String landInfo) {
                        // A click inside the community closes the banner dialog, then reports both
                        // the click and a dismissal to the banner listener.
                        bannerDialog.closeBanner();

                        if (bannerListener != null) {
                            bannerListener.onBannerClick(bannerActivity, landInfo);
                            bannerListener.onDismissBanner();
                        }
                    }
                };

                NPCloseListener closeListener = new NPCloseListener() {
                    @Override
                    public void onClose(NXToyCloseResult resultCode) {
                    }
                };

                NPListener listener = new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
                        if (NXActivityUtil.isNotRunningActivity(bannerActivity)) {
                            return;
                        }

                        // Result codes decide the feedback: a country restriction is silent, an
                        // invalid parameter shows the coming-soon popup, and any other code shows
                        // the unavailable popup.
                        if (result.errorCode == NXToyErrorCode.COMMUNITY_RESTRICT_COUNTRY.getCode()) {
                            return;
                        }

                        if (result.errorCode == NXToyErrorCode.COMMUNITY_INVALID_PARAMETER.getCode()) {
                            NXPCommunityManager.showComingSoonPopup(bannerActivity, null);

                        } else {
                            NXPCommunityManager.showUnavailablePopup(bannerActivity, null);
                        }
                    }
                };

                NXPCommunityManager.getInstance().showCommunity(bannerActivity, communityInfo, communityBannerListener, closeListener, listener);
                break;
            case SURVEY:
                // Surveys open full screen but without the event-page flag used for web banners.
                NXPWebInfo surveyInfo = new NXPWebInfo(banner.landURL);
                surveyInfo.setFullScreen(true);

                NXBoardManager.getInstance(bannerActivity.getApplicationContext()).showSurvey(bannerActivity, surveyInfo, null);
                break;
        }
    }

    /**
     * 1. Call API NXToyGetBannerListRequest
     * @param groupCode Banner group code
     * @param listener  result listener
     */
    public void getBanners(int groupCode, final NPListener listener) {
        NXToyGetBannerListRequest request = new NXToyGetBannerListRequest(groupCode);
        NXToyRequestPostman.getInstance().postRequest(request,  new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // The raw response is passed on unfiltered, including failures and empty lists;
                // without a listener it is dropped.
                if(listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * 종료 배너 click 처리
     * @param endingBannerActivity  activity
     * @param endingBannerDialog    ending banner dialog
     * @param endingBanner          ending banner
     * @param bannerType            click 구분 : 0(이미지), 1(버튼), 2(종료), 3(dismiss)
     */
    public void clickClosingBanner(final Activity endingBannerActivity, final NXPClosingBannerDialog endingBannerDialog, final NXToyBanner endingBanner, final int bannerType) {
        // Image and button events are counted under group 0 and then trigger the landing action,
        // while exit and dismiss are only forwarded to the ending listener. Any other value does
        // nothing.
        switch (bannerType) {
            case REQ_ENDINGBANNER_CLICK_IMG:            // 이벤트 이미지 클릭
            case REQ_ENDINGBANNER_CLICK_BTN:            // 확인 버튼 클릭
                incrBannerClickCount(BANNER_GROUPCODE_ENDING_BANNER, endingBanner.sn, bannerType);
                handleClosingBannerClick(endingBannerActivity, endingBannerDialog, endingBanner, bannerType);
                break;

            case REQ_ENDINGBANNER_CLICK_END:            // 종료 버튼 클릭
                if (endingBannerListener != null) {
                    endingBannerListener.onExit(endingBannerActivity);
                }
                break;

            case REQ_ENDINGBANNER_DISMISS:
                if (endingBannerListener != null) {
                    endingBannerListener.onDismissBanner();
                }
                break;
        }
    }

    private void handleClosingBannerClick(final Activity activity, final NXPClosingBannerDialog dialog, final NXToyBanner bannerInfo, final int kind) {
        int landType;
        String landUrl;
        String landInfo;
        NXToyBanner.NXToyBannerCommunity communityInfo;
        String errorMessage;

        // Kind 0 reads the image's own landing fields; any other kind, here the button, reads the
        // general landing fields. The log message prefix follows the same choice.
        if (kind == REQ_ENDINGBANNER_CLICK_IMG) {
            landType = bannerInfo.imgLandType;
            landUrl = bannerInfo.imgLandURL;
            landInfo = bannerInfo.imgLandInfo;
            communityInfo = bannerInfo.imgCommunity;
            errorMessage = "endingBanner image uri moving failed. exception:";

        } else {
            landType = bannerInfo.landType;
            landUrl = bannerInfo.landURL;
            landInfo = bannerInfo.landInfo;
            communityInfo = bannerInfo.community;
            errorMessage = "endingBanner button uri moving failed. exception:";
        }

        NXToyBanner.NXToyBannerLandType _landType = NXToyBanner.NXToyBannerLandType.valueOf(landType);
        switch (_landType) {
            case NONE:
                // No landing action: the dialog stays open and the listener is not told.
                return;

            case OPEN_URL:
                // Without a URL that NXStringUtil.isNotNull accepts, nothing happens. When the
                // viewer does start, the closing dialog is not dismissed.
                if(NXStringUtil.isNotNull(landUrl)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, parseUriFromUrlString(landUrl));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToyLog.d(errorMessage + e.toString());
                    }
                }
                break;

            case COMMUNITY:
                handleEndingBannerToCommunity(activity, dialog, communityInfo);
                break;

            // Every other land type, including web, notice and survey, closes the dialog and hands
            // landInfo to the ending listener rather than being opened here as clickBanner does.
            default:
                dialog.dismiss();

                if (this.endingBannerListener != null) {
                    endingBannerListener.onBannerClick(activity, landInfo);
                }

                break;
        }
    }

    /**
     *  메인 종료 배너 show.
     * @param activity  activity
     * @param endingBannerListener  ending banner listener
     */
    public void showEndingBanner(final Activity activity, NPEndingBannerListener endingBannerListener) {
        this.endingBannerListener = endingBannerListener;

        // The closing banner comes from common preferences, so no request is made here; this call
        // must run on the UI thread.
        NXPClosingBannerDialog dialog = NXPClosingBannerDialog.newInstance(activity, commonPrefCtl.getEndingBanner());
        dialog.showDialog(activity, "NXPClosingBannerDialog");
    }

    /**
     * Same community flow as the COMMUNITY case in clickBanner, except that a click dismisses the
     * closing dialog and reports to the ending listener.
     */
    private void handleEndingBannerToCommunity(final Activity activity, final NXPClosingBannerDialog dialog, NXToyBanner.NXToyBannerCommunity community) {
        if (NXActivityUtil.isNotRunningActivity(activity)) {
            return;
        }

        final Map<String, String> communityInfo = new HashMap<>();
        if (community != null) {
            communityInfo.put("threadId", String.valueOf(community.threadId));
        }

        NPBannerClickListener communityBannerListener = new NPBannerClickListener() {
            @Override
            public void onClickBanner(String landInfo) {
                dialog.dismiss();

                if (endingBannerListener != null) {
                    endingBannerListener.onBannerClick(activity, landInfo);
                    endingBannerListener.onDismissBanner();
                }
            }
        };

        NPCloseListener closeListener = new NPCloseListener() {
            @Override
            public void onClose(NXToyCloseResult resultCode) {
            }
        };

        NPListener listener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                if (NXActivityUtil.isNotRunningActivity(activity)) {
                    return;
                }

                if (result.errorCode == NXToyErrorCode.COMMUNITY_RESTRICT_COUNTRY.getCode()) {
                    return;
                }

                if (result.errorCode == NXToyErrorCode.COMMUNITY_INVALID_PARAMETER.getCode()) {
                    NXPCommunityManager.showComingSoonPopup(activity, null);

                } else {
                    NXPCommunityManager.showUnavailablePopup(activity, null);
                }
            }
        };

        NXPCommunityManager.getInstance().showCommunity(activity, communityInfo, communityBannerListener, closeListener, listener);
    }

    public Uri parseUriFromUrlString(String url) {
        // Null or empty input gives null instead of an exception; other input has surrounding
        // whitespace trimmed before parsing, so a URL with a trailing space still parses.
        if(NXStringUtil.isNullOrEmpty(url)) {
            ToyLog.d("In parseUriFromUrlString, url is empty string:[" + url + "]");
            return null;
        }

        return Uri.parse(url.trim());
    }

}
