/*
 * Wraps the NxSignal analytics SDK in static methods that all share one flag, enable. initialize
 * reads the app's manifest metadata on the UI thread, sets enable, derives the service id, game
 * id, API key and config, chooses the environment and log level, and then starts the SDK. Every
 * other public method except getJsonClientMetadata checks isDisabled first and returns an empty
 * value or does nothing. Calls that run before initialize's runnable has set the flag therefore
 * see enable as false. Most methods catch exceptions and log them at debug level instead of
 * throwing.
 */
package kr.co.callalin.npaccount.stats;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lanlevel.nxsignal.NxActivityManager;
import com.lanlevel.nxsignal.NxSignal;
import com.lanlevel.nxsignal.NxSignalOptions;
import com.lanlevel.nxsignal.event.NxSDKGeneratedValues;
import com.lanlevel.nxsignal.utils.NxUtils;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.utility.Logger;
import kr.co.callalin.utility.StringUtil;

import org.json.JSONObject;

/**
 * Analytics
 */
public class NPMapWrapper {
    private static final String TAG = NPMapWrapper.class.getName();

    // NPToyStats : environment ( prod, stage, dev )
    private static final String ENVIRONMENT_PROD = "prod";
    /**
     * These names are compared against the MapEnvironment metadata value in initialize.
     */
    private static final String ENVIRONMENT_STAGE = "stage";
    private static final String ENVIRONMENT_DEV = "dev";

    //MAP enable : read from metadata in initialize (metadata default true)
    private static boolean enable = false;

    /**
     * base64JSONClientMetadata
     *
     * @return String
     */
    public static String base64JSONClientMetadata() {
        // Returned unchanged when the SDK is disabled, so callers get an empty string rather than
        // encoded JSON.
        String base64JSONClientMetadata = "";

        if (isDisabled()) {
            return base64JSONClientMetadata;
        }

        String jsonClientMetadata = getJsonClientMetadata();
        // Null or empty metadata is replaced by "{}" before encoding, so an enabled caller always
        // gets the Base64 form of some JSON object.
        base64JSONClientMetadata = StringUtil.stringToBase64String(StringUtil.isNull(jsonClientMetadata) ? "{}" : jsonClientMetadata);

        return base64JSONClientMetadata;
    }

    /**
     * getFieldDefaultValues
     *
     * @return JSONObject
     */
    public static JSONObject getFieldDefaultValues() {
        if (isDisabled()) {
            return new JSONObject();
        }

        // This starts as null so the finally block can tell whether a value was built before an
        // exception.
        JSONObject jsonObject = null;
        try {
            Map<String, Object> fields = NxSignal.getGlobalDefaultValues();

            if (fields == null) {
                jsonObject = new JSONObject();
            } else {
                // The SDK's map of global defaults is wrapped as a JSONObject, and a null map
                // becomes an empty object instead.
                jsonObject = new JSONObject(fields);
            }

        } catch (Exception e) {
            printMapLog("In getFieldDefaultValues , exception: " + e.toString());
        } finally {
            // This guarantees a non-null result even when reading or converting the defaults
            // throws.
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
        }

        return jsonObject;
    }

    /**
     * getJsonClientMetadata
     *
     * @return String
     */
    public static String getJsonClientMetadata() {
        // There is no isDisabled check here, so this goes straight to the SDK whether or not
        // initialize enabled it; base64JSONClientMetadata is the gated path.
        return NxSignal.getJsonClientMetadata();
    }


    /**
     * getNexonDeviceId
     *
     * @return String
     */
    public static String getNexonDeviceId() {
        if (isDisabled()) {
            return "";
        }

        // Reads the UUID from the SDK-generated values singleton, and returns an empty string
        // instead when disabled.
        return NxSDKGeneratedValues.getInstance().getUUID();
    }

    /**
     * initialize
     *
     * @param activity Activity Object
     */
    public static void initialize(final Activity activity) {
        // runOnUiThread runs the body at once on the UI thread, and posts it otherwise, so enable
        // may still be false when this method returns on another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // GET_META_DATA is required for ai.metaData to be filled. If the app declares
                    // no meta-data, metaData is null, the next line throws, and the catch at the
                    // end logs it.
                    ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);

                    // A missing MapEnable entry counts as true, so the SDK is used unless the
                    // manifest turns it off.
                    enable = ai.metaData.getBoolean("com.callalin.platform.MapEnable", true);

                    if (isDisabled()) {
                        return;
                    }

                    NxSignalOptions options = new NxSignalOptions();

                    String serviceId = null;
                    String gameId = null;
                    String apiKey = null;
                    String serviceKey = ai.metaData.getString("com.callalin.platform.ServiceKey");


                    if (StringUtil.isNotNull(serviceKey)) {
                        // The service id is the first dot-separated segment of the service key, so
                        // "abc.x.123" gives "abc".
                        String[] serviceKeyArray = serviceKey.split("\\.");
                        if (serviceKeyArray.length > 0) {
                            serviceId = serviceKeyArray[0];
                        }
                    }

                    //for backward compatibility : NPAServiceID
                    if (StringUtil.isNull(serviceId)) {
                        try {
                            // Fallback for older setups that strips "NPA_", so "NPA_1234" gives
                            // "1234". If the key is absent, replace is called on null and the
                            // exception is logged, which leaves serviceId null.
                            serviceId = ai.metaData.getString("NPAServiceID").replace("NPA_", "");
                        } catch (Exception e) {
                            printMapLog("In loggingStart , exception: " + e.toString());
                        }
                    }

                    if (StringUtil.isNotNull(serviceKey)) {
                        String[] serviceKeyArray = serviceKey.split("\\.");
                        // The game id needs at least three segments: "abc.x.123" gives "123",
                        // while "abc.x" leaves gameId null.
                        if (serviceKeyArray.length > 2) {
                            gameId = serviceKeyArray[2];
                        }
                    }

                    // This may be null. It is not stored in options but passed separately to
                    // NxSignal.start.
                    apiKey = ai.metaData.getString("NPAccountMapApiKey");

                    String config = null;
                    try {
                        // The config comes from a bundled asset. A missing file throws, which is
                        // logged and leaves config null.
                        config = StringUtil.fileToString(activity.getAssets().open("toy/map/map-api-config.json"));
                    } catch (Exception e) {
                        printMapLog("In loggingStart , exception: " + e.toString());
                    }

                    // case 1 : api key and config file
                    if (serviceId != null && apiKey != null && config != null) {
                        // Case 1 needs a service id, an API key and the config file together, and
                        // it takes precedence over the game id.
                        options.setService_id(serviceId);
                        options.setConfig(config);
                    }
                    // case 2 : game id from service key
                    else if (serviceId != null && gameId != null) {
                        // Case 2 is used when the API key or the config file is missing but the
                        // service key has three segments.
                        options.setService_id(serviceId);
                        options.setGame_id(gameId);
                    }
                    // 설정 값이 없는 경우
                    else {
                        // With neither case matched, the flag is cleared, so start below is
                        // skipped and every gated method returns early afterwards.
                        enable = false;
                    }

                    // The default empty string keeps equals from being called on null, and any
                    // unrecognised value falls through to prod.
                    String environment = ai.metaData.getString("com.callalin.platform.MapEnvironment", "");

                    if (environment.equals(ENVIRONMENT_PROD)) {
                        options.setEnvironment(ENVIRONMENT_PROD);
                    } else if (environment.equals(ENVIRONMENT_STAGE)) {
                        options.setEnvironment(ENVIRONMENT_STAGE);
                    } else if (environment.equals(ENVIRONMENT_DEV)) {
                        options.setEnvironment(ENVIRONMENT_DEV);
                    } else {
                        options.setEnvironment(ENVIRONMENT_PROD);
                    }

                    String logLevel = ai.metaData.getString("com.callalin.platform.MapLogLevel");

                    // A log level turns console logging on, and without one console output is
                    // switched off.
                    if (StringUtil.isNotNull(logLevel)) {
                        options.setLogLevel(logLevel);
                        options.setOutputLoggingToConsole(true);
                    } else {
                        options.setOutputLoggingToConsole(false);
                    }

                    options.setAutoTrackLaunchEvents(true); //Track launch events

                    // This re-checks the flag because case selection above may have cleared it
                    // after the earlier check passed.
                    if (enable) {
                        // Start the SDK
                        NxSignal.start(activity, apiKey, options);
                        NxActivityManager.getInstance().onResumeUpdate(activity);
                    }

                } catch (Exception e) {
                    // Any exception ends setup here and is logged, so the SDK is not started from
                    // this run.
                    printMapLog("In loggingStart , exception: " + e.toString());
                }
            }
        });
    }

    /**
     * isDisabled
     *
     * Map sdk use or not
     * @return
     */
    private static boolean isDisabled() {
        // Each gated call that finds the SDK disabled also writes a debug log line.
        boolean isDisabled = !enable;
        if (isDisabled) {
            printMapLog("Not used map sdk");
        }
        return isDisabled;
    }

    /**
     * printMapLog
     *
     * @param msg
     */
    private static void printMapLog(String msg) {
        Logger.d(TAG, msg);
    }

    /**
     * reportCustomEvent
     *
     * @param eventType  String Object
     * @param jsonFields JSONObject Object
     */
    public static void reportCustomEvent(String eventType, JSONObject jsonFields) {
        if (isDisabled()) {
            return;
        }

        try {
            printMapLog("reportCustomEvent , eventType: " + eventType + " / jsonFields: " + jsonFields);

            // A null or empty event type is rejected after the parameters have already been
            // logged.
            if (StringUtil.isNull(eventType)) {
                printMapLog("reportCustomEvent , [MAP] Event type can not be nil. check parameter with MAP");
                return;
            }

            // A null fields object is sent as an empty field map instead of being rejected.
            if (jsonFields == null) {
                jsonFields = new JSONObject();
            }

            printMapLog("reportCustomEvent , jsonFields: " + jsonFields);

            Map fields = NxUtils.convertJSONObjectToMap(jsonFields);

            printMapLog("reportCustomEvent , fields:" + fields);

            // The third argument is always null from this wrapper.
            NxSignal.reportCustomEvent(eventType, fields, null);
        } catch (Exception e) {
            printMapLog("In reportCustomEvent exception: " + e.toString());
        }
    }

    /**
     * reportRevenueEvent
     *
     * @param productId       String
     * @param price           String
     * @param localizedPrice  String
     * @param receiptId       String
     * @param storeId         String
     * @param paymentType     String
     * @param addtionalFields JSONObject
     */
    public static void reportRevenueEvent(String productId, String price, String localizedPrice, String receiptId, String storeId, String paymentType, JSONObject addtionalFields) {

        if (isDisabled()) {
            return;
        }
        // All six revenue values must be non-null and non-empty, and if any one fails, nothing is
        // reported.
        if (
                StringUtil.isNull(productId) ||
                        StringUtil.isNull(price) ||
                        StringUtil.isNull(localizedPrice) ||
                        StringUtil.isNull(receiptId) ||
                        StringUtil.isNull(storeId) ||
                        StringUtil.isNull(paymentType)
        ) {
            printMapLog("reportRevenueEvent , [MAP] Product id, price, localized price, receipt id, store id, payment type can not be nil. check parameter with MAP");
            return;
        }
        try {
            // The fixed keys are filled first so that the additional fields can be merged on top.
            Map<String, Object> fields = new HashMap<String, Object>();
            fields.put("iap_sku", productId);
            fields.put("displayed_price", price);
            fields.put("price_locale", localizedPrice);
            fields.put("receipt_id", receiptId);
            fields.put("store_id", storeId);
            fields.put("payment_type", paymentType);

            if (addtionalFields != null) {
                Map additionalFieldMap = NxUtils.convertJSONObjectToMap(addtionalFields);

                printMapLog("reportRevenueEvent , additionalFieldMap: " + additionalFieldMap);

                // putAll runs after the fixed keys, so an additional field with the same name
                // wins. For example, an extra "store_id" replaces the storeId argument.
                fields.putAll(additionalFieldMap);
            }

            // Revenue goes through the same custom-event call, under the purchase event type
            // constant.
            NxSignal.reportCustomEvent(NPMapConstants.KEY_EVENT_TYPE_REVENUE, fields, null);
        } catch (Exception e) {
            printMapLog("In reportRevenueEvent , exception: " + e.toString());
        }
    }

    /**
     * setFieldDefaultValues
     *
     * @param fields JSONObject Object
     */
    public static void setFieldDefaultValues(JSONObject fields) {
        if (isDisabled()) {
            return;
        }
        try {
            // The JSON object is converted to a plain Map before it is handed to the SDK as the
            // global defaults.
            Map map = NxUtils.convertJSONObjectToMap(fields);
            printMapLog("setFieldDefaultValues , fields: " + map);
            NxSignal.setGlobalDefaultValues(map);
        } catch (Exception e) {
            printMapLog("In setFieldDefaultValues , exception: " + e.toString());
        }
    }

    /**
     * setNpsn
     *
     * @param npsn String Object
     */
    public static void setNpsn(String npsn) {
        if (isDisabled()) {
            return;
        }
        printMapLog("setNpsn , npsn: " + npsn);

        // An empty or null NPSN is logged and ignored, so the SDK keeps whatever value it had.
        if (StringUtil.isNull(npsn)) {
            printMapLog("setNpsn , [MAP] NPSN can not be nil. check parameter with MAP");
            return;
        }

        // Unlike most methods here, this call has no try block, so an exception from the SDK
        // reaches the caller.
        NxSignal.setNPSN(npsn);

    }

    /**
     * setOptions
     *
     * @param consoleLoggingEnabled boolean
     * @param logLevel              String Object
     */
    public static void setOptions(boolean consoleLoggingEnabled, String logLevel) {
        if (isDisabled()) {
            return;
        }

        // A null or empty log level rejects the whole call, including the console logging flag.
        if (StringUtil.isNull(logLevel)) {
            printMapLog("setOption , [MAP] Log level can not be nil. check parameter with MAP");
            return;
        }

        printMapLog("setOption , consoleLoggingEnabled: " + consoleLoggingEnabled + " / logLevel: " + logLevel);

        // A fresh options object is built that carries only these two settings, not the service,
        // environment or tracking values set in initialize.
        NxSignalOptions nxSignalOptions = new NxSignalOptions();
        nxSignalOptions.setOutputLoggingToConsole(consoleLoggingEnabled);
        nxSignalOptions.setLogLevel(logLevel);

        NxSignal.setOptions(nxSignalOptions);
    }
}
