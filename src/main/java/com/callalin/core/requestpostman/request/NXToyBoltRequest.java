/*
 * Base for Bolt server requests that identify themselves with an npsn and a token and encrypt
 * their payloads. The constructor stores the credential and crypto types, points the URL at the
 * Bolt server and builds the headers. setRequestHeader encrypts a JSON block of app and device
 * fields into the npparams header, keyed by the npsn, and adds plain identifying headers plus a
 * hashed advertising id. setMessageBody encrypts the JSON body with the same key and encrypt type.
 * updateNpToken swaps the token and rebuilds the headers over the existing ones.
 */
package com.callalin.core.requestpostman.request;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;

import java.util.HashMap;
import java.util.Map;

public class NXToyBoltRequest extends NXToyRequest {
    private final static String CHARSET_HEADER_FIELD_NAME = "charset";
    private final static String CHARSET_HEADER_FIELD_VALUE = "utf-8";
    private final static String OS_TYPE_HEADER_FIELD_NAME = "os";
    private final static String NPPARAMS_HEADER_FIELD_NAME = "npparams";
    private final static String NPSN_HEADER_FIELD_NAME = "npsn";
    private final static String SERVICE_ID_HEADER_FIELD_NAME = "svcID";
    private final static String NPTOKEN_HEADER_FIELD_NAME = "npToken";
    private final static String APP_ID_HEADER_FIELD_NAME = "appId";
    private final static String APP_VERSION_CODE_HEADER_FILED_NAME = "appVersionNumber";
    private final static String TIME_ZONE_UTC_HEADER_FIELD_NAME = "timeZone";
    private final static String ANDROID_ADVERTISING_ID_HEADER_FIELD_NAME = "adid";
    private final static String MNC_HEADER_FIELD_NAME = "mnc";
    private final static String MCC_HEADER_FIELD_NAME = "mcc";
    private final static String MODEL_HEADER_FIELD_NAME = "model";
    private final static String CARRIER_NAME_HEADER_FIELD_NAME = "carrierName";
    private final static String SDK_VERSION_HEADER_FIELD_NAME = "sdkVer";
    private final static String X_TOY_SERVICE_ID_HEADER_FIELD_NAME = "x-toy-service-id";
    private final static String ACCEPT_LANGUAGE_HEADER_FIELD_NAME = "acceptLanguage";
    private final static String ACCEPT_COUNTRY_HEADER_FIELD_NAME = "acceptCountry";
    private final static String UUID_HEADER_FIELD_NAME = "uuid";
    private final static String UUID2_HEADER_FIELD_NAME = "uuid2";
    private final static String GAID_HEADER_FIELD_NAME = "gaid";

    /**
     * Key for the HMAC that turns the advertising id into the gaid header value.
     */
    private final static String GAID_ENCODING_KEY = "GAID_HMAC_KEY_PLACEHOLDER";
    /**
     * Not final because updateNpToken replaces it; the npsn stays the same and only the token
     * changes.
     */
    private NXPAuthRequestCredential authRequestCredential;
    private final NXToyCryptoType encryptType;
    /**
     * Stored only for callers through getDecryptType; nothing in this class decrypts.
     */
    private final NXToyCryptoType decryptType;

    public NXToyBoltRequest(NXPAuthRequestCredential authRequestCredential, NXToyCryptoType encryptType, NXToyCryptoType decryptType) {
        this.authRequestCredential = authRequestCredential;
        this.encryptType = encryptType;
        this.decryptType = decryptType;
        super.setHttpURLWithoutPath(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Bolt));
        // setRequestHeader reads the credential and encryptType, so both must be assigned before
        // this call; subclass constructors run afterwards and can add or overwrite headers.
        setRequestHeader();
    }

    /**
     * Overloads the base byte-array setter: it serializes the arguments to JSON and encrypts the
     * bytes with encryptType, keyed by the npsn from getCryptoKey.
     */
    protected void setMessageBody(Map<String, Object> bodyArguments) {
        // Encrypted values should be a JSON-Format data type
        String message = NXJsonUtil.toJsonString(bodyArguments);

        ToyLog.dd(this.getClass().getSimpleName() + " request plainMessageBody:" + bodyArguments);

        NXCrypto crypto = new NXCrypto();
        long key = getCryptoKey();
        // getBytes() uses the platform default charset, which on Android is UTF-8.
        byte[] messageBody = crypto.encrypt(message.getBytes(), encryptType, key);
        super.setMessageBody(messageBody);
    }

    public NXToyCryptoType getEncryptType() {
        return encryptType;
    }

    public NXToyCryptoType getDecryptType() {
        return decryptType;
    }

    /**
     * Keeps the npsn and replaces only the token, then rebuilds the headers. putMessageHeader
     * merges with putAll, so each rebuilt key overwrites its old value, while headers added by
     * subclasses, such as Content-Type in the V2 request, stay in place.
     */
    public void updateNpToken(String npToken) {
        authRequestCredential = new NXPAuthRequestCredential(authRequestCredential.getNpsn(), npToken);
        setRequestHeader();
    }

    /**
     * Builds two layers. npParams is a JSON object of SDK, app and device fields, including the
     * token, and it is encrypted and hex-encoded into a single npparams header. The remaining
     * headers carry npsn, service id, locale, country, uuids, charset and gaid as plain text.
     */
    private void setRequestHeader() {
        Map<String, String> headerField = new HashMap<>();

        NXToyCommonPreferenceController ppCProxy = NXToyCommonPreferenceController.getInstance();
        String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        String os = ppCProxy.getOs();

        Map<String, String> npParams = new HashMap<>();
        npParams.put(SDK_VERSION_HEADER_FIELD_NAME, "1.5.52");
        npParams.put(OS_TYPE_HEADER_FIELD_NAME, os);
        npParams.put(SERVICE_ID_HEADER_FIELD_NAME, serviceId);
        npParams.put(NPTOKEN_HEADER_FIELD_NAME, authRequestCredential.getNpToken());
        npParams.put(APP_VERSION_CODE_HEADER_FILED_NAME, String.valueOf(ppCProxy.getAppVersionCode()));
        npParams.put(APP_ID_HEADER_FIELD_NAME, ppCProxy.getAppId());
        npParams.put(TIME_ZONE_UTC_HEADER_FIELD_NAME, NXDateUtil.getCurrentTimeZoneOffset());
        npParams.put(ANDROID_ADVERTISING_ID_HEADER_FIELD_NAME, ppCProxy.getAdvertisingId());
        npParams.put(MNC_HEADER_FIELD_NAME, ppCProxy.getMNC());
        npParams.put(MCC_HEADER_FIELD_NAME, ppCProxy.getMCC());
        npParams.put(MODEL_HEADER_FIELD_NAME, ppCProxy.getDeviceModel());
        npParams.put(CARRIER_NAME_HEADER_FIELD_NAME, ppCProxy.getCarrierName());

        String npParamsString = NXJsonUtil.toJsonString(npParams);
        // If encryption throws, the exception is logged and no npparams header is added, but every
        // header below is still set.
        try {
            // This is the same npsn key that getCryptoKey returns, so the header block and the
            // body are encrypted with one key.
            long cryptoKey = authRequestCredential.getNpsn();
            byte[] encryptedNPParams = new NXCrypto().encrypt(npParamsString.getBytes(), encryptType, cryptoKey);
            // The encrypted bytes are sent as hex text; each byte becomes two characters, so n
            // encrypted bytes give a value of 2n characters.
            headerField.put(NPPARAMS_HEADER_FIELD_NAME, NXByteUtil.bytesToHexString(encryptedNPParams));
        } catch(Exception e) {
            ToyLog.e("Catch exception. message is " + e.getMessage());
            e.printStackTrace();
        }

        headerField.put(NPSN_HEADER_FIELD_NAME, Long.toString(authRequestCredential.getNpsn()));
        headerField.put(X_TOY_SERVICE_ID_HEADER_FIELD_NAME, serviceId);
        headerField.put(ACCEPT_LANGUAGE_HEADER_FIELD_NAME, ppCProxy.getLocale());
        headerField.put(ACCEPT_COUNTRY_HEADER_FIELD_NAME, ppCProxy.getCountry());
        headerField.put(UUID_HEADER_FIELD_NAME, ppCProxy.getUUID());
        headerField.put(UUID2_HEADER_FIELD_NAME, ppCProxy.getUUID2());
        headerField.put(CHARSET_HEADER_FIELD_NAME, CHARSET_HEADER_FIELD_VALUE);

        // The raw advertising id also goes into npparams above, while the gaid header carries its
        // HMAC-SHA256 hex digest. An empty id is sent unchanged, and if hashing throws, the raw id
        // is sent instead.
        String advertisingId = ppCProxy.getAdvertisingId();
        String gaid = advertisingId;
        if(!advertisingId.isEmpty()) {
            try {
                gaid = NXCrypto.encodeHmacSha256ToHexString(GAID_ENCODING_KEY, advertisingId);
            } catch(Exception e) {
                ToyLog.e("Catch exception. message is " + e.getMessage());
                e.printStackTrace();
            }
        }
        headerField.put(GAID_HEADER_FIELD_NAME, gaid);

        super.putMessageHeader(headerField);
    }

    /**
     * Returns the npsn, the same key used for the npparams header and for the body.
     */
    public long getCryptoKey() {
        return authRequestCredential.getNpsn();
    }
}
