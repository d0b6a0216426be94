/*
 * Base for requests that send an encrypted JSON body to a server and hand back the decrypted reply
 * as a result object. exec builds the headers, encrypts and sends the argument map, then registers
 * the request as the network listener. The network calls back onComplete with reply bytes or
 * onError with a code. onComplete decrypts and parses the reply, mapping each failing stage to its
 * own parse code, while onError resends network-type failures up to three times. Finished outcomes
 * pass through onPostExec, which localizes the error text and notifies the listener; subclasses
 * add params and headers, may veto sending in onPreExec, and choose the result type.
 */
package kr.co.callalin.toy.api.request;

import com.callalin.platform.store.billing.Constants;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.mdev.crypt.NXCrypto;
import kr.co.callalin.mdev.log.NXLog;
import kr.co.callalin.mdev.util.NXByteUtil;
import kr.co.callalin.mdev.util.NXJsonUtil;
import kr.co.callalin.mdev.util.NXStringUtil;
import kr.co.callalin.npaccount.pref.NPCommonPrefCtl;
import kr.co.callalin.toy.api.request.error.NXToyErrorText;
import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.request.tools.crypt.NXToyCrypt;
import kr.co.callalin.toy.api.request.tools.net.NXToyNetwork;
import kr.co.callalin.toy.api.request.tools.net.NXToyNetworkListener;
import kr.co.callalin.toy.api.request.tools.platforminfo.NXToyPlatformInfo;
import kr.co.callalin.toy.api.request.tools.result.NXToyResultMaker;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.session.NXToySession;

public abstract class NXToyRequest implements NXToyNetworkListener {
    // CONST
    public final static int CODE_SUCCESS = 0;

    /**
     * Codes set by onComplete, one per failure stage: 10001 for an empty reply, 10002 when the
     * decrypted string is null, 10003 when decryption or parsing throws, and 10016 when parsing
     * yields no object.
     */
    public final static int CODE_PARSE_ERR1 = 10001;
    public final static int CODE_PARSE_ERR2 = 10002;
    public final static int CODE_PARSE_ERR3 = 10003;
    public final static int CODE_PARSE_ERR4 = 10016;
    /**
     * This code and the four network codes 10007 to 10010 are the ones onError resends for; any
     * other code is reported to the listener at once.
     */
    public final static int CODE_INVALID_NETWORK = 10004;
    public final static int CODE_INVALID_ARGS = 10005;
    //Nexon Login sdk 영역
    public final static int CODE_LOGIN_USER_CANCELED = 10006;
    public final static int CODE_NETWORK_CANCELED = 10007;
    public final static int CODE_NETWORK_TIMEOUT = 10008;
    public final static int CODE_NETWORK_UNAVAILABLE = 10009;
    public final static int CODE_NETWORK_CONNECTION_LOST = 10010;
    public final static int CODE_ALREADY_LOGIN = 10011;
    public final static int CODE_RECOVERY_USER_WRONG_ID_PW_ERROR = 10012;
    public final static int CODE_RECOVERY_USER_CANCELED = 10013;
    public final static int CODE_EMAIL_LOGIN_PASSWORD_INVAILD = 1405;

    public final static int CODE_PUT_COUPON_USER_CANCELED = 10101;
    public final static int CODE_SETTLEMENT_FUND_USER_CANCELED = 10102;
    public final static int CODE_SETTLEMENT_FUND_DISAGREE = 10103;
    public final static int CODE_MEMBERSHIP_INFO_NOT_FOUND = 10104;

    public final static int CODE_USING_NPSN_USER = 1201;
    public final static int CODE_USING_NPSN_USER_NEED_RESOLVE = 1202;
    public final static int CODE_NPSN_NOT_FOUND = 1203;

    public final static int CODE_WITHDRAWAL_PROCESSING_BY_THE_USER = 1301;


    //Google Login 영역
    public final static int CODE_FAILED_GET_GOOGLE_ACCOUNT = 90010;
    public final static int CODE_USER_CANCEL_LINK_GOOGLE_ACCOUNT = 90011;
    public final static int CODE_NOT_LOGINED_NEXON_COM = 90012;
    public final static int CODE_GOOGLE_PLAY_SERVICE_UNAVAILABLE = 90013;
    public final static int CODE_UNAUTHORIZED_LOGIN_TYPE = 90014;
    public final static int CODE_NOT_FOUND_LOGIN_INFO = 90015;

    //Channeling network 영역
    public final static int CODE_NEED_CHANNELING_AGREE = 2091;
    public final static int CODE_NEED_AUTH = 2012;

    public final static int CODE_SAVE_TERMS_OF_AGREE_FAIL = 99001;


    public final static int CODE_TEMP_SNS_NOT_CONNECTED = 90016;
    public final static int CODE_NEED_TO_GET_USER_INFO = 90017;
    //SNS 영역
    public final static int CODE_SNS_NOT_CONNECTED = 91002;
    public final static int CODE_SNS_ALREADY_LOGIN = 91003;
    public final static int CODE_SNS_DONT_DISCONNECT_LOGINED_SNS = 91004;
    public final static int CODE_SNS_DONT_CONNECT_WITH_GUEST = 91005;
    public final static int CODE_SNS_GET_USERINFO_FAILED = 91006;
    public final static int CODE_SNS_INVITE_FAILED = 91007;
    public final static int CODE_GET_FRIENDS_FAILED = 91001;
    public final static int CODE_FAILED_GET_PHONE_NUMBER = 93001;

    public final static int  CODE_SNS_POST_FAILED = 90909090;
    //Daum 영역
    public final static int CODE_DAUM_INVALID_AUTH_REQUEST = 90701;
    public final static int CODE_DAUM_TOKEN_EXPIRED = 90702;
    public final static int CODE_DAUM_GET_TOKEN_FAILED = 90703;
    public final static int CODE_DAUM_NOT_CONNECTED = 90704;
    public final static int CODE_DAUM_UNAUTH_CLIENT = 90705;
    public final static int CODE_DAUM_ACCESS_DENIED = 90706;
    public final static int CODE_DAUM_UNSUPPORTED_RESPONSE_TYPE = 90707;
    public final static int CODE_DAUM_INVALID_SCOPE = 90708;
    public final static int CODE_DAUM_UNKNOWN = 90709;

    //XPromotion
    public final static int CODE_PROMOTION_DATA_EMPTY = 95001;
    public final static int CODE_PROMOTION_IMAGE_LOAD_FAIL = 95002;

    public final static int CODE_GET_SERVICE_INFO_FAIL = 92001;

    //약관 동의 관련
    public final static int CODE_PERMISSION_DENIED = 92000;
    public final static int CODE_UNSUPPORTED = 92002;
    public final static int CODE_NOT_GOLBAL_OR_NOT_KOREA = 93002;
    public final static int CODE_FAILED_FIND_POLICY = 93000;

    //네이버 카페 연동 관련 (32001 ~ 32004 까지만)
    public final static int CODE_NAVERCHN_LOGIN_READ_CLIENT_INFO_ERR = 32001;
    public final static int CODE_NAVERCHN_NOT_EXIST_CLIENT_INFO_ERR = 32002;
    public final static int CODE_NAVERCHN_LOGIN_FAILED = 32003;
    public final static int CODE_NAVERCHN_REFRESH_TOKEN_FAILED = 32004;

    //백업 관련
    public final static int CODE_ALREADY_USING_EMAIL = 90100;
    public final static int CODE_BACKUP_NOT_GUEST_USER = 90101;
    public final static int CODE_RESTORE_NOT_SIGNUP = 90102;
    public final static int CODE_RESTORE_CODE_INVALID = 90103;
    public final static int CODE_BACKUP_CANCEL = 90104;
    public final static int CODE_RESTORE_CANCEL = 90105;
    public final static int CODE_RESTORE_FAIL_EMAIL_MIGRATION = 90106;
    public final static int CODE_BACKUP_FAIL_EMAIL_USING = 90107;

    //광고 아이디 관련
    public final static int CODE_GET_ADVERTISING_FAILED = 90618;

    ///google game
    public final static int CODE_GGAME_LOAD_ACHEIVE_FAIL = 90801;

    public final static int CODE_HAVENT_SHOW_BANNER = 90002;
    public final static int CODE_NOT_REGISTERED_BANNER = 90001;
    //twitter
    public final static int CODE_TWITTER_AUTH_FAIL = 90801;
    public final static int CODE_TWITTER_ALREADY_AUTH_FAIL = 90802;
    public final static int CODE_TWITTER_NOT_ENABLED = 90803;
    public final static int CODE_TWITTER_GET_REQUEST_TOKEN_FAIL = 90804;
    public final static int CODE_TWITTER_SHOW_USER_FAILED = 90805;
    public final static int CODE_NEED_CHECK_TWITTER_SETTING = 90806;
    public final static int CODE_TWITTER_TOKEN_SETUP_FAIL = 90807;
    public final static int CODE_TWITTER_GET_TOKEN_FAIL = 90808;
    public final static int CODE_TWITTER_GET_FRIENDS_FAIL = 90809;

    /**
     * Billing codes take their values from the billing library's ErrorCode enum at class load, so
     * they match what that library reports; because they come from method calls they are not
     * compile-time constants and cannot serve as switch case labels.
     */
    public final static int CODE_BILLING_UNKNOWN_ERR = Constants.ErrorCode.UnknownError.getValue();
    public final static int CODE_BILLING_NETWORK_ERR = Constants.ErrorCode.NetworkError.getValue();
    public final static int CODE_BILLING_INTERNAL_PARSE_ERR = Constants.ErrorCode.InternalParseError.getValue();
    public final static int CODE_PARAMETER_INVALID_ERR = Constants.ErrorCode.ParameterInvalidError.getValue();
    public final static int CODE_BILLING_STORE_INITIALIZE_FAIL = Constants.ErrorCode.StoreInitializeFailError.getValue();
    public final static int CODE_BILLING_STORE_USER_SETTING_ERR = Constants.ErrorCode.StoreUserSettingError.getValue();
    public final static int CODE_BILLING_INVALID_TRANSACTION_STATE_ERR = Constants.ErrorCode.BillingInvalidTransactionStateError.getValue();
    public final static int CODE_BILLING_PARAMETER_INVALID_ERR = Constants.ErrorCode.BillingParameterInvalidError.getValue();
    public final static int CODE_BILLING_VENDOR_PURCHASE_USER_CANCEL = Constants.ErrorCode.BillingVendorPurchaseUserCancel.getValue();
    public final static int CODE_BILLING_ITEM_NOT_VENDOR_CONSUMED_ERR = Constants.ErrorCode.BillingItemNotVendorConsumedError.getValue();
    public final static int CODE_BILLING_VENDOR_ERR = Constants.ErrorCode.BillingVendorError.getValue();
    public final static int CODE_BILLING_VENDOR_SERVICE_UNAVAILABLE_ERR = Constants.ErrorCode.BillingVendorServiceUnavailableError.getValue();
    public final static int CODE_BILLING_VENDOR_UNAVAILABLE_ERR = Constants.ErrorCode.BillingVendorUnavailableError.getValue();
    public final static int CODE_BILLING_VENDOR_ITEM_UNAVAILABLE_ERR = Constants.ErrorCode.BillingVendorItemUnavailableError.getValue();
    public final static int CODE_BILLING_VENDOR_DEVELOPER_ERR = Constants.ErrorCode.BillingVendorDeveloperError.getValue();
    public final static int CODE_BILLING_VENDOR_ITEM_NOT_OWNED = Constants.ErrorCode.BillingVendorItemNotOwned.getValue();
    public final static int CODE_BILLING_VENDOR_ACCOUNT_INVALID_ERR = Constants.ErrorCode.BillingVendorAccountInvalidError.getValue();

    public final static int CODE_BILLING_IAB_NOT_INITIALIZED_ERR = Constants.ErrorCode.BillingIabNotInitializedError.getValue();
    public final static int CODE_BILLING_IAB_IN_PROGRESS_ERR = Constants.ErrorCode.BillingIabInProgressError.getValue();


    public final static int CODE_BILLING_VENDOR_ERR_UNKNOWN = Constants.ErrorCode.BillingVendorErrorUnknown.getValue();
    public final static int CODE_BILLING_VENDOR_ERR_CLIENT_INVALID = Constants.ErrorCode.BillingVendorErrorClientInvalid.getValue();
    public final static int CODE_BILLING_VENDOR_ERR_PAYMENT_INVALID = Constants.ErrorCode.BillingVendorErrorPaymentInvalid.getValue();
    public final static int CODE_BILLING_VENDOR_ERR_PAYMENT_NOT_ALLOWED = Constants.ErrorCode.BillingVendorErrorPaymentNotAllowed.getValue();
    public final static int CODE_BILLING_VENDOR_ERR_PRODUCT_NOT_AVAILABLE = Constants.ErrorCode.BillingVendorErrorProductNotAvailable.getValue();
    public final static int CODE_BILLING_VENDOR_ERR_INVALID_TRANSACTION_STATE = Constants.ErrorCode.BillingVendorErrorInvalidTransactionState.getValue();
    public final static int CODE_BILLING_VENDOR_NOT_FOUND_VENDOR_TRANSACTION = Constants.ErrorCode.BillingVendorNotFoundVendorTransaction.getValue();
    public final static int CODE_BILLING_VENDOR_TRANSACTION_FINISH_FAILED = Constants.ErrorCode.BillingVendorTransactionFinishFailed.getValue();
    public final static int CODE_BILLING_VENDOR_FAILED_REFRESH_RECEIPT = Constants.ErrorCode.BillingVendorFailedRefreshReceipt.getValue();
    public final static int CODE_BILLING_VENDOR_FAILED_VALIDATE_PRODUCT_ERR = Constants.ErrorCode.BillingVendorFailedValidateProductError.getValue();

    public final static int CODE_BILLING_LOCAL_INVENTORY_SAVE_FAILED = Constants.ErrorCode.BillingLocalInventorySaveFailed.getValue();
    public final static int CODE_BILLING_LOCAL_INVENTORY_FETCH_FAILED = Constants.ErrorCode.BillingLocalInventoryFetchFailed.getValue();
    public final static int CODE_BILLING_LOCAL_INVENTORY_NOT_FOUND_TRANSACTION = Constants.ErrorCode.BillingLocalInventoryNotFoundTransaction.getValue();
    public final static int CODE_BILLING_LOCAL_INVENTORY_DELETE_FAILED = Constants.ErrorCode.BillingLocalInventoryDeleteFailed.getValue();

    public final static int CODE_BILLING_NEED_TO_RESTORE_ERR = Constants.ErrorCode.NeedToRestoreError.getValue();

    public final static int CODE_BILLING_ALREADY_CONSUMED_RECEIPT = Constants.ErrorCode.AlreadyConsumedReceipt.getValue();

    public final static int CODE_BILLING_PURCHASE_CANCELED = Constants.ErrorCode.PurchaseCanceled.getValue();

    public static final int CODE_USER_CANCEL = 99999;

    /**
     * May stay null; onPostExec checks it before calling, so a request with no listener runs but
     * reports nothing.
     */
    protected NXToyRequestListener listener;
    /**
     * Whole map is serialized to one JSON string and encrypted as the request body in exec; later
     * puts with the same key replace earlier ones.
     */
    protected HashMap<String, Object> arguments = new HashMap<String, Object>();
    /**
     * Applied in exec after the built-in headers, so a key repeated here is set last.
     */
    protected HashMap<String, String> headers = new HashMap<String, String>();

    /**
     * Counts resends made by onError for this object; it is reset to 0 only when an error is
     * finally reported, and a successful reply leaves it unchanged.
     */
    public int reTryConnectionCount = 0;

    protected NXToyRequestType requestType;
    protected NXToyRequestTools tools;
    protected NXToySession toySession;

    public NXToyRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools) {
        this.requestType = requestType;
        this.tools = tools;
        this.toySession = toySession;
    }

    /**
     * Passed to the result maker for every outcome, parsed or error, so a subclass override
     * decides the object type its listener receives in all cases.
     */
    protected Class getResultClass() {
        return NXToyResult.class;
    }

    public void setListener(NXToyRequestListener listener) {
        this.listener = listener;
    }

    public NXToyRequestListener getListener() {
        return this.listener;
    }

    // 서버 전송 파라메터
    protected void addParam(String key, Object value) {
        this.arguments.put(key, value);
    }

    // 서버 전송 헤더
    protected void putHeader(String key, String value) {
        this.headers.put(key, value);
    }

    /**
     * Returning false makes exec skip headers, sending and reading, so the listener is never
     * called for that run.
     */
    protected boolean onPreExec() {
        return true;
    }

    /**
     * Error text is replaced with a localized version for the device locale before the listener
     * sees the result.
     */
    protected void onPostExec(NXToyResult result) {
        NXToyErrorText.convertLocalizedText(tools.getPlatformInfo().getLocale().getLocaleCode(), result);

        if (this.listener != null) {
            this.listener.onComplete(result);
        }
    }

    /**
     * Each call starts a new thread that runs exec; the callbacks then arrive on whatever thread
     * the network uses to deliver them.
     */
    public void execAsync() {
        NXLog.debug("execAsync");
        new Thread(new Runnable() {
            @Override
            public void run() {
                exec();
            }
        }).start();
    }

    /**
     * Headers go out in a fixed order: encrypted npparams, language, country, device ids, npsn,
     * hashed ad id, then the subclass headers; the body follows, and read waits for the reply.
     */
    public void exec() {
        NXLog.debug(this.getClass().getName() + ": exec");

        NXToyNetwork network = tools.getNetwork();
        NXToyCrypt crypt = tools.getCrypt();
        NXToyPlatformInfo platformInfo = tools.getPlatformInfo();

        if (onPreExec()) {
            /**************** SEND *************/
            HashMap<String, Object> npparams = new HashMap<String, Object>();
            // Session data is gathered into a small map, turned to JSON, encrypted with the tools
            // crypt and hex-encoded into the npparams header.
            npparams.put("sdkVer", "1.3.43");
            npparams.put("os", tools.getPlatformInfo().getOS());
            npparams.put("svcID", this.toySession.getServiceId());
            npparams.put("npToken", this.toySession.getNptoken());

            String npparamsJson = NXJsonUtil.toJsonString(npparams);

            try {
                // If encryption throws, the error is logged and exec returns before any body is
                // sent or read is called.
                network.setHeader("npparams", NXByteUtil.bytesToHexString(tools.getCrypt().encrypt(npparamsJson.getBytes())));
            } catch (Exception e) {
                e.printStackTrace();
                NXLog.error(e.toString());
                return;
            }

            /**************** platformInfo *************/
            if (toySession.isGlobal()) {
                // Global sessions send the full locale code unchanged.
                network.setHeader("acceptLanguage", platformInfo.getLocale().getLocaleCode());
            } else {
                // Other sessions keep only the language part, so "ko_KR" becomes "ko", but codes
                // starting with "zh" keep their region, so "zh_TW" stays "zh_TW"; a code with no
                // underscore splits into one element and is sent whole.
                String locale = platformInfo.getLocale().getLocaleCode();
                String[] localeList = locale.split("_");
                if (!localeList[0].equals("zh")) {
                    locale = localeList[0];
                }

                network.setHeader("acceptLanguage", locale);
            }

            network.setHeader("acceptCountry", platformInfo.getCountry().getCountryCode());
            network.setHeader("uuid", platformInfo.getUuid());
            network.setHeader("uuid2", platformInfo.getUuid2());
            // Appending an empty string turns the session's npsn value into header text.
            network.setHeader("npsn" , toySession.getNpsn() +"");

            // 광고 아이디 헤더 추가.
            String adId = NPCommonPrefCtl.getInstance().getAdvertisingId();
            // A non-empty ad id is sent as its HMAC-SHA256 hex digest under a fixed key, not as
            // the raw id; an empty id is sent as an empty header.
            if(!adId.isEmpty()) {
                try {
                    adId = NXCrypto.encodeHmacSha256ToHexString("NexonUser", adId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            network.setHeader("gaid", adId );

            /**************** HEADERS *************/
            for (Map.Entry<String, String> entry : this.headers.entrySet()) {
                // Subclass headers from putHeader are set after every built-in one.
                network.setHeader(entry.getKey(), entry.getValue());
            }

            /**************** arguments *************/
            String argumentsJson = NXJsonUtil.toJsonString(this.arguments);
            // The argument map is serialized once here; any addParam made after exec starts is not
            // part of this body.
            NXLog.debug("arugments : " + argumentsJson);

            try {
                // Body bytes come from the platform default charset and are encrypted with the
                // same tools crypt as the npparams header; read(this) then makes this object the
                // listener for onComplete or onError.
                network.send(crypt.encrypt(argumentsJson.getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
                NXLog.error(e.toString());
            }
            /**************** READ *************/
            network.read(this);
        }
    }

    @Override
    public void onComplete(byte[] bytes) {
        // Each failure branch builds a base result of getResultClass, fills errorCode and
        // errorDetail, passes it to onPostExec and returns, so the listener gets exactly one
        // result per reply.
        NXToyResultMaker resultMaker = tools.getResultMaker();

        // A null or zero-length reply is reported as 10001 before any decryption is tried.
        if (bytes == null || bytes.length == 0) {
            NXLog.error("response data empty " + bytes);

            NXToyResult npresult = resultMaker.makeBaseResult(getResultClass());
            npresult.errorCode = CODE_PARSE_ERR1;
            npresult.errorDetail = "response data empty";

            onPostExec(npresult);

            return;
        }

        String resultString = null;

        try {
            // Decryption uses the tools crypt, and the bytes become a string in the platform
            // default charset, the same charset exec used to encode the body.
            resultString = new String(tools.getCrypt().decrypt(bytes));
        } catch (Exception e) {
            NXLog.error(e.toString());

            NXToyResult npresult = resultMaker.makeBaseResult(getResultClass());
            npresult.errorCode = CODE_PARSE_ERR3;
            npresult.errorDetail = e.toString();

            onPostExec(npresult);

            return;
        }

        NXLog.debug(this.getClass().getName() + ", resultString: " + resultString);

        NXToyResult npresult = null;

        // When the string utility treats the decrypted text as null it is reported as 10002,
        // before any parse attempt.
        if (NXStringUtil.isNull(resultString)) {
            npresult = resultMaker.makeBaseResult(getResultClass());
            npresult.errorCode = CODE_PARSE_ERR2;
            npresult.errorDetail = "result string is null";

            onPostExec(npresult);

            return;
        }

        try {
            // The result maker turns the JSON text into an instance of getResultClass; any
            // exception it throws becomes 10003 with the exception text as detail.
            npresult = resultMaker.toResult(resultString, getResultClass());
        } catch (Exception e1) {
            npresult = resultMaker.makeBaseResult(getResultClass());
            npresult.errorCode = CODE_PARSE_ERR3;
            npresult.errorDetail = e1.toString();

            onPostExec(npresult);

            return;
        }

        // A parse that succeeds but returns no object is reported separately as 10016.
        if (npresult == null) {
            npresult = resultMaker.makeBaseResult(getResultClass());
            npresult.errorCode = CODE_PARSE_ERR4;
            npresult.errorDetail = "NXToyResult is null";

            onPostExec(npresult);

            return;
        }

        // A parsed result reaches onPostExec as is, with whatever errorCode the server sent.
        onPostExec(npresult);
    }

    @Override
    public void onError(int code, String message) {
        // Network-type codes fall through to the default branch once three resends are used; for
        // example, errors with the count at 0, 1 and 2 each resend, and a fourth error finds the
        // count at 3 and is reported.
        switch (code) {
            case CODE_INVALID_NETWORK:
            case CODE_NETWORK_CANCELED:
            case CODE_NETWORK_TIMEOUT:
            case CODE_NETWORK_UNAVAILABLE:
            case CODE_NETWORK_CONNECTION_LOST:
                // 동일 Request에 대하여, 총 3번까지만 재접속 시도함.
                if (this.reTryConnectionCount < 3) {
                    // The count rises before exec runs again, so a failure inside the resend sees
                    // the new value.
                    this.reTryConnectionCount++;
                    // The resend runs exec directly on the thread that delivered the error and
                    // rebuilds every header and the body from current state.
                    this.exec();
                    break;
                }
            default:
                // Resetting the count lets this same request object be executed again with a fresh
                // set of three resends.
                this.reTryConnectionCount = 0;
                // Any code not in the network group, including billing and server codes, skips
                // resending and goes to the listener with the given code and message.
                NXToyResult npresult = tools.getResultMaker().makeBaseResult(getResultClass());
                npresult.errorCode = code;
                npresult.errorDetail = message;

                onPostExec(npresult);
        }
    }
}
