package com.callalin.core.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import androidx.preference.PreferenceManager;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.model.NXToyMaintenanceEnterToyResultInfo;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.NXPFinalizer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class NXToyCommonPreferenceController {

    public static final String KEY_SET_NAME = "NXPCommonPrefKeySetName";            // Key-set-name for NPACommon.서비스ID
    private static final String PREF_NAME = "NPACommon";                            // NPACommon.서비스ID
    private static final String KEY_RSA_KEYPAIR_CREATION_METHOD = "nxp_rsa_cipher_method";  // RSA 키페어 생성 가져오키/새로만들기 저장 키값

    private SharedPreferences preference;
    private String androidID;                   // Android ID
    private String deviceModel;                 // Device 모델명
    private String os;                          // OS

    private static NXToyCommonPreferenceController instance = null;

    /**
     * Lazy singleton with a double null check, locked on NXToySessionManager.class rather than on
     * this class. The field is not volatile. The instance has no usable preference until
     * initialize(Context) runs; before that, every getter and setter that reaches preference
     * throws NullPointerException.
     */
    public static NXToyCommonPreferenceController getInstance(){
        if(instance == null) {
            synchronized (NXToySessionManager.class) {
                if (instance == null) {
                    instance = new NXToyCommonPreferenceController();
                }
            }
        }
        return instance;
    }

    /**
     * When the finalizer runs it clears the singleton, so the next getInstance builds a fresh
     * object that must be initialized again.
     */
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            instance = null;
        }
    };

    private NXToyCommonPreferenceController() { }

    /**
     * Returns null, not "", when nothing has been stored; like the setter below, it needs the
     * singleton to have been initialized.
     */
    public static String getLastKeyPairCreationMethod() {
        String res = getInstance().preference.getString(KEY_RSA_KEYPAIR_CREATION_METHOD, null);
        return res;
    }

    public static void setLastKeyPairCreationMethod(String method) {
        getInstance().getEditor().putString(KEY_RSA_KEYPAIR_CREATION_METHOD, method).commit();
    }

    /**
     * Preference 초기화
     *
     * @param context
     */
    public void initialize(Context context) {
        // The file name is NPACommon plus "." plus the configured service ID, so each service
        // keeps its own store; the same name is recorded in the default preferences below.
        String pref_name = PREF_NAME + "." + NXPApplicationConfigManager.getInstance().getServiceId();
        preference = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);

        androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        String uuid = preference.getString("uuid", "");
        // A UUID is generated only when none is stored, so it stays the same across launches until
        // removeAll clears it.
        if (!NXStringUtil.isNotNull(uuid)) {
            setUUID(UUID.randomUUID().toString());
        }
        // This logs the value read before generation, so on a first run it prints an empty string
        // rather than the new UUID.
        ToyLog.dd("Set uuid : " + uuid);

        // Country and locale are seeded from the device locale only when empty, so a value set
        // earlier by setCountry or setLocale wins over the device setting.
        if (getCountry().equals("")) {
            setCountry(Locale.getDefault().getCountry());
        }
        ToyLog.dd("Set default country : " + getCountry());

        if (getLocale().equals("")) {
            setLocale(Locale.getDefault().toString());
        }
        ToyLog.dd("Set default locale : " + getLocale());

        // uuid2 is overwritten with the Android ID on every initialize, unlike uuid, which is kept
        // once set.
        setUUID2(androidID);
        deviceModel = Build.MODEL;
        // "A" is the fixed OS value; setOs can replace it until the next initialize.
        os = "A";

        // Every per-service store name is collected under KEY_SET_NAME in the app's default
        // preferences, so all NPACommon stores can be found by name later.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // 반환된 Set 을 직접 수정하면 변경분이 저장되지 않으므로 복사본 사용
        Set<String> keySet = new HashSet<String>(pref.getStringSet(KEY_SET_NAME, new HashSet<String>()));
        // Because the key set is a Set, calling initialize again for the same service adds no
        // duplicate.
        keySet.add(pref_name);
        pref.edit().putStringSet(KEY_SET_NAME, keySet).apply();
    }

    /**
     * Android ID
     *
     * @return Android ID
     */
    public String getAndroidID() {
        return androidID;
    }

    /**
     * The lock only covers creating the editor. Each setter commits its own editor synchronously,
     * so a write is on disk when the setter returns, and calling it from the main thread blocks on
     * I/O.
     */
    private SharedPreferences.Editor getEditor() {
        synchronized (NXToyCommonPreferenceController.class) {
            return preference.edit();
        }
    }

    /**
     * 저장된 모든 값 삭제
     */
    public void removeAll() {
        // This clears every key in this service's store, including uuid, which getUUID will then
        // regenerate. It does not remove the store's name from KEY_SET_NAME.
        getEditor().clear().commit();
    }

    /**
     * Yearni CS 정보 리턴
     *
     * @return Yearni CS 정보
     */
    public String getCustomerService() {
        return preference.getString("customerService", "");
    }

    /**
     * Yearni CS 정보 저장
     *
     * @param customerService Yearni CS 정보
     */
    public void setCustomerService(String customerService) {
        getEditor().putString("customerService", customerService).commit();
    }

    /**
     * Country 정보 리턴
     *
     * @return Country 정보
     */
    public String getCountry() {
        return preference.getString("country", "");
    }

    /**
     * Country 정보 저장
     *
     * @param country Country 정보
     */
    public void setCountry(String country) {
        getEditor().putString("country", country).commit();
    }

    /**
     * Device Model 정보 리턴
     *
     * @return Device Model 정보
     */
    public String getDeviceModel() {
        return deviceModel;
    }

    /**
     * Device Model 정보 저장
     *
     * @param deviceModel Device Model 정보
     */
    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * OS 정보 리턴
     * @return OS 정보
     */
    public String getOs() {
        return os;
    }

    /**
     * OS 정보 저장
     * @param os OS 정보
     */
    public void setOs(String os) {
        this.os = os;
    }

    /**
     * Language 정보 리턴
     *
     * @return Language 정보
     * @deprecated 이전 정보를 가져오기 위한 getter로 사용하지 않습니다.
     */
    @Deprecated
    public String getLanguage() {
        return preference.getString("language", "");
    }

    /**
     * Language 정보 저장
     *
     * @param language Language 정보
     * @deprecated 이전 정보를 저장하고 지우기 위한 setter로 사용하지 않습니다.
     */
    @Deprecated
    public void setLanguage(String language) {
        getEditor().putString("language", language).commit();
    }

    /**
     * Locale 정보 리턴
     *
     * @return Locale 정보
     */
    public String getLocale() {
        return preference.getString("locale", "");
    }

    /**
     * Locale 정보 저장
     *
     * @param locale Locale 정보
     */
    public void setLocale(String locale) {
        getEditor().putString("locale", locale).commit();
    }

    /**
     * 약관 동의 여부 리턴
     *
     * @return 약관 동의 여부
     */
    public boolean getIsTermsOfAgree() {
        return preference.getBoolean("isTermsOfAgree", false);
    }

    /**
     * 약관 동의 여부 저장
     *
     * @param isTermsOfAgree 약관 동의 여부
     */
    public void setIsTermsOfAgree(boolean isTermsOfAgree) {
        getEditor().putBoolean("isTermsOfAgree", isTermsOfAgree).commit();
    }

    /**
     * 저장된 약관 정보 리턴
     *
     * @return 저장된 약관 정보
     */
    public String getSaveTerms() {
        return preference.getString("saveTerms", "");
    }

    /**
     * 약관 저장
     *
     * @param termsJson 약관 정보
     */
    public void setSaveTerms(String termsJson) {
        getEditor().putString("saveTerms", termsJson).commit();
    }

    /**
     * 배너 번호에 해당하는 최근에 저장한 날짜 리턴
     *
     * @param bannerNO 배너 번호
     * @return 최근에 저장된 날짜
     */
    public String getNotShowDateForBanner(int bannerNO) {
        return preference.getString("banner_" + bannerNO, "");
    }

    /**
     * 배너 번호별 보지 않기 날짜 저장
     *
     * @param bannerNO         배너 번호
     * @param yyyyMMddNextDate 오늘 날짜 혹은 다가오는 날짜
     */
    public void setNotShowDateForBanner(int bannerNO, String yyyyMMddNextDate) {
        getEditor().putString("banner_" + bannerNO, yyyyMMddNextDate).commit();
    }

    /**
     * 오늘보지 않기에 대한 기간 리턴
     *
     * @param groupCode 오늘보지 않기 그룹 코드
     * @return 오늘보지 않기에 대한 기간
     */
    public String getNotShowDateForShowToday(int groupCode) {
        return preference.getString("showtoday_" + groupCode, "");
    }

    /**
     * 오늘보지 않기에 대한 기간 저장
     *
     * @param groupCode        오늘보지 않기 그룹 코드
     * @param yyyyMMddNextDate 오늘 날짜의 다음날
     */
    public void setNotShowDateForShowToday(int groupCode, String yyyyMMddNextDate) {
        getEditor().putString("showtoday_" + groupCode, yyyyMMddNextDate).commit();
    }

    /**
     * UUID 리턴
     *
     * @return UUID
     */
    public String getUUID() {
        // Reading and generating inside one class lock means two threads calling getUUID at the
        // same time cannot both create and save different UUIDs. The generating path in initialize
        // does not take this lock.
        synchronized (NXToyCommonPreferenceController.class) {
            String uuid = preference.getString("uuid", "");
            if (NXStringUtil.isNotNull(uuid) == true) {
                return uuid;
            }

            // UUID 가 없는 경우, 새로 생성하여 저장한다.
            ToyLog.dd("UUID not exist. get uuid from storage.");

            uuid = UUID.randomUUID().toString();
            ToyLog.dd("MakeUUID : " + uuid);

            setUUID(uuid);

            return uuid;
        }
    }

    /**
     * UUID 저장
     *
     * @param uuid UUID
     */
    public void setUUID(String uuid) {
        getEditor().putString("uuid", uuid).commit();
    }

    /**
     * UUID2 리턴
     *
     * @return UUID2
     */
    public String getUUID2() {
        return preference.getString("uuid2", "");
    }

    /**
     * UUID2 저장
     *
     * @param uuid2 UUID2
     */
    public void setUUID2(String uuid2) {
        getEditor().putString("uuid2", uuid2).commit();
    }

    /**
     * 푸시 동의 여부 리턴
     *
     * @return 푸시 동의 여부
     */
    public int getPushAgree() {
        return preference.getInt("pushAgree", 0);
    }

    /**
     * 푸시 동의 여부 저장
     *
     * @param pushAgree 푸시 동의 여부
     */
    public void setPushAgree(int pushAgree) {
        getEditor().putInt("pushAgree", pushAgree).commit();
    }

    /**
     * 서비스 타이틀 리턴
     *
     * @return 서비스 타이틀
     */
    public String getServiceTitle() {
        return preference.getString("serviceTitle", "");
    }

    /**
     * 서비스 타이틀 저장
     *
     * @param serviceTitle 서비스 타이틀
     */
    public void setServiceTitle(String serviceTitle) {
        getEditor().putString("serviceTitle", serviceTitle).commit();
    }

    /**
     * 로그인 UI 타입 리턴
     *
     * @return 로그인 UI 타입
     */
    public String getLoginUIType() {
        return preference.getString("loginUIType", "");
    }

    /**
     * 로그인 UI 타입 저장
     *
     * @param loginUIType 로그인 UI 타입
     */
    public void setLoginUIType(String loginUIType) {
        getEditor().putString("loginUIType", loginUIType).commit();
    }

    /**
     * 넥슨KBL 인증체계 리턴
     *
     * @return 넥슨KBL 인증체계
     */
    public int getNxkATL() {
        return preference.getInt("nxkATL", -1);
    }

    /**
     * 넥슨KBL 인증체계 저장
     *
     * @param nxkATL 넥슨KBL 인증체계
     */
    public void setNxkATL(String nxkATL) {
        // A non-empty value must be a decimal integer, otherwise Integer.parseInt throws
        // NumberFormatException. For example, "2" stores 2, while null or an empty value stores
        // the -1 default.
        if (NXStringUtil.isNotNull(nxkATL)) {
            getEditor().putInt("nxkATL", Integer.parseInt(nxkATL)).commit();
        } else {
            getEditor().putInt("nxkATL", -1).commit();
        }
    }

    /**
     * ServiceClientId 리턴
     *
     * @return ServiceClientId
     */
    public String getServiceClientId() {
        return preference.getString("serviceClientId", "");
    }

    /**
     * ServiceClientId 저장
     *
     * @param serviceClientId servieClientId
     */
    public void setServiceClientId(String serviceClientId) {
        // Null is ignored and the previous value is kept; an empty string is still stored.
        if (serviceClientId != null) {
            getEditor().putString("serviceClientId", serviceClientId).commit();
        }
    }

    /**
     * 사용가능한 로그인 멤버쉽 리턴
     *
     * @return 사용가능한 로그인 멤버쉽
     */
    public String getUseMemberships() {
        return preference.getString("useMemberships", "");
    }

    /**
     * 사용가능한 로그인 멤버쉽 저장
     *
     * @param useMemberships 사용가능한 로그인 멤버쉽
     */
    public void setUseMemberships(String useMemberships) {
        getEditor().putString("useMemberships", useMemberships).commit();
    }


    /**
     * endingbanner 리턴
     *
     * @return endingbanner
     */
    public String getEndingBanner() {
        return preference.getString("endingBanner", "");
    }

    /**
     * endingbanner 저장
     *
     * @param endingbanner 끝나는배너
     */
    public void setEndingBanner(String endingbanner) {
        getEditor().putString("endingBanner", endingbanner).commit();
    }

    /**
     * 문의하기 베이스 플레이트 설정 값
     *
     * @param language 설정할 언어(locale)
     * @param basePlate 문의하기 베이스 플레이트 - 설정할 값이 없으면 ""(빈 문자열)로 설정
     */
    public void setBasePlate(String language, String basePlate) {
        getEditor().putString("basePlate_" + language, basePlate).commit();
    }

    /**
     * 문의하기 베이스 플레이트 설정 값
     *
     * @param language 조회하고자 하는 언어(locale)
     */
    public String getBasePlate(String language) {
        return preference.getString("basePlate_" + language, "");
    }

    /**
     * 국가 코드 리턴
     *
     * @return 국가 코드
     */
    public String getInitCountryFlag() {
        return preference.getString("userCountry", "");
    }

    /**
     * 국가 코드 저장
     *
     * @param userCountry 국가 코드
     */
    public void setInitCountryFlag(String userCountry) {
        getEditor().putString("userCountry", userCountry).commit();
    }

    /**
     * 전화번호 저장 시간 리턴
     *
     * @return 전화번호 저장 시간
     */
    public long getPhoneNumberSaveTime() {
        return preference.getLong("phoneNumberSaveTime", 0);
    }

    /**
     * 전화번호 저장 시간 저장
     *
     * @param time 전화번호 저장 시간
     */
    public void setPhoneNumberSaveTime(long time) {
        getEditor().putLong("phoneNumberSaveTime", time).commit();
    }

    /**
     * 적성 기기 ID 리턴
     *
     * @return 적성 기기 ID
     */
    public String getAdvertisingId() {
        return preference.getString("advertisingId", "");
    }

    /**
     * 적성 기기 ID 저장
     *
     * @param advertisingId 적성 기기 ID
     */
    public void setAdvertisingId(String advertisingId) {
        getEditor().putString("advertisingId", advertisingId).commit();
    }

    /**
     * 디버깅 모드 리턴
     *
     * @return 디버깅 모드
     */
    public boolean getIsDebugMode() {
        return preference.getBoolean("isDebugMode", false);
    }

    /**
     * 디버깅 모드 저장
     *
     * @param isDebugMode 디버깅 모드
     */
    public void setIsDebugMode(boolean isDebugMode) {
        getEditor().putBoolean("isDebugMode", isDebugMode).commit();
    }

    /**
     * GCID 리턴
     *
     * @return GCID 사용 유무
     */
    public boolean getUseGCID() {
        return preference.getBoolean("useGcid", false);
    }

    /**
     * GCID 저장
     *
     * @param useGcid GCID 사용 유무
     */
    public void setUseGCID(boolean useGcid) {
        getEditor().putBoolean("useGcid", useGcid).commit();
    }

    /**
     * 선택 가능 사용가능한 결제 멤버쉽 리턴
     *
     * @return 선택 가능 사용가능한 결제 멤버쉽
     */
    public String getOptionUseMemberships() {
        // The default is "[]" so that, when the option list is unset, it parses to an empty list
        // and getDefaultLoginTypeList falls back to useMemberships.
        return preference.getString("optionUseMemberships", "[]");
    }

    /**
     * 선택 가능 사용가능한 결제 멤버쉽 저장
     *
     * @param useMemberships 선택 가능 사용가능한 결제 멤버쉽
     */
    public void setOptionUseMemberships(String useMemberships) {
        getEditor().putString("optionUseMemberships", useMemberships).commit();
    }

    /**
     * 구글로그인 GCID 대체 사용 유무 리턴
     *
     * @return 구글로그인 GCID 대체 사용 유무
     */
    public int getGoogleSignInInsteadOfGcidLogin() {
        return preference.getInt("googleSignInInsteadOfGcidLogin", 0);
    }

    /**
     * 구글로그인 GCID 대체 사용 유무 저장
     *
     * @param googleSignInInsteadOfGcidLogin 구글로그인 GCID 대체 사용 유무
     */
    public void setGoogleSignInInsteadOfGcidLogin(int googleSignInInsteadOfGcidLogin) {
        getEditor().putInt("googleSignInInsteadOfGcidLogin", googleSignInInsteadOfGcidLogin).commit();
    }

    /**
     * Ngsm 사용 유무 리턴
     *
     * @return Ngsm 사용 유무
     */
    public int getUseNgsm() {
        return preference.getInt("useNgsm", 0);
    }

    /**
     * Ngsm 사용 유무 저장
     *
     * @param ngsm Ngsm 사용 유무
     */
    public void setUseNgsm(int ngsm) {
        getEditor().putInt("useNgsm", ngsm).commit();
    }

    /**
     * Nexon CI 사용 유무 저장
     * @param useNexonCI
     */
    public void setUseNexonCI(int useNexonCI) {
        getEditor().putInt("useNexonCI", useNexonCI).commit();
    }

    /**
     * Nexon CI 사용 유무 리턴
     * @return NexonCI 사용 유무
     */
    public int getUseNexonCI() {
        return preference.getInt("useNexonCI", 1);
    }

    /**
     * 멤버십 리스트 리턴 ( 설정 값이 없을 경우 기존의 값을 리턴 )
     *
     * @return 멤버십 리스트 리턴
     */
    public List<Integer> getDefaultLoginTypeList() {
        // option 으로 전달 받은 로그인 리스트가 있으면 해당 값으로
        // 없으면 useMemberships 값으로 대체해서 사용함
        String optionStrUseMembership = getOptionUseMemberships();
        ToyLog.d("LoginTypeList. optionStrUseMembership : " + optionStrUseMembership);
        Type listType = new TypeToken<ArrayList<Integer>>() {
        }.getType();
        // Falls back to useMemberships only when the option list fails to parse or is empty. The
        // result can still be null when both are unset, and the isAvailableGb*Environment methods
        // below then throw on contains().
        List<Integer> useMembershipList = NXJsonUtil.fromObject(optionStrUseMembership, listType);
        ToyLog.d("Using Membership List. useMembershipList : " + useMembershipList);
        if (useMembershipList == null || useMembershipList.size() < 1) {
            String strUseMembership = getUseMemberships();
            if (NXStringUtil.isNotNull(strUseMembership)) {
                useMembershipList = NXJsonUtil.fromObject(strUseMembership, listType);
            }
        }
        return useMembershipList;
    }

    /**
     * 푸시 약관 리턴
     *
     * @return 약관 정보
     */
    public String getPushPolicies() {
        return preference.getString("nxpPushPolicies", "");
    }

    /**
     * 푸시 약관 저장
     *
     * @param policyJsonStr 약관 정보
     */
    public void setPushPolicies(String policyJsonStr) {
        getEditor().putString("nxpPushPolicies", policyJsonStr).commit();
    }

    /**
     * 저장된 약관 Ver 리턴
     *
     * @return 저장된 약관 Ver
     */
    public int getTermsApiVer() {
        return preference.getInt("termsApiVer", 1);
    }

    /**
     * 약관 Ver 저장
     *
     * @param termsApiVer 약관 Ver
     */
    public void setTermsApiVer(int termsApiVer) {
        getEditor().putInt("termsApiVer", termsApiVer).commit();
    }

    /**
     * 저장된 정책 Ver 리턴
     *
     * @return 저장된 정책 Ver
     */
    public int getPolicyApiVer() {
        return preference.getInt("policyApiVer", 1);
    }

    /**
     * 정책 Ver 저장
     *
     * @param policyApiVer 정책 Ver
     */
    public void setPolicyApiVer(int policyApiVer) {
        getEditor().putInt("policyApiVer", policyApiVer).commit();
    }

    /**
     * 전화번호 Flag 리턴
     *
     * @return 전화번호 Flag
     */
    public boolean hasPhoneNumberFlag(long npsn) {
        // The key is the prefix followed by the npsn, for example "hasPhoneNumberFlag123" for npsn
        // 123. An unset flag reads as true.
        return preference.getBoolean("hasPhoneNumberFlag" + npsn, true);
    }

    /**
     * 전화번호 Flag 저장
     *
     * @param hasPhoneNumber 전화번호 Flag
     */
    public void setPhoneNumberFlag(long npsn, boolean hasPhoneNumber) {
        getEditor().putBoolean("hasPhoneNumberFlag" + npsn, hasPhoneNumber).commit();
    }

    /**
     * 전화번호 Flag 삭제
     */
    public void removePhoneNumberFlag() {
        // Every per-npsn flag is removed in one editor and a single commit. The getAll snapshot is
        // only read, never modified.
        Map<String, ?> allEntries = preference.getAll();
        SharedPreferences.Editor editor = preference.edit();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            String key = entry.getKey();
            // Any key starting with the prefix is removed, and that includes "hasPhoneNumberFlag"
            // on its own, but not "isInitializedHasPhoneNumberFlag", because that key does not
            // start with the prefix.
            if (NXStringUtil.isNotEmpty(key) && key.startsWith("hasPhoneNumberFlag")) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    /**
     * appVersionCode 리턴
     *
     * @return appVersionCode
     */
    public int getAppVersionCode() {
        return preference.getInt("appVersionCode", -1);
    }

    /**
     * appVersionCode 저장
     *
     * @param appVersionCode appVersionCode
     */
    public void setAppVersionCode(int appVersionCode) {
        getEditor().putInt("appVersionCode", appVersionCode).commit();
    }


    public String getAppId() {
        return preference.getString("appId", "");
    }

    /**
     * appId 저장
     *
     * @param appId appId
     */
    public void setAppId(String appId) {
        getEditor().putString("appId", appId).commit();
    }

    /**
     * 전화번호 Flag 저장 여부 리턴
     *
     * @return 전화번호 Flag 저장 여부
     */
    public boolean getIsInitializedHasPhoneNumberFlag() {
        return preference.getBoolean("isInitializedHasPhoneNumberFlag", false);
    }

    /**
     * 전화번호 Flag 저장
     */
    public void setIsInitializedHasPhoneNumberFlag() {
        getEditor().putBoolean("isInitializedHasPhoneNumberFlag", true).commit();
    }

    public String getMNC() {
        return preference.getString("mnc", "0");
    }

    public void setMNC(String mnc) {
        getEditor().putString("mnc", mnc).commit();
    }

    public String getMCC() {
        return preference.getString("mcc", "0");
    }

    public void setMCC(String mcc) {
        getEditor().putString("mcc", mcc).commit();
    }

    /**
     * 오퍼월 리턴
     *
     * @return 오퍼월
     */
    public String getOfferwall() {
        return preference.getString("offerwall", "");
    }

    /**
     * 오퍼월 저장
     *
     * @param offerwall 오퍼월
     */
    public void setOfferwall(String offerwall) {
        getEditor().putString("offerwall", offerwall).commit();
    }

    /**
     * 게임이용등급분류표시 리턴
     *
     * @return 게임이용등급분류표시
     */
    public String getGRBRating() {
        return preference.getString("grbRating", "");
    }

    /**
     * 게임이용등급분류표시 저장
     *
     * @param grbRating 게임이용등급분류표시
     */
    public void setGRBRating(String grbRating) {
        getEditor().putString("grbRating", grbRating).commit();
    }

    //########## 유지보수 관련 [START] ##########

    /**
     * 유지보수 접속체크 토이컨버트 결과데이터 리턴
     *
     * @return 유지보수 접속체크 토이컨버트 결과데이터
     */
    public NXToyMaintenanceEnterToyResultInfo getMaintenanceEnterToyResultInfo() {
        // The stored JSON defaults to "{}", so when nothing is saved the result is a model parsed
        // from an empty object rather than a missing value.
        return NXJsonUtil.fromObject(preference.getString("NXToyMaintenanceEnterToyResultInfo", "{}")
                , NXToyMaintenanceEnterToyResultInfo.class);
    }

    /**
     * 유지보수 접속체크 토이컨버트 결과데이터 저장
     *
     * @param infoModel 유지보수 접속체크 토이컨버트 결과데이터
     */
    public void setMaintenanceEnterToyResultInfo(NXToyMaintenanceEnterToyResultInfo infoModel) {
        getEditor().putString("NXToyMaintenanceEnterToyResultInfo", NXJsonUtil.toJsonString(infoModel)).commit();
    }

    /**
     * 유지보수 접속체크 토이컨버트 결과데이터 삭제
     *
     */
    public void removeMaintenanceEnterToyResultInfo() {
        getEditor().remove("NXToyMaintenanceEnterToyResultInfo").commit();
    }

    //########## 유지보수 관련 [END] ##########

    /**
     * TPA프레임워크 사용 여부 설정
     * @param isUseTPA
     */
    public void setUseTPA(boolean isUseTPA) {
        getEditor().putBoolean("useTPA", isUseTPA).commit();
    }

    /**
     * TPA프레임워크 사용 여부 리턴
     * @return
     */
    public boolean useTPA() {
        return preference.getBoolean("useTPA", true);
    }

    /**
     * 글로벌 네프사 경유 여부 설정
     */
    public void setUseGbNpsn(boolean isUseGbNpsn) {
        getEditor().putBoolean("useGbNpsn", isUseGbNpsn).commit();
    }

    /**
     * 글로벌 네프사 경유 여부
     */
    public boolean getUseGbNpsn() {
        return preference.getBoolean("useGbNpsn", false);
    }

    /**
     * 글로벌 넥슨닷컴 정책 허용 유무 설정
     * @param useGbKrpc
     */
    public void setUseGbKrpc(boolean useGbKrpc) {
        getEditor().putBoolean("useGbKrpc", useGbKrpc).commit();
    }

    /**
     * 글로벌 넥슨닷컴 정책 허용 유무 리턴
     * @return
     */
    public boolean getUseGbKrpc() {
        return preference.getBoolean("useGbKrpc", false);
    }

    /**
     * 글로벌 넥슨아레나 정책 허용 유무 설정
     * @param useGbArena
     */
    public void setUseGbArena(boolean useGbArena) {
        getEditor().putBoolean("useGbArena", useGbArena).commit();
    }

    /**
     * 글로벌 넥슨아레나 정책 허용 유무 리턴
     * @return
     */
    public boolean getUseGbArena() {
        return preference.getBoolean("useGbArena", false);
    }

    /**
     * 글로벌 넥슨재팬 정책 허용 유무 설정
     * @param useGbJppc
     */
    public void setUseGbJppc(boolean useGbJppc) {
        getEditor().putBoolean("useGbJppc", useGbJppc).commit();
    }

    /**
     * 글로벌 넥슨재팬 정책 허용 유무 리턴
     * @return
     */
    public boolean getUseGbJppc() {
        return preference.getBoolean("useGbJppc", false);
    }

    /**
     * useGbKrpc == true , 로그인 타입 리스트에 NXCom 이 포함된 경우만 true
     * @return
     */
    public boolean isAvailableGbKrpcEnvironment() {
        boolean useGbKrpc = getUseGbKrpc();
        List<Integer> useMembershipList = getDefaultLoginTypeList();
        // All three conditions are needed: the flag must be true and the login list must contain
        // the NXCom type value.
        if (useGbKrpc && useMembershipList.contains(NXToyLoginType.LoginTypeNXCom.getValue())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * useGbArena == true , 로그인 타입 리스트에 NXArena 가 포함된 경우만 true
     * @return
     */
    public boolean isAvailableGbArenaEnvironment() {
        boolean useGbArena = getUseGbArena();
        List<Integer> useMembershipList = getDefaultLoginTypeList();
        if (useGbArena && useMembershipList.contains(NXToyLoginType.LoginTypeNXArena.getValue())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * useGbJppc == true , 로그인 타입 리스트에 NXJapan 이 포함된 경우만 true
     * @return
     */
    public boolean isAvailableGbJppcEnvironment() {
        boolean useGbJppc = getUseGbJppc();
        List<Integer> useMembershipList = getDefaultLoginTypeList();
        if (useGbJppc && useMembershipList.contains(NXToyLoginType.LoginTypeNXJapan.getValue())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 유저 아레나 지역 리턴
     *
     * @return userArenaRegion
     */
    public int getUserArenaRegion() {
        return preference.getInt("userArenaRegion", 0);
    }

    /**
     * 유저 아레나 지역 저장
     *
     * @param userArenaRegion
     */
    public void setUserArenaRegion(int userArenaRegion) {
        getEditor().putInt("userArenaRegion", userArenaRegion).commit();
    }

    /**
     * 유저 통신사 리턴
     * @return carrierName
     */
    public String getCarrierName() {
        return preference.getString("carrierName", "");
    }

    /**
     * 유저 통신사 저장
     * @param carrierName
     */
    public void setCarrierName(String carrierName) {
        getEditor().putString("carrierName", carrierName).commit();
    }

    /**
     * 앱이 접근하고자 하는 권한(permission)이 첫 번째 권한 요청인지
     *
     * @param permission 권한
     * @return boolean
     */
    public boolean isFirstTimeAskingPermission(String permission) {
        // Null means the set has never been saved, which is treated as the first request for every
        // permission.
        Set<String> requestedPermissions = preference.getStringSet("requestedPermissions", null);
        // 한 번도 호출이 되지 않은 경우 == 첫번째 권한 요청
        if (requestedPermissions == null) {
            return true;
        } else {
            return !requestedPermissions.contains(permission);
        }
    }

    /**
     * 요청한 권한 저장
     *
     * @param permissions 권한
     */
    public void saveRequestedPermissions(String[] permissions) {
        // 반환된 Set 을 직접 수정하면 변경분이 저장되지 않으므로 복사본 사용
        Set<String> requestedPermissions = new HashSet<String>(preference.getStringSet("requestedPermissions", new HashSet<String>()));
        // A null permissions array makes Arrays.asList throw. Permissions that were already saved
        // are merged without duplicates.
        requestedPermissions.addAll(Arrays.asList(permissions));
        getEditor().putStringSet("requestedPermissions", requestedPermissions).commit();
    }

    /**
     * Ban 다이얼로그 사용 여부 저장
     */
    public void setUseBanDialog(boolean useBanDialog) {
        getEditor().putBoolean("useBanDialog", useBanDialog).commit();
    }

    /**
     * Ban 다이얼로그 사용 여부 확인
     */
    public boolean useBanDialog() {
        return preference.getBoolean("useBanDialog", false);
    }


    /**
     * 현재 세션에서 받아온 세션 메시지 캐시
     *
     */
    public void cachingSessionMessage(String sessionMessages) {
        getEditor().putString("toySessionMessage", sessionMessages).commit();
    }

    /**
     * 저장된 세션메시지 리턴
     *
     * @return 저장된 세션 메시지
     */
    public String getCachedSessionMessage() {
        return preference.getString("toySessionMessage", "[]");
    }

    /**
     * NK멤버 체크를 위한 악세스 코드 리턴
     *
     * @return nkMemberAccessCode
     */
    public String getNkMemberAccessCode() {
        return preference.getString("nkMemberAccessCode", "0");
    }

    /**
     * NK멤버 체크를 위한 악세스 코드 저장
     *
     * @param nkMemberAccessCode
     */
    public void setNkMemberAccessCode(String nkMemberAccessCode) {
        getEditor().putString("nkMemberAccessCode", nkMemberAccessCode).commit();
    }

    /**
     * 카카오 로그인을 위한 옵션 정보
     *
     * @param kakaoOptions
     */
    public void setKakaoOptions(String kakaoOptions) {
        getEditor().putString("kakaoOptions", kakaoOptions).commit();
    }

    /**
     * 카카오 로그인을 위한 옵션 정보 리턴
     *
     * @return kakaoOptions
     */
    public String getKakaoOptions() {
        return preference.getString("kakaoOptions", "");
    }

    /**
     * youtube reward event 횟수 저장
     */
    public void setYoutubeRewardEventCount(int count) {
        getEditor().putInt("youtubeRewardEventPreferenceCount", count).commit();
    }
    public int getYoutubeRewardEventCount(){
        return preference.getInt("youtubeRewardEventPreferenceCount",0);
    }

    /**
     * EVE 도메인 정보
     *
     * @param eveDomain
     */
    public void setEveDomain(String eveDomain) {
        getEditor().putString("eveDomain", eveDomain).commit();
    }

    /**
     * EVE 도메인 정보 불러오기
     *
     * @return 저장된 정보
     */
    public String getEveDomain() {
        return preference.getString("eveDomain", "");
    }

    /**
     * EVE 인스턴스 정보 저장
     *
     * @param eveApi
     */
    public void setEveApi(String eveApi) {
        getEditor().putString("eveApi", eveApi).commit();
    }

    /**
     * EVE 인스턴스 정보 불러오기
     *
     * @return 저장된 정보
     */
    public String getEveApi() {
        return preference.getString("eveApi", "");
    }

    /**
     * NXPPush를 등록할 때 사용할 부가정보(key, value)를 저장
     *
     * @param conditionalValues 부가정보(key, value)
     */
    public void setPushRegistrationConditionalValues(Map<String, String> conditionalValues) {
        String conditionalValue = NXJsonUtil.toJsonString(conditionalValues);
        getEditor().putString("pushRegistrationConditionalKey", conditionalValue).commit();
    }

    /**
     * NXPPush를 등록할 때 사용할 부가정보(key, value)를 불러오기
     *
     * @return 저장된 부가정보(key, value)
     */
    public Map<String, String> getPushRegistrationConditionalValues() {
        String conditionalValues = preference.getString("pushRegistrationConditionalKey", "");
        // Unset returns a new empty mutable map; otherwise the result is whatever the JSON parse
        // yields.
        if (conditionalValues.isEmpty()) {
            return new HashMap<String, String>();
        } else {
            return NXJsonUtil.fromObject(conditionalValues, new TypeToken<Map<String, String>>() {
            }.getType());
        }

    }

    /**
     * NXPPush를 등록할 때 사용할 부가정보(key, value)를 삭제하기
     */
    public void removePushRegistrationConditionalValues() {
        getEditor().remove("pushRegistrationConditionalKey").commit();
    }

    @Override
    public String toString() {
        Map<String, Object> data = new LinkedHashMap<>(); // 순서 보장되는 순서대로

        data.put("androidID", androidID);
        data.put("deviceModel", deviceModel);
        data.put("os", os);

        // Once the store is open, the output is every stored entry as JSON, and the androidID,
        // deviceModel and os fields are left out. Those fields appear only before initialize.
        if (preference != null && preference.getAll() != null) {
            return NXJsonUtil.toJsonString(preference.getAll());
        } else {
            return NXJsonUtil.toJsonString(data);
        }
    }

    /**
     * preferences
     *
     * @return SharedPreferences
     */
    public SharedPreferences getPreference() {
        // Callers that write through this handle do not go through getEditor's lock.
        return preference;
    }
}
