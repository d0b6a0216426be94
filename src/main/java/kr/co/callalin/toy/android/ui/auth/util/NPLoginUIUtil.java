/*
 * Maps integer login types to UI resources: icon and selector drawables, localized button labels,
 * greeting text and a display priority used to order account lists. Each mapping method converts
 * the int with NXToyLoginType.convertIntLoginTypeToEnumLoginType and switches on the enum. Types
 * with no case fall back to -1 for drawable ids, an empty string for text, or 100 for priority.
 * Every string comes from the NXToyLocaleManager singleton. sortDisplayPriority orders a list by
 * getDisplayPriorityForIntegrationAccount, and both it and filterDisplayableMembershipList change
 * the caller's list in place rather than building a new one.
 */
package kr.co.callalin.toy.android.ui.auth.util;

import android.content.Context;
import android.content.res.Configuration;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.callalin.npaccount.NXToyLocaleManager;

/**
 * Holds only static methods and no fields, so calls need no set-up order and share no state beyond
 * the locale manager singleton.
 */
public class NPLoginUIUtil {

    //login type별 아이콘 가져오기
    public static int loginIconType(int loginType) {
        // Naver Channel shares the Naver icon, and the four NX types share one icon. Kakao,
        // MapleId, PlayPark and NXNet-only callers get nothing special here: any type without a
        // case returns -1, which is not a usable drawable id, so callers must check for -1 before
        // setting an image.
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            case LoginTypeNaver:
            case LoginTypeNaverChannel:
                return R.drawable.btn_account_naver;
            case LoginTypeFaceBook:
                return R.drawable.btn_account_facebook;
            case LoginTypeGoogle:
                return R.drawable.btn_account_google;
            case LoginTypeGuest:
                return R.drawable.btn_account_guest;
            case LoginTypeTwitter:
                return R.drawable.btn_account_twitter;
            case LoginTypeNXCom:
            case LoginTypeNXNet:
            case LoginTypeNXArena:
            case LoginTypeNXJapan:
                return R.drawable.btn_account_nexon;
            case LoginTypeEmail:
                return R.drawable.btn_account_email;
            case LoginTypeGameCenter:
                return R.drawable.btn_account_playgame_white;
            case LoginTypeApple:
                return R.drawable.btn_account_apple;
            case LoginTypeLine:
                return R.drawable.btn_account_line;
            default:
                return -1;
        }
    }

    /**
     * Covers Kakao, MapleId and PlayPark, which loginIconType does not, so a type can have a name
     * but no icon. Any unmatched type yields "" rather than null.
     */
    public static String getNameFromLoginType(int loginType){
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance();
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            case LoginTypeNaver:
            case LoginTypeNaverChannel:
                return nxToyLocaleManager.getString(R.string.nplogin_type_naver_btn);
            case LoginTypeFaceBook:
                return nxToyLocaleManager.getString(R.string.nplogin_type_facebook_btn);
            case LoginTypeGoogle:
                return nxToyLocaleManager.getString(R.string.nplogin_type_gplus_btn);
            case LoginTypeGuest:
                return nxToyLocaleManager.getString(R.string.nplogin_type_guest_btn);
            case LoginTypeTwitter:
                return nxToyLocaleManager.getString(R.string.nplogin_type_twitter_btn);
            case LoginTypeNXCom:
            case LoginTypeNXNet:
            case LoginTypeNXArena:
            case LoginTypeNXJapan:
                return nxToyLocaleManager.getString(R.string.nplogin_type_nexon_btn);
            case LoginTypeEmail:
                return nxToyLocaleManager.getString(R.string.nplogin_type_email_btn);
            case LoginTypeGameCenter:
                return nxToyLocaleManager.getString(R.string.nplogin_type_gamecenter_btn);
            case LoginTypeApple:
                return nxToyLocaleManager.getString(R.string.nplogin_type_apple_signin_btn);
            case LoginTypeLine:
                return nxToyLocaleManager.getString(R.string.nplogin_type_line_btn);
            case LoginTypeKakao:
                return nxToyLocaleManager.getString(R.string.nplogin_type_kakao_btn);
            case LoginTypeMapleId:
                return nxToyLocaleManager.getString(R.string.nplogin_type_mapleid_btn);
            case LoginTypePlayPark:
                return nxToyLocaleManager.getString(R.string.nplogin_type_playpark_btn);
            default:
                return "";
        }
    }

    //TPA 로그인 버튼 selector 이미지
    public static int getTPALoginSelectorResourceId(int loginType) {
        // Only five types have a TPA selector; Naver Channel, Twitter, the NX types and the rest
        // return -1 here even though getLoginSelectorResourceId maps several of them.
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            case LoginTypeFaceBook:
                return R.drawable.btn_facebook_login_tpa_selector;
            case LoginTypeGoogle:
                return R.drawable.btn_google_login_tpa_selector;
            case LoginTypeNaver:
                return R.drawable.btn_naver_login_tpa_selector;
            case LoginTypeGuest:
                return R.drawable.btn_guest_login_tpa_selector;
            case LoginTypeApple:
                return R.drawable.btn_apple_signin_tpa_selector;
            default:
                return -1;
        }
    }

    //로그인 화면 버튼 selector 이미지
    public static int getLoginSelectorResourceId(int loginType) {
        // Uses the same set of cases and groupings as loginIconType, so a type has a sign-in
        // selector exactly when it has an icon; all others return -1.
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            case LoginTypeNaver:
            case LoginTypeNaverChannel:
                return R.drawable.btn_naver_signin_selector;
            case LoginTypeFaceBook:
                return R.drawable.btn_facebook_signin_selector;
            case LoginTypeGoogle:
                return R.drawable.btn_google_signin_selector;
            case LoginTypeGuest:
                return R.drawable.btn_guest_signin_selector;
            case LoginTypeTwitter:
                return R.drawable.btn_twitter_signin_selector;
            case LoginTypeNXCom:
            case LoginTypeNXNet:
            case LoginTypeNXArena:
            case LoginTypeNXJapan:
                return R.drawable.btn_nexon_signin_selector;
            case LoginTypeEmail:
                return R.drawable.btn_email_signin_selector;
            case LoginTypeGameCenter:
                return R.drawable.btn_gamecenter_signin_selector;
            case LoginTypeApple:
                return R.drawable.btn_apple_signin_selector;
            case LoginTypeLine:
                return R.drawable.btn_line_signin_selector;
            default:
                return -1;
        }
    }

    /**
     * Main types use the npres_sign_in_* strings, while Kakao, MapleId and PlayPark fall back to
     * the same nplogin_type_*_btn labels that getNameFromLoginType returns for them.
     */
    public static String getLoginButtonDisplayText(int loginType) {
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance();
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            case LoginTypeNaver:
            case LoginTypeNaverChannel:
                return nxToyLocaleManager.getString(R.string.npres_sign_in_naver);
            case LoginTypeFaceBook:
                return nxToyLocaleManager.getString(R.string.npres_sign_in_facebook);
            case LoginTypeGoogle:
                return nxToyLocaleManager.getString(R.string.npres_sign_in_google);
            case LoginTypeGuest:
                return nxToyLocaleManager.getString(R.string.npres_sign_in_guest);
            case LoginTypeTwitter:
                return nxToyLocaleManager.getString(R.string.npres_sign_in_twitter);
            case LoginTypeNXCom:
            case LoginTypeNXNet:
            case LoginTypeNXArena:
            case LoginTypeNXJapan:
                return nxToyLocaleManager.getString(R.string.npres_sign_in_nexon);
            case LoginTypeEmail:
                return nxToyLocaleManager.getString(R.string.npres_sign_in_email);
            case LoginTypeGameCenter:
                return nxToyLocaleManager.getString(R.string.npres_sign_in_gamecenter);
            case LoginTypeApple:
                return nxToyLocaleManager.getString(R.string.npres_sign_in_apple);
            case LoginTypeLine:
                return nxToyLocaleManager.getString(R.string.npres_sign_in_line);
            case LoginTypeKakao:
                return nxToyLocaleManager.getString(R.string.nplogin_type_kakao_btn);
            case LoginTypeMapleId:
                return nxToyLocaleManager.getString(R.string.nplogin_type_mapleid_btn);
            case LoginTypePlayPark:
                return nxToyLocaleManager.getString(R.string.nplogin_type_playpark_btn);
            default:
                return "";
        }
    }

    /**
     * Returns the same strings as getNameFromLoginType for every case except GameCenter, which
     * uses the nplogin_type_gamecenter_btn2 variant.
     */
    public static String getLoginTypeButtonDisplayText(int loginType) {
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance();
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            case LoginTypeNaver:
            case LoginTypeNaverChannel:
                return nxToyLocaleManager.getString(R.string.nplogin_type_naver_btn);
            case LoginTypeFaceBook:
                return nxToyLocaleManager.getString(R.string.nplogin_type_facebook_btn);
            case LoginTypeGoogle:
                return nxToyLocaleManager.getString(R.string.nplogin_type_gplus_btn);
            case LoginTypeGuest:
                return nxToyLocaleManager.getString(R.string.nplogin_type_guest_btn);
            case LoginTypeTwitter:
                return nxToyLocaleManager.getString(R.string.nplogin_type_twitter_btn);
            case LoginTypeNXCom:
            case LoginTypeNXNet:
            case LoginTypeNXArena:
            case LoginTypeNXJapan:
                return nxToyLocaleManager.getString(R.string.nplogin_type_nexon_btn);
            case LoginTypeEmail:
                return nxToyLocaleManager.getString(R.string.nplogin_type_email_btn);
            case LoginTypeGameCenter:
                return nxToyLocaleManager.getString(R.string.nplogin_type_gamecenter_btn2);
            case LoginTypeApple:
                return nxToyLocaleManager.getString(R.string.nplogin_type_apple_signin_btn);
            case LoginTypeLine:
                return nxToyLocaleManager.getString(R.string.nplogin_type_line_btn);
            case LoginTypeKakao:
                return nxToyLocaleManager.getString(R.string.nplogin_type_kakao_btn);
            case LoginTypeMapleId:
                return nxToyLocaleManager.getString(R.string.nplogin_type_mapleid_btn);
            case LoginTypePlayPark:
                return nxToyLocaleManager.getString(R.string.nplogin_type_playpark_btn);
            default:
                return "";
        }
    }

    /**
     * Lower values sort first in sortDisplayPriority: Facebook 0, Google 1, Naver 2, Apple 3, then
     * Twitter, Line, NXCom, NXArena, NXJapan, Naver Channel 10 and Email 11. The switch has no
     * default, so NXNet and every other unlisted type fall through to 100, which places them after
     * Email but before GameCenter (9998) and Guest (9999), the two kept last.
     */
    public static int getDisplayPriorityForIntegrationAccount(int loginType){
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            case LoginTypeFaceBook:
                return 0;
            case LoginTypeGoogle:
                return 1;
            case LoginTypeApple:
                return 3;
            case LoginTypeNaver:
                return 2;
            case LoginTypeTwitter:
                return 4;
            case LoginTypeLine:
                return 5;
            case LoginTypeNXCom:
                return 6;
            case LoginTypeNXArena:
                return 7;
            case LoginTypeNXJapan:
                return 8;
            case LoginTypeGuest:
                return 9999;
            case LoginTypeGameCenter:
                return 9998;
            case LoginTypeNaverChannel:
                return 10;
            case LoginTypeEmail:
                return 11;

        }
        // Reached for every type without a case above; 100 sits between the small named priorities
        // and the 9998/9999 tail.
        return 100;
    }

    /**
     * Takes the enum directly instead of an int, unlike the other mappers. Returns "" if the
     * locale manager is absent.
     */
    public static String getUserNameAsLoginTypeText(NXToyLoginType nxToyPresentLoginType, String userName) {
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance();
        if (nxToyLocaleManager == null) { return ""; }

        // A userName reported null by NXStringUtil is replaced with "" so String.format below
        // never inserts the text null.
        userName = !NXStringUtil.isNull(userName) ? userName : "";
        String loginText = "";

        // Each branch fills the localized template with the user name; Guest alone uses its
        // message unformatted, so no name appears. Kakao, MapleId, PlayPark and other unmatched
        // types leave loginText as "".
        switch (nxToyPresentLoginType) {
            case LoginTypeNaver:
            case LoginTypeNaverChannel:
                loginText = String.format(nxToyLocaleManager.getString(R.string.nplogin_login_text_msg_naver), userName);
                break;
            case LoginTypeFaceBook:
                loginText = String.format(nxToyLocaleManager.getString(R.string.nplogin_login_text_msg_facebook), userName);
                break;
            case LoginTypeGoogle:
                loginText = String.format(nxToyLocaleManager.getString(R.string.nplogin_login_text_msg_google),userName);
                break;
            case LoginTypeGuest:
                loginText = nxToyLocaleManager.getString(R.string.nplogin_login_text_msg_guest);
                break;
            case LoginTypeTwitter:
                loginText = String.format(nxToyLocaleManager.getString(R.string.nplogin_login_text_msg_twitter), userName);
                break;
            case LoginTypeNXCom:
            case LoginTypeNXNet:
            case LoginTypeNXArena:
            case LoginTypeNXJapan:
                loginText = String.format(nxToyLocaleManager.getString(R.string.nplogin_login_text_msg_nxcom), userName);
                break;
            case LoginTypeEmail:
                loginText = String.format(nxToyLocaleManager.getString(R.string.nplogin_login_text_msg_email), userName);
                break;
            case LoginTypeGameCenter:
                loginText = String.format(nxToyLocaleManager.getString(R.string.nplogin_login_text_msg_gamecenter), userName);
                break;
            case LoginTypeApple:
                loginText = String.format(nxToyLocaleManager.getString(R.string.nplogin_login_text_msg_apple), userName);
                break;
            case LoginTypeLine:
                loginText = String.format(nxToyLocaleManager.getString(R.string.nplogin_login_text_msg_line), userName);
                break;
            default:
                break;
        }
        return loginText;
    }

    /**
     * Sorts the given list in place by display priority and returns nothing. The list is logged
     * before the null check, so a null list logs as null and then returns unchanged.
     */
    public static void sortDisplayPriority(List<Integer> membershipList){
        ToyLog.d("setMembershipList :" + membershipList);
        if (membershipList == null) {
            ToyLog.d("membershipList is null");
            return;
        }
        // Lists of size 0 or 1 are already ordered, so sorting is skipped for them.
        if (membershipList.size() >= 2) {
            // Collections.sort is stable, so types with equal priority, such as NXNet and an
            // unlisted type both at 100, keep their original relative order. Example: [Guest,
            // Apple, Google] has priorities 9999, 3, 1 and becomes [Google, Apple, Guest].
            Collections.sort(membershipList, new Comparator<Integer>() {
                @Override
                public int compare(Integer loginType1, Integer loginType2) {
                    // Subtracting priorities cannot overflow because every value lies between 0
                    // and 9999. The Integer arguments are unboxed here, so a null element in the
                    // list would throw.
                    return getDisplayPriorityForIntegrationAccount(loginType1) - getDisplayPriorityForIntegrationAccount(loginType2);
                }
            });
        }
    }

    /**
     * Removes, in place, every entry that is not one of the thirteen listed types and returns the
     * same list instance. NXNet, Kakao, MapleId, PlayPark and unknown values are dropped, while
     * duplicates of allowed types are kept. The list must be non-null and must support element
     * removal.
     */
    public static List<Integer> filterDisplayableMembershipList(List<Integer> membershipList) {
        // retainAll compares Integer values with equals, so the list's boxed ints match the
        // getValue results listed here.
        membershipList.retainAll(Arrays.asList(NXToyLoginType.LoginTypeFaceBook.getValue() ,
                NXToyLoginType.LoginTypeGoogle.getValue() , NXToyLoginType.LoginTypeNaver.getValue(),
                NXToyLoginType.LoginTypeApple.getValue() , NXToyLoginType.LoginTypeNXCom.getValue(),
                NXToyLoginType.LoginTypeNXArena.getValue() , NXToyLoginType.LoginTypeTwitter.getValue(),
                NXToyLoginType.LoginTypeNaverChannel.getValue(), NXToyLoginType.LoginTypeEmail.getValue(),
                NXToyLoginType.LoginTypeGameCenter.getValue(), NXToyLoginType.LoginTypeGuest.getValue(),
                NXToyLoginType.LoginTypeNXJapan.getValue() , NXToyLoginType.LoginTypeLine.getValue()));
        // The returned reference is the argument itself, so callers holding the original list see
        // the filtered contents too.
        return membershipList;
    }

    public static int getOrientation(Context context) {
        // Starts from the orientation the system configuration reports, which can be portrait or
        // landscape.
        int orientation = context.getResources().getConfiguration().orientation;
        // 화면 폭이 로그인 버튼 두 개보다 좁으면 세로로 취급
        if ((context.getResources().getDisplayMetrics().widthPixels < context.getResources().getDimensionPixelSize(R.dimen.login_selector_login_button_width) * 2)) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }
        // On screens wide enough for two buttons, the configuration value is returned unchanged.
        return orientation;
    }
}
