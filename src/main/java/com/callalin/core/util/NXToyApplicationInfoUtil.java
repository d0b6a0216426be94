package com.callalin.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.callalin.core.toylog.ToyLog;

/**
 * simple 유틸 정적 함수 클래스
 */
public class NXToyApplicationInfoUtil {
    public static final int INDEX_OF_SERVICE_ID        = 0;
    public static final int INDEX_OF_CLIENT_ID         = 1;
    public static final int INDEX_OF_GAME_ID           = 2;
    private static final int INDEX_OF_ANALYTICS_SERVICE_ID = 3;
    private static final String TOY_SERVICE_KEY        = "com.callalin.platform.ServiceKey";
    
    /**
     * ServiceKey를 얻는다.
     *
     * @param _context context
     */
    public static String getServiceKey(Context _context) {
        ApplicationInfo applicationInfo = getApplicationInfo(_context);
        // metaData is only read after getApplicationInfo has asked for GET_META_DATA; a missing
        // ServiceKey yields "".
        return applicationInfo.metaData.getString(TOY_SERVICE_KEY, "");
    }
    
    /**
     * ServiceID를 얻는다.
     */
    public static String getServiceID(Context context) {
        final String serviceKey = getServiceKey(context);
        final String serviceID = getApplicationInfo(context).metaData.getString("NPAServiceID");
        // At least one of the two sources must be set; when both are missing the app is
        // misconfigured and this throws.
        if (NXStringUtil.isNull(serviceKey) && NXStringUtil.isNull(serviceID)) {
            throw new IllegalArgumentException("Check the 'com.callalin.platform.ServiceKey' or 'NPAServiceID' meta-data in AndroidManifest.xml. com.callalin.platform.ServiceKey format ex) 2003.NDg1MaY5dDUz.toy , NPAServiceID format ex) NPA_1003");
        }
        
        // ServiceKey takes priority; NPAServiceID is used only when no ServiceKey exists, with its
        // "NPA_" prefix removed, e.g. "NPA_1003" gives "1003".
        if (NXStringUtil.isNull(serviceKey)) {
            return serviceID.replace("NPA_", "");
        }
        
        return getValueOfServiceKeyAtIndex(serviceKey, INDEX_OF_SERVICE_ID);
    }
    
    /**
     * ClientID를 얻는다.
     *
     * @param _context context
     */
    public static String getClientID(Context _context) {
        String serviceKey = getServiceKey(_context);
        // Unlike the service ID, a missing client ID is not an error; callers get "".
        if (NXStringUtil.isNull(serviceKey)) {
            ToyLog.d("ClientID of ServiceKey not included");
            return "";
        }
        
        return getValueOfServiceKeyAtIndex(serviceKey, INDEX_OF_CLIENT_ID);
    }
    
    /**
     * GameID를 얻는다.
     *
     * @param _context context
     */
    public static String getGameID(Context _context) {
        String serviceKey = getServiceKey(_context);
        if (NXStringUtil.isNull(serviceKey)) {
            ToyLog.d("GameID of ServiceKey not included");
            return "";
        }
        
        return getValueOfServiceKeyAtIndex(serviceKey, INDEX_OF_GAME_ID);
    }
    
    /**
     * AnalyticsID를 얻는다.
     */
    public static String getAnalyticsServiceID(Context context) {
        // String.valueOf turns a missing key into the text "null" and a numeric value into its
        // decimal string, so integer meta-data is accepted too.
        String analyticsServiceID = String.valueOf(getApplicationInfo(context).metaData.get("com.callalin.platform.AnalyticsServiceID"));
        
        // An absent key returns "" at once; the ServiceKey fallback below runs only when the key
        // exists with an empty value.
        if ("null".equals(analyticsServiceID)) {
            ToyLog.d("Meta-data 'com.callalin.platform.AnalyticsServiceID' is not included in AndroidManifest.xml");
            return "";
        }
        
        if (NXStringUtil.isNull(analyticsServiceID)) {
            String serviceKey = getServiceKey(context);
            if (NXStringUtil.isNull(serviceKey)) {
                ToyLog.d("ServiceKey not included");
                return "";
            }
            
            // The fourth dot-separated part of the ServiceKey is the fallback source, e.g.
            // "a.b.c.42" gives "42".
            String[] serviceKeys = serviceKey.split("\\.");
            if (serviceKeys.length < INDEX_OF_ANALYTICS_SERVICE_ID + 1) {
                ToyLog.d("AnalyticsID not included in ServiceKey.");
                return "";
            }
            
            analyticsServiceID = serviceKeys[INDEX_OF_ANALYTICS_SERVICE_ID];
            if (NXStringUtil.isNull(analyticsServiceID)) {
                ToyLog.d("AnalyticsID not included in ServiceKey.");
                return "";
            }
            
            // The fallback value must be all digits; anything else yields "".
            if (!NXStringUtil.isDecimal(analyticsServiceID)) {
                ToyLog.d("AnalyticsID is not numeric");
                return "";
            }
        }
        
        // Reached only when the meta-data value stayed empty, so the message refers to the
        // meta-data entry.
        if (NXStringUtil.isNull(analyticsServiceID)) {
            ToyLog.d("Meta-data 'com.callalin.platform.AnalyticsServiceID' is empty.");
            return "";
        }
        
        return analyticsServiceID;
    }
    
    /**
     * The host the network ping measures instead of its fixed addresses (meta-data
     * com.callalin.platform.PingHost); null when the host app sets none.
     */
    public static String getPingHost(Context context) {
        String pingHost = getApplicationInfo(context).metaData.getString("com.callalin.platform.PingHost");
        return NXStringUtil.isNull(pingHost) ? null : pingHost;
    }

    /**
     * Analytics extra HostName을 얻는다.
     */
    public static String getAnalyticsRegionHost(Context context) {
        String analyticsRegionHost = getApplicationInfo(context).metaData.getString("com.callalin.platform.AnalyticsRegionHost");
        if (NXStringUtil.isNull(analyticsRegionHost)) {
            ToyLog.d("Analytics region host not included");
            return "";
        }
        
        return analyticsRegionHost;
    }
    
    /**
     * SnsLogin시 게스트 계정 연동 여부를 리턴한다.
     */
    public static boolean canSnsConnectWithGuest(Context _context) {
        // Only the exact value "enable" turns this on; any other value or a missing key means
        // false.
        ApplicationInfo applicationInfo = getApplicationInfo(_context);
        
        String canSnsConnectWithGuest = applicationInfo.metaData.getString("snsConnectWithGuest", "");
        
        return ("enable".equals(canSnsConnectWithGuest));
    }
    
    /**
     * Push 버전을 얻는다.
     *
     * @param _context context
     */
    public static int getPushVersion(Context _context) {
        ApplicationInfo applicationInfo = getApplicationInfo(_context);
        
        Object versionObj = applicationInfo.metaData.get("com.callalin.platform.push.version");
        
        int version;
        
        // The value may arrive as a String or a Number depending on how it was written in the
        // manifest, so both forms are accepted.
        if (versionObj instanceof String) {
            String strVersion = (String) versionObj;
            try {
                version = Integer.valueOf(strVersion);
            } catch (NumberFormatException e) {
                // A non-numeric string is treated as a setup error and fails loudly instead of
                // falling back to the default.
                throw new IllegalArgumentException("Check the 'com.callalin.platform.push.version' meta-data in AndroidManifest.xml. Value must be Number format. ex) 1 or 2");
            }
        } else if (versionObj instanceof Number) {
            // intValue truncates a fractional value, e.g. 2.9 gives 2.
            version = ((Number) versionObj).intValue();
        } else {
            // 설정이 안되어있을 경우 기본값 2
            version = 2;
        }
        return version;
    }
    
    /**
     * guest 로그인/로그아웃 alert 사용 여부를 반환합니다.
     */
    public static boolean useGuestLoginAlert(Context _context) {
        return getApplicationInfo(_context).metaData.getBoolean("NPAccountGuestLoginAlert", false);
    }
    
    /**
     * changeUserData 실패 시 알럿(retry, cancel) 제거 플래그를 반환합니다.
     */
    public static boolean isChangeUserDataAlertSkip(Context _context) {
        return getApplicationInfo(_context).metaData.getBoolean("changeUserDataAlertSkip", false);
    }
    
    /**
     * Google Server client ID를 반환합니다.
     */
    public static String getGoogleWebClientId(Context _context) {
        return getApplicationInfo(_context).metaData.getString("com.google.oauth.server_web_client_id", "");
    }
    
    /**
     * Google OAuth client ID를 반환합니다.
     */
    public static String getGoogleClientId(Context _context) {
        return getApplicationInfo(_context).metaData.getString("GOOGLE_OAUTH_CLIENT_ID", "");
    }
    
    /**
     * Google OAuth redirect url을 반환합니다.
     */
    public static String getGoogleRedirectUrl(Context _context) {
        return getApplicationInfo(_context).metaData.getString("GOOGLE_OAUTH_REDIRECT_URL", "");
    }
    
    /**
     * Google Game App ID를 반환합니다.
     */
    public static String getGoogleGameAppId(Context _context) {
        return getApplicationInfo(_context).metaData.getString("com.google.android.gms.games.APP_ID", "");
    }
    
    /**
     * Google OAuth client secret을 반환합니다.
     */
    public static String getGoogleServerClientSecret(Context _context) {
        return getApplicationInfo(_context).metaData.getString("GOOGLE_OAUTH_CLIENT_SECRET", "");
    }
    
    /**
     * application info 객체를 얻는다.
     *
     * @param _context context
     * @return 패키지 내부의 정보를 저장하고 있습니다.
     */
    private static ApplicationInfo getApplicationInfo(Context _context) {
        ApplicationInfo applicationInfo = null;
        try {
            /*
             * 패키지 명을 기준으로 패키지 정보를 읽어줍니다.
             */
            applicationInfo = _context.getPackageManager().getApplicationInfo(_context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            // Every meta-data getter in this class depends on this call, so a lookup failure
            // surfaces as IllegalArgumentException from any of them.
            throw new IllegalArgumentException("Package not found. exception : " + e.toString());
        }
        
        return applicationInfo;
    }
    
    /**
     * ServiceKey 에서 _index번째 값을 얻는다.<br>
     * 0 - serviceID, 1 - ClientID, 2 - GameID
     *
     * @param _serviceKey ServiceKey
     * @param _index      _serviceKey 에서 몇번째 값을 가져올지 결정
     * @return serviceKey를 파싱한 _index번째 값
     */
    public static String getValueOfServiceKeyAtIndex(String _serviceKey, int _index) {
        // The key is split on literal dots; with "a.b.c", index 0 gives "a", 1 gives "b" and 2
        // gives "c".
        String[] serviceKeys = _serviceKey.split("\\.");
        // At least three parts are required, which covers indexes 0 to 2; the analytics part at
        // index 3 is read separately with its own length check.
        if (serviceKeys.length < 3) {
            throw new IllegalArgumentException("Check the 'com.callalin.platform.ServiceKey' meta-data in AndroidManifest.xml. format ex) 2003.NDg1MaY5dDUz.toy");
        }
        
        // An empty part, e.g. index 1 of "a..c", counts as a malformed key and throws.
        if (NXStringUtil.isNull(serviceKeys[_index])) {
            throw new IllegalArgumentException("Check the 'com.callalin.platform.ServiceKey' meta-data in AndroidManifest.xml. format ex) 2003.NDg1MaY5dDUz.toy");
        }
        
        return serviceKeys[_index];
    }
    
    /**
     * NexonSession 연동 여부
     *
     * @param context 컨텍스트
     * @return boolean
     */
    public static boolean getNexonSessionConnect(Context context) {
        return getApplicationInfo(context).metaData.getBoolean("NexonSessionConnect", false);
    }
    
    /**
     * Amazon 토큰 검증용 api-key
     *
     * @return String
     */
    public static String getAmazonApiKey(Context context) {
        return getApplicationInfo(context).metaData.getString("AmazonAPIKey", "");
    }
    
    /**
     * Amazon Client Id
     *
     * @return String
     */
    public static String getAmazonClientId(Context context) {
        return getApplicationInfo(context).metaData.getString("AmazonClientId", "");
    }
    
    /**
     * Amazon Game Id
     *
     * @return String
     */
    public static String getAmazonGameId(Context context) {
        return getApplicationInfo(context).metaData.getString("AmazonGameId", "");
    }
    
    /**
     * Line PlatForm Login Channel Id
     *
     * @param context 컨텍스트
     * @return String
     */
    public static String getLineLoginChannelId(Context context) {
        return getApplicationInfo(context).metaData.getString("LINE_LOGIN_CHANNEL_ID", "");
    }
    
    /**
     * Firebase Crashlytics Enable
     *
     * @param context 컨텍스트
     * @return boolean
     */
    @Deprecated
    public static boolean isCrashlyticsEnabled(Context context) {
        boolean result = getApplicationInfo(context).metaData.getBoolean("enableFirebaseCrashlytics", false);
        if (result) {
            ToyLog.i("enableFirebaseCrashlytics : true");
        }
        return result;
    }
    
    /**
     * Firebase Enable
     *
     * @param context 컨텍스트
     * @return boolean
     */
    public static boolean isFirebaseEnabled(Context context) {
        boolean result = getApplicationInfo(context).metaData.getBoolean("enableFirebase", false);
        
        return result;
    }
    
    /**
     * 플랫폼 스토어 결제 방식 preff 값을 리턴한다.
     *
     * @param context 컨텍스트
     * @return String
     */
    public static String getStoreType(Context context) {
        return getApplicationInfo(context).metaData.getString("com.callalin.platform.store.type", "");
    }
    
    /**
     * Notification Icon
     *
     * @param context 컨텍스트
     * @return int
     */
    public static int getNotificationIconResource(Context context) {
        // 0 is returned when no icon resource is set; callers must treat 0 as "none".
        return getApplicationInfo(context).metaData.getInt("com.callalin.nxgcmnoti.icon", 0);
    }
    
    /**
     * Notification Color
     *
     * @param context 컨텍스트
     * @return int
     */
    public static int getNotificationColor(Context context) {
        // 0 is also the value when the color is missing, so a configured fully transparent black
        // cannot be told apart from an unset one.
        return getApplicationInfo(context).metaData.getInt("com.callalin.nxgcmnoti.color", 0);
    }
    
    /**
     * Notification GroupSummary
     *
     * @param context 컨텍스트
     * @return String
     */
    public static String getNotificationGroupSummary(Context context) {
        return getApplicationInfo(context).metaData.getString("com.callalin.nxgcmnoti.summary", "");
    }
    
    /**
     * Logout 팝업 노출 여부
     *
     * @param context 컨텍스트
     * @return boolean
     */
    public static boolean isEnableLogoutPopup(Context context) {
        return getApplicationInfo(context).metaData.getBoolean("EnableLogoutPopup", false);
    }
    
    /**
     * Login History Btn Display Right Flag
     * 해당 값이 true일 경우만 Right 배치, 나머지 default는 모든 Left
     *
     * @param context 컨텍스트
     * @return boolean
     */
    public static boolean isDisplayLoginHistoryButtonOnRight(Context context) {
        // Only an explicit true moves the button to the right; missing or false keeps it on the
        // left.
        return getApplicationInfo(context).metaData.getBoolean("DisplayLoginHistoryButtonOnRight", false);
    }
}
