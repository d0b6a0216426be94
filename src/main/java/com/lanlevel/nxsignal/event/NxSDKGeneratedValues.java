/*
 * Builds and caches the parameter map attached to analytics events: a persisted device id, an
 * advertising or custom platform id, static app and device details, and a server-issued signature.
 * A singleton stages a fresh map on a serial dispatch queue each time onResume runs and then
 * requests a signature over HTTP. Only when both a platform id and a signature are present does it
 * build the static values, swap the staged map in as the current one, set the ready flag and
 * notify the activity manager. The resume path reads the activity, API key and options that setup
 * stores. The session id and last-event timestamp each sit under their own lock and are mirrored
 * to persistent storage, and legacy storage files are migrated into persistent storage when the
 * instance is built.
 */
package com.lanlevel.nxsignal.event;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.lanlevel.nxsignal.NxActivityManager;
import com.lanlevel.nxsignal.NxLaunchType;
import com.lanlevel.nxsignal.NxSignal;
import com.lanlevel.nxsignal.NxSignalOptions;
import com.lanlevel.nxsignal.config.NxAnalyticsConfiguration;
import com.lanlevel.nxsignal.config.NxConfigurationManager;
import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.networking.NxHttpService;
import com.lanlevel.nxsignal.networking.NxHttpTask;
import com.lanlevel.nxsignal.networking.NxHttpTaskHandler;
import com.lanlevel.nxsignal.queue.DispatchQueue;
import com.lanlevel.nxsignal.storage.NxPersistentStorage;
import com.lanlevel.nxsignal.storage.NxStorage;
import com.lanlevel.nxsignal.utils.NxDeviceInfo;
import com.lanlevel.nxsignal.utils.NxUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provider for auto-generated values for Nx Signal.
 */
public class NxSDKGeneratedValues implements NxHttpTaskHandler {

    private static final String TAG = "NxSDKGeneratedValues";
    private static final String DISPATCH_QUEUE_NAME = "io.Nx.NxSDKGeneratedValues";
    /**
     * Appended to the environment's server URL with no separator added, so a base ending in "/"
     * yields base/api/create_sig; the success callback rebuilds the same string to match
     * responses.
     */
    private static final String SIGNATURE_PATH_URL = "api/create_sig";
    /**
     * Used twice: as the minimum gap in whole seconds between signature requests, and as the retry
     * delay (15 * 1000 = 15000 ms) after a 503 or an invalid response.
     */
    private static final int SIGNATURE_REQUEST_COOLDOWN_SECS = 15;

    /**
     * Legacy file names read once by recoverStorage; each file is deleted after its content moves
     * into persistent storage.
     */
    private static final String NX_SDK_GENERATED_VALUES_STORAGE_FILE = "NxSDKGeneratedValuesStorageFile";
    private static final String NX_LAST_EVENT_SENT_TIMESTAMP_STORAGE_FILE = "NxLastEventSentTimestampStorageFile";
    private static final String NX_SESSION_ID_STORAGE_FILE = "NxSessionIdStorageFile";

    /**
     * Static, so one lock serializes the check-and-set of the in-progress flag in onResume.
     */
    private static final Object resumeLock = new Object();

    private Activity mainActivity;
    private NxSignalOptions signalOptions;
    private String apiKey;
    /**
     * Set to true at the end of the first pass that has both a platform id and a signature;
     * nothing shown here sets it back to false.
     */
    private boolean isReady = false;

    private Object lastEventSentTimestampLock = new Object();
    /**
     * Mirrored to persistent storage as text by storeLastEventSentTimestamp and parsed back in the
     * constructor.
     */
    private double lastEventSentTimestamp = 0.0;

    private Object sessionIdLock = new Object();
    /**
     * Guarded by sessionIdLock; written as text under "session_id" and read back with
     * Double.parseDouble.
     */
    private double sessionId = 0.0;

    /**
     * Serial drain strategy, so queued resume passes run one at a time off the caller's thread.
     */
    private DispatchQueue internalQueue;
    private Object resumeUpdateInProgressLock = new Object();
    /**
     * Set under resumeLock in onResume and cleared at the end of asynchronousFinishOnResume; while
     * true, later onResume calls enqueue nothing.
     */
    private boolean resumeUpdateInProgress = false;

    /**
     * Published map returned by getParameters; replaced wholesale by the staged map on a complete
     * pass, and written directly by storeDeveloperPlayerId and storeNPSN.
     */
    private Map<String, Object> currentParameters = new HashMap<>();
    /**
     * Staging map, reallocated at the start of every resume pass and filled by the resume,
     * signature and static-value steps.
     */
    private Map<String, Object> newParameters = new HashMap<>();

    /**
     * Seconds since the epoch of the last signature request; the initial 0 means the first request
     * always clears the cooldown.
     */
    private long lastSigRequestTimestamp = 0;

    /**
     * Created lazily by getInstance.
     */
    private static NxSDKGeneratedValues sharedInstance = null;

    private NxSDKGeneratedValues() {

        internalQueue = DispatchQueue.getQueueWithKey(DISPATCH_QUEUE_NAME, DispatchQueue.DrainStrategy.SERIAL);
        // This should be safe since we haven't actually triggered logic yet.
        internalQueue.setPauseState(false);

        // Migration runs before the reads below so that values from legacy files reach the session
        // id and timestamp fields on this first load.
        recoverStorage();

        // Values are stored as text, so each is parsed back into a double before going through the
        // locked setter.
        if (NxPersistentStorage.getInstance().has("session_id")) {
            double sessionId = Double.parseDouble(NxPersistentStorage.getInstance().getString("session_id"));
            setSessionId(sessionId);
            NxLogger.verbose(TAG, "[NxSDKGeneratedValues] Session Id found in persistent storage: " + getSessionId());
        }

        if (NxPersistentStorage.getInstance().has("last_event_sent_timestamp")) {
            double lastEventSentTimestamp = Double.parseDouble(NxPersistentStorage.getInstance().getString("last_event_sent_timestamp"));
            setLastEventSentTimestamp(lastEventSentTimestamp);
            NxLogger.verbose(TAG, "[NxSDKGeneratedValues] Last Event Sent Timestamp found in persistent storage: " + getLastEventSentTimestamp());
        }
    }

    /**
     * Ends every resume pass. It is reached from each early exit in sendSignatureRequest, from the
     * failed HTTP callback and from the success callback when no retry is scheduled, and it reads
     * whatever the pass staged in newParameters.
     */
    private void asynchronousFinishOnResume() {

        String nexonDeviceId = (String)newParameters.get("nexon_device_id");

        String aaid = (String)newParameters.get("platform_device_id");
        String signature = (String)newParameters.get("signature");

        // Login ids saved earlier are copied into the staged map so they survive the swap into
        // currentParameters.
        if (NxPersistentStorage.getInstance().has("developer_player_id")) {
            String developerPlayerId = NxPersistentStorage.getInstance().getString("developer_player_id");
            newParameters.put("developer_player_id", developerPlayerId);
        }

        if (NxPersistentStorage.getInstance().has("npsn")) {
            String npsn = NxPersistentStorage.getInstance().getString("npsn");
            newParameters.put("npsn", npsn);
        }

        // The signature is null here unless the success callback stored one during this pass,
        // because sendSignatureRequest clears it first. When no new signature was needed, this
        // branch is skipped and the previously published map, with its old signature, stays
        // current.
        if (aaid != null && signature != null) {

            NxPersistentStorage.getInstance().putString("nexon_device_id", nexonDeviceId);
            NxPersistentStorage.getInstance().putString("platform_device_id", aaid);
            NxPersistentStorage.getInstance().putString("signature", signature);

            // Static values are gathered only on this path and land in the staged map before it is
            // published.
            generateStaticValues();

            // Reference swap; the next pass allocates a new staging map, so later staging does not
            // write into the published one.
            currentParameters = newParameters;

            isReady = true;

            // notify that the signature is now available
            NxActivityManager.getInstance().notifySignatureReady();
        }

        // Only logs the cause; a pass that could not complete leaves currentParameters and isReady
        // as they were.
        if (!isReady) {
            if (aaid == null) {
                NxLogger.warn(TAG, "[asynchronousFinishOnResume] NxSDKGeneratedValues not ready because AAID not obtained.");
            }

            if (signature == null) {
                NxLogger.warn(TAG, "[asynchronousFinishOnResume] NxSDKGeneratedValues not ready because signature not obtained.");
            }
        }

        if (nexonDeviceId != null) {
            NxLogger.info(TAG, "[asynchronousFinishOnResume] Nexon Device ID: %s", nexonDeviceId);
        }

        // Clearing the flag lets the next onResume enqueue a pass. It stays set while a 503 or
        // invalid-response retry is pending, so resumes are skipped during retries.
        resumeUpdateInProgress = false;

        NxLogger.info(TAG, "[asynchronousFinishOnResume] NxSDKGeneratedValues update finished.");
    }

    /**
     * Runs on the internal queue and stages the device ids; the pass then continues through
     * sendSignatureRequest and ends in asynchronousFinishOnResume, possibly on an HTTP callback or
     * timer thread.
     */
    private void asynchronousOnResume() {

        // first perform full update of all the parameters which are not obtained from network request
        NxLogger.info(TAG, "[asynchronousOnResume] NxSDKGeneratedValues update started.");

        // Fresh map per pass so values from an earlier, possibly failed, pass are not reused.
        newParameters = new HashMap<>();

        // first, store nexon globally provided device id (if not already present in persistent storage)
        String nexonDeviceId = getOrCreateNexonDeviceId();
        newParameters.put("nexon_device_id", nexonDeviceId);

        // retrieve platform id info object, containing platform id and platform id type
        NxPlatformDeviceIdInfo platformDeviceIdInfo = getOrCreatePlatformDeviceIdInfo();

        // The type is "aaid" when the advertising id was used and "custom" when a stored or
        // generated UUID stands in.
        newParameters.put("platform_device_id", platformDeviceIdInfo.getId());
        newParameters.put("platform_device_id_type", platformDeviceIdInfo.getIdType());

        NxLogger.info(TAG, "[asynchronousOnResume] nexon_device_id: %s", (String)newParameters.get("nexon_device_id"));
        NxLogger.info(TAG, "[asynchronousOnResume] platform_device_id: %s", (String)newParameters.get("platform_device_id"));
        NxLogger.info(TAG, "[asynchronousOnResume] platform_device_id_type: %s", (String)newParameters.get("platform_device_id_type"));

        // Will finish asynchronously
        sendSignatureRequest();
    }

    /**
     * Compares the published id with the staged one, ignoring case, so "ABC" and "abc" count as
     * unchanged; before the first complete pass the published id is null, which counts as changed.
     */
    private boolean didNexonDeviceIdChange() {

        String currentAAID = (String)currentParameters.get("nexon_device_id");
        String latestAAID = (String)newParameters.get("nexon_device_id");

        NxLogger.verbose(TAG, "[didNexonDeviceIdChange] Current nexon device id: %s", currentAAID);
        NxLogger.verbose(TAG, "[didNexonDeviceIdChange] Latest nexon device id: %s", latestAAID);

        return currentAAID == null || !currentAAID.equalsIgnoreCase(latestAAID);
    }

    /**
     * Needs the activity and options from setup and a ready configuration manager, which onResume
     * checks before queuing the pass.
     */
    private void generateStaticValues() {

        // determine configuration
        NxAnalyticsConfiguration analyticsConfiguration = NxConfigurationManager.getInstance().getConfiguration().getAnalyticsConfiguration();

        newParameters.put("partner_id", analyticsConfiguration.getConfigValue("partner_id"));

        if (NxUtils.isUnity()) {
            newParameters.put("app_type", "unity");
        } else {
            newParameters.put("app_type", "android_native");
        }

        Locale localeDefault = Locale.getDefault();
        newParameters.put("app_locale", localeDefault.toString());
        newParameters.put("env", signalOptions.getEnvironment());

        // Defaults to "tablet" and switches only when isPhone reports a telephony radio.
        String deviceType = "tablet";
        if (isPhone()) {
            deviceType = "phone";
        }

        PackageManager pm = mainActivity.getPackageManager();
        String packageName = mainActivity.getPackageName();
        String packageVersion;
        // If the package lookup throws NameNotFoundException, the version falls back to "0.0.0" so
        // the key is always present.
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            packageVersion = packageInfo.versionName;
            NxLogger.verbose(TAG, "[generateStaticValues] version:" + packageVersion);

            newParameters.put("app_version", packageVersion);
        } catch (PackageManager.NameNotFoundException e) {
            NxLogger.error(TAG, "[generateStaticValues] Unable to obtain app version. Using 0.0.0. %s", e.getMessage());
            newParameters.put("app_version", "0.0.0");
        }

        newParameters.put("device_type", deviceType);
        newParameters.put("device_make", NxDeviceInfo.getInstance().getDeviceMake());
        newParameters.put("device_model", NxDeviceInfo.getInstance().getDeviceModel());
        newParameters.put("device_name", NxDeviceInfo.getInstance().getDeviceName());
        newParameters.put("os_platform", NxDeviceInfo.getInstance().getOSPlatform());
        newParameters.put("os_name", NxDeviceInfo.getInstance().getOSName());

        newParameters.put("sdk_version", NxActivityManager.getInstance().getSDKVersion());
        newParameters.put("sdk_version_config", analyticsConfiguration.getConfigValue("sdk_version_config"));

        // The key is added only when options carry a service id; otherwise it is absent rather
        // than null.
        String service_id = signalOptions.getService_id();
        if (service_id != null) {
            newParameters.put("toy_service_id", service_id);
        }

        NxLogger.info(TAG, "[generateStaticValues] SDK Version:%s", NxActivityManager.getInstance().getSDKVersion());
    }

    /**
     * Synchronized on the class, so concurrent first calls build one instance, and that first call
     * also runs the legacy storage migration.
     */
    public static synchronized NxSDKGeneratedValues getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NxSDKGeneratedValues();
        }
        return sharedInstance;
    }

    private boolean getResumeUpdateInProgress() {
        boolean flag;
        synchronized (resumeUpdateInProgressLock) {
            flag = resumeUpdateInProgress;
        }
        return flag;
    }

    /**
     * The "api_server_url" config value is a map from environment name to base URL; the
     * environment comes from the activity manager's options, not from the signalOptions field, and
     * an environment missing from the map gives null.
     */
    private String getServerUrl() {

        NxAnalyticsConfiguration analyticsConfig = NxConfigurationManager.getInstance().getConfiguration().getAnalyticsConfiguration();

        Map configValue = (Map)analyticsConfig.getConfigValue("api_server_url");

        String envKey = NxActivityManager.getInstance().getOptions().getEnvironment();

        String serverUrl = (String)configValue.get(envKey);

        return serverUrl;
    }

    /**
     * Requires both a changed device id and an elapsed cooldown. Example: last request at 1000 s
     * and now 1010 s gives 10 s elapsed, under 15, so it logs 5 seconds remaining and returns
     * false.
     */
    private boolean isNewSignatureRequired() {
        boolean newSignatureRequired = false;

        // only need new signature if the Nexon Device Id has changed
        if (!didNexonDeviceIdChange()) {
            NxLogger.verbose(TAG, "[isNewSignatureRequired] Nexon Device ID did not change.");
        } else {

            // throttle signature requests with a cooldown
            long timestamp = System.currentTimeMillis() / 1000;
            long timeElapsed = timestamp - lastSigRequestTimestamp;

            if (timeElapsed >= SIGNATURE_REQUEST_COOLDOWN_SECS) {
                newSignatureRequired = true;
            } else {
                NxLogger.verbose(TAG, "[isNewSignatureRequired] Signature request cooldown still ongoing, %d seconds left remaining", SIGNATURE_REQUEST_COOLDOWN_SECS - timeElapsed);
            }
        }

        return newSignatureRequired;
    }

    /**
     * @return True if it is a phone, false if it is a tablet.
     */
    private boolean isPhone() {
        // PHONE_TYPE_NONE means no telephony radio; any other phone type (GSM, CDMA, SIP) is
        // treated as a phone.
        TelephonyManager telephonyManager = ((TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE));
        return (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }

    /**
     * Moves legacy NxSDKGeneratedValuesStorageFile, NxLastEventSentTimestampStorageFile, NxSessionIdStorageFile into persistent storage
     * for safekeeping and deletes them
     */
    private void recoverStorage() {

        // this legacy file is stored in JSON format
        recoverStorageFromJsonFile(NX_SDK_GENERATED_VALUES_STORAGE_FILE);

        // remaining objects are stored in text format
        recoverStorageFromTextFile(NX_LAST_EVENT_SENT_TIMESTAMP_STORAGE_FILE, "last_event_sent_timestamp");

        recoverStorageFromTextFile(NX_SESSION_ID_STORAGE_FILE, "session_id");
    }

    /**
     * move each objects in File from legacy Json formatted storage into persistent storage and delete the file
     * @param fileName Name of the file used for legacy storage.
     */
    private void recoverStorageFromJsonFile(String fileName) {

        // Without the file nothing is copied, so keys already in persistent storage are left
        // untouched.
        boolean fileExists = NxStorage.getInstance().fileExists(fileName);

        if (fileExists) {

            NxLogger.info(TAG, "[recoverStorageFromJsonFile] Legacy %s still exists. Loading the data...", fileName);

            String content = NxStorage.getInstance().loadStringFromFile(fileName, "UTF-8");

            try {
                JSONObject JSONObject = new JSONObject(content);

                // Iterates over the object's key names by index; Android's JSONObject.getString
                // coerces non-string values, so numbers are stored in their text form.
                for (int i = 0; i < JSONObject.length(); i++) {
                    String key = JSONObject.names().getString(i);
                    String value = JSONObject.getString(key);
                    NxPersistentStorage.getInstance().putString(key, value);
                }
            } catch (JSONException e) {
                NxLogger.error(TAG, "[recoverStorageFromJsonFile] Cannot parse JSON content from %s legacy storage file.", fileName);
            } finally {
                // Deletion sits in finally, so a file that fails to parse is dropped rather than
                // retried on the next launch.
                NxStorage.getInstance().deleteFile(fileName);
            }
        } else {
            NxLogger.verbose(TAG, "[recoverStorageFromJsonFile] Legacy %s does not exist. Skipping...", fileName);
        }
    }

    /**
     * move the content of a legacy text file into persistent storage and delete the file
     * @param fileName Name of the file used for legacy storage.
     * @param key Persistent storage key to store the content under.
     */
    private void recoverStorageFromTextFile(String fileName, String key) {

        // The whole file content becomes one persistent value under the given key.
        boolean fileExists = NxStorage.getInstance().fileExists(fileName);

        if (fileExists) {

            NxLogger.info(TAG, "[recoverStorageFromJsonFile] Legacy %s still exists. Loading the data...", fileName);

            String string = NxStorage.getInstance().loadStringFromFile(fileName, "UTF-8");

            NxPersistentStorage.getInstance().putString(key, string);

            NxStorage.getInstance().deleteFile(fileName);
        } else {
            NxLogger.verbose(TAG, "[recoverStorageFromJsonFile] Legacy %s does not exist. Skipping...", fileName);
        }
    }

    /**
     * Called from asynchronousOnResume and, on a retry, from a timer thread. Each early return
     * calls asynchronousFinishOnResume so the pass still ends and clears the in-progress flag.
     */
    private void sendSignatureRequest() {

        // Clears any signature from an earlier attempt so only a response to this request can
        // satisfy the finish check.
        newParameters.put("signature", null);

        if (newParameters.get("nexon_device_id") == null) {
            NxLogger.error(TAG, "[sendSignatureRequest] nexon device ID does not exist, cannot request signature.");
            asynchronousFinishOnResume();
            return;
        }

        if (!isNewSignatureRequired()) {
            NxLogger.verbose(TAG, "[sendSignatureRequest] New signature not needed for now.");
            asynchronousFinishOnResume();
            return;
        }

        String serverUrl = getServerUrl();

        String url = serverUrl + SIGNATURE_PATH_URL;

        NxLogger.verbose(TAG, "[sendSignatureRequest] Signature URL %s", url);

        if (NxUtils.isNullOrEmptyString(url)) {
            NxLogger.error(TAG, "[sendSignatureRequest] Unable to make signature request, no server URL found for environment %s.", NxActivityManager.getInstance().getOptions().getEnvironment());
            asynchronousFinishOnResume();
            return;
        }

        NxHttpService httpService = NxHttpService.getInstance();

        // Request body is a JSON object holding only the API key from setup and the staged device
        // id.
        Map nestedMap = new HashMap();

        nestedMap.put("api_key", apiKey);

        nestedMap.put("nexon_device_id", (String)newParameters.get("nexon_device_id"));

        JSONObject nestedObject = new JSONObject(nestedMap);

        NxLogger.verbose(TAG, "[sendSignatureRequest] Sending signature request.");

        String jsonString = nestedObject.toString();
        NxLogger.verbose(TAG, "[sendSignatureRequest] nexon_device_id: %s", (String)newParameters.get("nexon_device_id"));

        // Passing this as the handler routes the response to handleSuccessfulHttpTaskCallback or
        // handleFailedHttpTaskCallback.
        httpService.sendPostJson(url, jsonString, this, null);

        // Recorded in whole seconds right after dispatch; the cooldown in isNewSignatureRequired
        // is measured from here.
        lastSigRequestTimestamp = System.currentTimeMillis() / 1000;
    }

    private void setLastEventSentTimestamp(double an_int) {
        synchronized (lastEventSentTimestampLock) {
            this.lastEventSentTimestamp = an_int;
        }
    }

    private void setResumeUpdateInProgress(boolean flag) {
        synchronized (resumeUpdateInProgressLock) {
            resumeUpdateInProgress = flag;
        }
    }

    private void setSessionId(double an_int) {
        synchronized (sessionIdLock) {
            this.sessionId = an_int;
        }
    }

    public double getLastEventSentTimestamp() {
        double an_int;
        synchronized (lastEventSentTimestampLock) {
            an_int = lastEventSentTimestamp;
        }
        return an_int;
    }

    /**
     * Synchronized, so concurrent callers cannot each generate and persist a different UUID. A
     * null or empty stored value counts as missing, and once generated the id is reused for every
     * later call.
     */
    public synchronized String getOrCreateNexonDeviceId() {
        // get from persistent storage if exists, else generate a new one
        String key = "nexon_device_id";

        String nexonDeviceId = NxPersistentStorage.getInstance().getString(key);

        if (NxUtils.isNullOrEmptyString(nexonDeviceId)) {
            NxLogger.info(TAG, "[getOrCreateNexonDeviceId] %s not found in persistent storage. Generating a new one...", key);

            nexonDeviceId = NxUtils.generateUUID();

            NxPersistentStorage.getInstance().putString(key, nexonDeviceId);
        }

        return nexonDeviceId;
    }

    /**
     * Returns the advertising id with type "aaid" when ad tracking is not limited and the id is
     * non-empty; otherwise a persisted UUID with type "custom". getAdvertisingIdInfo blocks while
     * it contacts Play services; on the resume path it runs on the internal queue.
     */
    public synchronized NxPlatformDeviceIdInfo getOrCreatePlatformDeviceIdInfo() {

        String key = "platform_device_id";

        String platformDeviceId = null;
        String platformDeviceIdType = "custom";

        // A missing Play Services library shows up as NoClassDefFoundError; it is only logged, and
        // the advertising id attempt below still runs.
        GoogleApiAvailability googleAPI = null;
        try {
            googleAPI = GoogleApiAvailability.getInstance();
        } catch (NoClassDefFoundError e) {
            NxLogger.error(TAG, "[getOrCreatePlatformDeviceIdInfo] Android project is missing the Google Play Services folder. Unable to check for Google Play Services availability. %s", e.toString());
        }

        if (googleAPI != null) {
            // The availability status is only logged and does not skip the advertising id lookup.
            int result = googleAPI.isGooglePlayServicesAvailable(mainActivity);
            if (result != ConnectionResult.SUCCESS) {
                NxLogger.warn(TAG, "[getOrCreatePlatformDeviceIdInfo] Obtained status code %d for Google Play Services Available", result);

                if (result == ConnectionResult.SERVICE_MISSING) {
                    NxLogger.warn(TAG, "[getOrCreatePlatformDeviceIdInfo] Google Play Services appears to be missing. Ensure in your project that you copied the google-play-services-lib folder into the correct place.");
                }
            }
        }

        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mainActivity.getApplicationContext());

            boolean isLimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();

            // With limited ad tracking the id is left null, which forces the custom path below.
            if (!isLimitAdTrackingEnabled)
                platformDeviceId = adInfo.getId();

            if (platformDeviceId == null || platformDeviceId.isEmpty()) {

                NxLogger.warn(TAG, "[getOrCreatePlatformDeviceIdInfo] Unable to retrieve platform ID, using custom ID as platform device ID.");

                // Reusing the stored custom id keeps the same platform id across launches; a UUID
                // is generated only when none is stored.
                platformDeviceId = NxPersistentStorage.getInstance().getString(key);
                if (platformDeviceId == null || platformDeviceId.isEmpty()) {
                    platformDeviceId = NxUtils.generateUUID();
                    NxPersistentStorage.getInstance().putString(key, platformDeviceId);
                }
            } else {
                platformDeviceIdType = "aaid";
            }

            NxLogger.info(TAG, "[getOrCreatePlatformDeviceIdInfo] Platform Device ID: %s, Type: %s isLimitAdTrackingEnabled: %b", platformDeviceId, platformDeviceIdType, isLimitAdTrackingEnabled);

        } catch (IOException e) {
            NxLogger.error(TAG, "[getOrCreatePlatformDeviceIdInfo] Error obtaining Platform ID: %s.", e.getMessage());
        } catch (GooglePlayServicesNotAvailableException e) {
            NxLogger.error(TAG, "[getOrCreatePlatformDeviceIdInfo] Error, Google Play Services not available: %s.", e.getMessage());
        } catch (GooglePlayServicesRepairableException e) {
            NxLogger.error(TAG, "[getOrCreatePlatformDeviceIdInfo] Error, Google Play Services Repairable exception: %s.", e.getMessage());
        } catch (Exception e) {
            NxLogger.error(TAG, "[getOrCreatePlatformDeviceIdInfo] Error, Unexpected error exception: %s.", e.getMessage());
        }

        // Covers the exception paths, where the custom fallback inside the try block was never
        // reached.
        if (platformDeviceId == null || platformDeviceId.isEmpty()) {
            platformDeviceId = NxPersistentStorage.getInstance().getString(key);
            if (platformDeviceId == null || platformDeviceId.isEmpty()) {
                platformDeviceId = NxUtils.generateUUID();
                NxPersistentStorage.getInstance().putString(key, platformDeviceId);
            }
        }

        return new NxPlatformDeviceIdInfo(platformDeviceId, platformDeviceIdType);
    }

    /**
     * Returns the published map itself, not a copy; it stays empty until the first complete resume
     * pass, apart from ids added by the store methods.
     */
    public Map<String, Object> getParameters() {
        return currentParameters;
    }

    public double getSessionId() {
        double an_int;
        synchronized (sessionIdLock) {
            an_int = sessionId;
        }
        return an_int;
    }

    /**
     * Same value as getOrCreateNexonDeviceId, including generating and persisting one on first
     * use.
     */
    public String getUUID() {
        return getOrCreateNexonDeviceId();
    }

    /**
     * No retry on failure: the pass ends without a signature, so nothing is published.
     */
    @Override
    public void handleFailedHttpTaskCallback(NxHttpTask httpTaskObject) {
        NxLogger.error(TAG, "HTTP signature request failed. Status code: %d", httpTaskObject.getStatusCode());
        asynchronousFinishOnResume();
    }

    /**
     * Outcomes: 200 with a non-empty "sig" stages it; 200 without the key throws JSONException and
     * only logs; 503 or an invalid task schedules a retry; any other status ends the pass
     * unsigned.
     */
    @Override
    public void handleSuccessfulHttpTaskCallback(NxHttpTask httpTaskObject) {
        String signatureURL = getServerUrl() + SIGNATURE_PATH_URL;
        // A response for any other URL is ignored and does not end the current pass.
        if (!httpTaskObject.getTaskUrl().equalsIgnoreCase(signatureURL))
            return;

        boolean requeueSignatureRequest = false;

        if (httpTaskObject.isValid()) {
            if (httpTaskObject.getStatusCode() == 200) {
                String callResponse = httpTaskObject.getStringBody();

                try {
                    JSONObject jsonResponse = new JSONObject(callResponse);

                    // getString throws when "sig" is absent, so a missing key lands in the catch
                    // block.
                    String signature = jsonResponse.getString("sig");

                    if (signature != null && !signature.isEmpty()) {

                        newParameters.put("signature", signature);

                        NxLogger.verbose(TAG, "[handleHttpTaskCallback] Signature: %s", signature);
                    } else {
                        NxLogger.error(TAG, "[handleHttpTaskCallback] Signature was null or empty.");
                    }

                } catch (JSONException e) {
                    NxLogger.error(TAG, "[handleHttpTaskCallback] Error extracting signature from JSON object %s.", e.getMessage());
                }

            } else {
                NxLogger.error(TAG, "[handleHttpTaskCallback] Got Non 200 status code %d for signature request.", httpTaskObject.getStatusCode());
                NxLogger.error(TAG, "[handleHttpTaskCallback] Body response:\n" + httpTaskObject.getStringBody());

                // Only 503 schedules a retry among non-200 statuses.
                if (httpTaskObject.getStatusCode() == 503) {
                    requeueSignatureRequest = true;
                }
            }

        } else {
            requeueSignatureRequest = true;
        }

        if (requeueSignatureRequest) {
            // Each retry creates a new Timer with its own thread. The timer fires at least 15000
            // ms after the recorded request second, so the cooldown check passes when
            // sendSignatureRequest reruns.
            Timer timerObj = new Timer();
            TimerTask timerTaskObj = new TimerTask() {
                @Override
                public void run() {
                    sendSignatureRequest();
                }
            };
            timerObj.schedule(timerTaskObj, SIGNATURE_REQUEST_COOLDOWN_SECS * 1000);
        } else {
            asynchronousFinishOnResume();
        }
    }

    public boolean isReady() {
        return isReady;
    }

    /**
     * Two checks of the flag: the unlocked read is a fast exit, and the second read under
     * resumeLock keeps two concurrent callers from both queuing a pass.
     */
    public void onResume() {

        // The pass reads configuration values, so it is skipped without setting the flag, and a
        // later onResume can start it.
        if (!NxConfigurationManager.getInstance().isReady()) {
            NxLogger.verbose(TAG, "[onResume] NxConfigurationManager not ready yet. Cannot perform resume for NxSDKGeneratedValues.");
            return;
        }

        if (getResumeUpdateInProgress()) {
            NxLogger.verbose(TAG, "[onResume] Resume update already in progress.");
        } else {

            synchronized (resumeLock) {

                if (getResumeUpdateInProgress()) {
                    NxLogger.verbose(TAG, "[onResume] Resume update already in progress.");
                    return;
                }

                setResumeUpdateInProgress(true);

                internalQueue.add(new Runnable() {
                    @Override
                    public void run() {
                        asynchronousOnResume();
                    }
                });
            }
        }
    }

    /**
     * Stores the activity, API key and options that the resume path reads, then starts the first
     * pass at once.
     */
    public void setup(Activity activity, String str, NxSignalOptions nxSignalOptions) {
        mainActivity = activity;
        apiKey = str;
        signalOptions = nxSignalOptions;

        onResume();
    }

    /**
     * Persists the id, updates the published map at once, and reports a "launch_f" event with
     * launch type LOGIN; a null id is ignored. The stored value is copied into the staged map at
     * the end of every later pass.
     */
    public void storeDeveloperPlayerId(String str) {
        if (str != null) {
            NxPersistentStorage.getInstance().putString("developer_player_id", str);

            currentParameters.put("developer_player_id", str);

            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("launch_type", NxLaunchType.LOGIN.toString());
            NxSignal.reportCustomEvent("launch_f", hashMap, null);
        }
    }

    /**
     * Stored as text by concatenation; for example 12.5 becomes "12.5" and 1.0E9 becomes "1.0E9",
     * both of which Double.parseDouble reads back in the constructor.
     */
    public void storeLastEventSentTimestamp(double an_int) {
        setLastEventSentTimestamp(an_int);
        NxPersistentStorage.getInstance().putString("last_event_sent_timestamp", "" + getLastEventSentTimestamp());
    }

    /**
     * Same flow as storeDeveloperPlayerId, under the "npsn" key.
     */
    public void storeNPSN(String str) {
        if (str != null) {
            NxPersistentStorage.getInstance().putString("npsn", str);

            currentParameters.put("npsn", str);

            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("launch_type", NxLaunchType.LOGIN.toString());
            NxSignal.reportCustomEvent("launch_f", hashMap, null);
        }
    }

    /**
     * Saved as text under "session_id", which the constructor reads back after the legacy
     * migration.
     */
    public void storeSessionId(double an_int) {
        setSessionId(an_int);
        NxPersistentStorage.getInstance().putString("session_id", "" + getSessionId());
    }
}
