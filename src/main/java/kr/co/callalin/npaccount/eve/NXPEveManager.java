/*
 * Shows the Eve web popup for a placement and registers red-dot listeners through one lazily built
 * singleton. showEve checks the info, skips placements the user turned off for the current UTC
 * day, builds the page URL and opens NXPEveDialog. registerEveRedDot stores a listener that later
 * showEve calls attach to each dialog, hooks it into push, and requests red-dot state.
 */
package kr.co.callalin.npaccount.eve;

import android.app.Activity;
import android.content.Context;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.eve.request.NXPGetEveRedDotRequest;
import kr.co.callalin.npaccount.eve.result.NXPEveRedDotResult;
import kr.co.callalin.npaccount.eve.result.NXPEveResult;
import kr.co.callalin.npaccount.listener.NXPEveListener;
import kr.co.callalin.npaccount.listener.NXPEveRedDotListener;
import kr.co.callalin.npaccount.push.NXPPush;
import kr.co.callalin.toy.android.ui.board.NXPEveDialog;

public class NXPEveManager {

  private static class LazyHolder {
    private static final NXPEveManager INSTANCE = new NXPEveManager();
  }

  public static NXPEveManager getInstance() {
    return NXPEveManager.LazyHolder.INSTANCE;
  }

  /**
   * Shared across calls: the latest registerEveRedDot replaces it, and it is attached to every
   * later dialog.
   */
  private NXPEveRedDotListener eveRedDotListener;

  private NXPEveManager() {
  }

  /**
   * 이브 팝업을 보여주는 메소드
   * @param activity
   * @param eveInfo
   * @param eveListener
   */
  public void showEve(Activity activity, NXPEveInfo eveInfo, final NXPEveListener eveListener) {
    // The activity must not be null; it is used before any validation.
    Context context = activity.getApplicationContext();

    NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);

    // Invalid info is reported through the listener with EVE_INVALID_EVE_INFO and a localized
    // failure message; with no listener the call just returns.
    if(eveInfo == null || NXStringUtil.isNullOrEmpty(eveInfo.getPlacementID()) || NXStringUtil.isNullOrEmpty(eveInfo.getCharacterID())) {
      if(eveListener != null) {
        eveListener.onResult(new NXPEveResult(NXToyErrorCode.EVE_INVALID_EVE_INFO.getCode(), localeManager.getString(R.string.npres_request_failed)));
      }
      return;
    }

    // 오늘 하루 보지 않기 체크하여 확인하지 않도록 한다.
    String today = NXDateUtil.getCurrentTimeWithTimeZoneFormat("yyyyMMdd", "UTC");
    String eveTodayDisabledDate = NXPEvePrefCtl.getInstance(context).getEveTodayDisabledDate(eveInfo.getPlacementID());

    if (today.equalsIgnoreCase(eveTodayDisabledDate)) {
      if(eveListener != null) {
        eveListener.onResult(new NXPEveResult(NXToyErrorCode.EVE_DO_NOT_SHOW_TODAY.getCode(), ""));
      }
      return;
    }

    String url = requestUrl(eveInfo.getPlacementID());

    NXPEveDialog dialog = NXPEveDialog.newInstance(activity, new NXPWebInfo(url));
    dialog.setEveListener(eveListener);
    if(eveRedDotListener != null) {
      dialog.setEveRedDotListener(eveRedDotListener);
    }
    dialog.setEveInfo(eveInfo);
    dialog.showDialog(activity, "NXPEveDialog");
  }

  /**
   * Falls back to the built-in default domain when the stored one is null or blank; a domain D and
   * placement "p1" give D + "/eve/ui/placements/p1/index.html".
   */
  private String requestUrl(String placementID) {
    String domain = NXToyCommonPreferenceController.getInstance().getEveDomain();
    if(NXStringUtil.isNullOrBlank(domain)) {
      domain = "https://eve.callalin.com";
    }
    return domain + "/eve/ui/placements/" + placementID + "/index.html";
  }

  /**
   * Red Dot 리스너를 등록해주는 메소드.
   * @param characterID 캐릭터 아이디
   * @param placementIDList placement 아이디 목록
   * @param eveRedDotListener Red Dot 조회 결과를 받는 리스너
   */
  public void registerEveRedDot(String characterID, List<String> placementIDList, NXPEveRedDotListener eveRedDotListener) {
    // placementIDList must not be null; an empty list or a null listener returns without storing
    // anything or sending a request.
    if(placementIDList.isEmpty()) {
      return;
    }

    if (eveRedDotListener == null) {
      return;
    }

    this.eveRedDotListener = eveRedDotListener;

    NXPPush.registerEvePush(eveRedDotListener);

    NXPGetEveRedDotRequest request = new NXPGetEveRedDotRequest(characterID, placementIDList);

    // The reply is cast to NXPEveRedDotResult and handed to the listener passed to this call.
    NXToyRequestPostman.getInstance().postRequest(request, result -> eveRedDotListener.onResult((NXPEveRedDotResult) result));
  }
}
