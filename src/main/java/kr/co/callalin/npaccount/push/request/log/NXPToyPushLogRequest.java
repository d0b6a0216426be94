package kr.co.callalin.npaccount.push.request.log;

import androidx.collection.ArrayMap;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;

/**
 * Builds one push log entry as a JSON POST sent to the analytics region host, either from a
 * received push message or for another service's NPSN.
 */
public class NXPToyPushLogRequest extends NXToyRequest {
    private static final String KEY_POST_NXLOG_REQUEST_API_URL_FORMAT = "%s://%s/%s";
    private static final String KEY_POST_NXLOG_REQUEST_API_SCHEME = "https";
    private static final String KEY_POST_NXLOG_REQUEST_END_POINT = "client.all";
    private static final String CONTENT_TYPE_HEADER_FIELD_NAME = "Content-Type";
    private static final String CONTENT_TYPE_HEADER_FIELD_VALUE = "application/json";

    /**
     * <p>
     * 서버에서 사용하는 푸시로그의 지정된 타입(중계서버에서 사용함)
     * 변경하면 서비스에 문제가 생길 수 있음.
     * </p>
     */
    private static final String KEY_NXLOG_TOY_PUSH_LOG_TYPE = "TOY_PushLog";

    /**
     * <p>
     * 서버에서 사용하는 푸시로그의 mid key(중계서버에서 사용함)
     * 변경하면 서비스에 문제가 생길 수 있음.
     * </p>
     */
    private static final String KEY_NXLOG_PUSH_LOG_MID = "mid";

    /**
     * <p>
     * 서버에서 사용하는 푸시로그의 npsn key(중계서버에서 사용함)
     * 변경하면 서비스에 문제가 생길 수 있음.
     * </p>
     */
    private static final String KEY_NXLOG_PUSH_LOG_NPSN = "npsn";

    /**
     * <p>
     * 서버에서 사용하는 푸시로그의 국가코드 key(중계서버에서 사용함)
     * 변경하면 서비스에 문제가 생길 수 있음.
     * </p>
     */
    private static final String KEY_NXLOG_PUSH_LOG_COUNTRY_NAME = "countryname";

    /**
     * <p>
     * 서버에서 사용하는 푸시로그의 생성날짜 key(중계서버에서 사용함)
     * 변경하면 서비스에 문제가 생길 수 있음.
     * </p>
     */
    private static final String KEY_NXLOG_PUSH_LOG_CREATE_DATE = "createdate";

    /**
     * <p>
     * 서버에서 사용하는 푸시로그의 serviceid key(중계서버에서 사용함)
     * 변경하면 서비스에 문제가 생길 수 있음.
     * </p>
     */
    private static final String KEY_NXLOG_PUSH_LOG_SERVICE_ID = "serviceid";

    /**
     * <p>
     * 서버에서 사용하는 푸시로그의 타입 key(중계서버에서 사용함)
     * 변경하면 서비스에 문제가 생길 수 있음.
     * </p>
     */
    private static final String KEY_NXLOG_PUSH_LOG_TYPE = "type";

    /**
     * <p>
     * 서버에서 사용하는 푸시로그의 os type key(중계서버에서 사용함)
     * 변경하면 서비스에 문제가 생길 수 있음.
     * </p>
     */
    private static final String KEY_NXLOG_PUSH_LOG_OS_TYPE = "ostype";


    /**
     * <p>
     * 서버에서 사용하는 푸시로그의 os type 값(중계서버에서 사용함)
     * 변경하면 서비스에 문제가 생길 수 있음.
     * </p>
     */
    private static final String VALUE_NXLOG_PUSH_LOG_OS_TYPE = "2";

    /**
     * <p>
     * PUSH 로그를 전송하기 위한 로그 Arguments Map 데이터 담아서 중계서버에 전송 요청을 위한 객체.
     * </p>
     *
     * @param logObject           전송할 로그 데이터
     * @param notificationMessage push 수신정보
     */
    public NXPToyPushLogRequest(Map<String, Object> logObject, NXPNotificationMessage notificationMessage) {
        // The request method, URL and header are set here before any body field is added, so both
        // constructors share the same target.
        HashMap<String, Object> bodyArguments = createBodyArguments();
        putArgumentsByMessage(bodyArguments, notificationMessage);
        // Must run last, because it serializes the map to the message body; fields added after
        // this call would not be sent.
        setRemainedArguments(logObject, bodyArguments);
    }


    /**
     * <p>
     * 다른 서비스에 푸시 로그를 전송하기 위한 로그 Arguments Map 데이터 담아서 중계서버에 전송 요청을 위한 객체.
     * </p>
     *
     * @param logObject 전송할 로그 데이터
     * @param npsn      푸시로그를 전송할 다른 서비스 모바일 넥슨 시리얼 넘버
     */
    public NXPToyPushLogRequest(Map<String, Object> logObject, long npsn) {
        // Unlike the message path, this always fills mid and countryname from the device, and npsn
        // only when it is positive.
        HashMap<String, Object> bodyArguments = createBodyArguments();
        putArgumentsByNPSN(bodyArguments, npsn);
        setRemainedArguments(logObject, bodyArguments);
    }


    /**
     * <p>
     * 요청 방식, URL, 헤더를 설정하고 빈 body arguments 를 생성한다.
     * </p>
     *
     * @return 생성된 arguments
     */
    private HashMap<String, Object> createBodyArguments() {
        super.setMethod(NXToyRequestMethod.POST);
        super.setHttpURLWithoutPath(String.format(KEY_POST_NXLOG_REQUEST_API_URL_FORMAT, KEY_POST_NXLOG_REQUEST_API_SCHEME, getRegionHostString(), KEY_POST_NXLOG_REQUEST_END_POINT));

        Map<String, String> headerMap = new ArrayMap<>();
        headerMap.put(CONTENT_TYPE_HEADER_FIELD_NAME, CONTENT_TYPE_HEADER_FIELD_VALUE);
        super.putMessageHeader(headerMap);

        return new HashMap<>();
    }

    /**
     * <p>
     * 나머지 파라미터를 처리하기.
     * </p>
     *
     * @param logObject     전송할 로그 데이터
     * @param bodyArguments 담으려는 arguments
     */
    private void setRemainedArguments(Map<String, Object> logObject, Map<String, Object> bodyArguments) {
        // The service id field is left out entirely when the configured value is empty, rather
        // than sent as an empty string.
        if (NXStringUtil.isNotEmpty(getAnalyticsServiceIDString()))
            bodyArguments.put(KEY_NXLOG_PUSH_LOG_SERVICE_ID, getAnalyticsServiceIDString());

        // Stamps the time the request is built in the ISO-8601 UTC pattern, with an offset of zero
        // hours.
        bodyArguments.put(KEY_NXLOG_PUSH_LOG_CREATE_DATE, NXDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0));
        bodyArguments.put(KEY_NXLOG_PUSH_LOG_TYPE, KEY_NXLOG_TOY_PUSH_LOG_TYPE);
        // The log type string doubles as the key that holds the caller's log object, so type and
        // payload key always match.
        bodyArguments.put(KEY_NXLOG_TOY_PUSH_LOG_TYPE, logObject);
        bodyArguments.put(KEY_NXLOG_PUSH_LOG_OS_TYPE, VALUE_NXLOG_PUSH_LOG_OS_TYPE);
        // The body is frozen here as bytes, so later changes to logObject or bodyArguments do not
        // reach the request.
        super.setMessageBody(NXJsonUtil.toJsonString(bodyArguments).getBytes());
        super.setResultClass(NXToyResult.class);
    }

    /**
     * <p>
     * arguments 에 메시지정보 담기.
     * </p>
     *
     * @param arguments           담으려는 arguments
     * @param notificationMessage push 수신정보
     */
    private void putArgumentsByMessage(Map<String, Object> arguments, NXPNotificationMessage notificationMessage) {
        // With a null message the body carries no mid, npsn or countryname, yet the request is
        // still built.
        if (notificationMessage == null) {
            return;
        }

        if (NXStringUtil.isNotEmpty(notificationMessage.udid))
            arguments.put(KEY_NXLOG_PUSH_LOG_MID, notificationMessage.udid);

        if (NXStringUtil.isNotEmpty(notificationMessage.npsn))
            arguments.put(KEY_NXLOG_PUSH_LOG_NPSN, notificationMessage.npsn);

        // countryCode must be a decimal number; a non-numeric but non-empty value makes
        // Integer.parseInt throw and aborts the constructor.
        if (NXStringUtil.isNotEmpty(notificationMessage.countryCode))
            arguments.put(KEY_NXLOG_PUSH_LOG_COUNTRY_NAME, NXLocale.getCountryFromCodeNumber(Integer.parseInt(notificationMessage.countryCode)).getCountryCode());
    }

    /**
     * <p>
     * arguments 에 NPSN, 디바이스 아이디, 국가코드 담기.
     * </p>
     *
     * @param arguments 담으려는 arguments
     * @param npsn      푸시로그를 전송할 다른 서비스 모바일 넥슨 시리얼 넘버
     */
    private void putArgumentsByNPSN(Map<String, Object> arguments, long npsn) {
        // Zero or negative NPSN values are treated as absent and not sent.
        if (npsn > 0)
            arguments.put(KEY_NXLOG_PUSH_LOG_NPSN, String.valueOf(npsn));

        arguments.put(KEY_NXLOG_PUSH_LOG_MID, NXToyCommonPreferenceController.getInstance().getUUID2());

        // Falls back to the device default locale's country when the locale manager has no
        // instance.
        if ( NXToyLocaleManager.getInstance() != null )
            arguments.put(KEY_NXLOG_PUSH_LOG_COUNTRY_NAME, NXToyLocaleManager.getInstance().getCountry().getCountryCode());
        else
            arguments.put(KEY_NXLOG_PUSH_LOG_COUNTRY_NAME, NXLocale.getCountryCode(Locale.getDefault().getCountry()).getCountryCode());

    }

    /**
     * <p>
     * 현재 지역 정보를 얻기 위함 함수.
     * </p>
     *
     * @return The region host.
     */
    private String getRegionHostString() {
        String nxlogRegionHost = NXPApplicationConfigManager.getInstance().getAnalyticsRegionHost();
        // Keeps only the part after the first "://", so the caller can always prefix its own https
        // scheme.
        return nxlogRegionHost.contains("://") ? nxlogRegionHost.split("://")[1] : nxlogRegionHost;
    }

    /**
     * <p>
     * 현재 app 의 등록된 NXLog Service Id를 얻기 위함 함수.
     * </p>
     *
     * @return The service id string.
     */
    private String getAnalyticsServiceIDString() {
        return NXPApplicationConfigManager.getInstance().getAnalyticsServiceID();
    }
}
