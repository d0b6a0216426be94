/*
 * Process-wide singleton, a one-constant enum, holding the device, app and session data that log
 * records carry, plus the key names those records use. initialize() fills most fields. It resolves
 * the mid from preferences, stores the caller's map with the mid written back, and loads the
 * machine id, local IPv4 address, package name, carrier and resource user identifier, then sets
 * the init flag. loadADID and loadSystemInfo are separate calls that fill the ad id and the
 * device, OS and app version fields. getSequenceNo hands out increasing numbers from 1, and
 * checkAndSetOnlyOnceType marks types that may be logged once per process.
 */
package com.callalin.nexonanalyticssdk.core;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.callalin.nexonanalyticssdk.feature.systemsnapshot.NxSystemInfo;
import com.callalin.nexonanalyticssdk.storage.NxSharedPreference;
import com.callalin.nexonanalyticssdk.util.NxLogcat;
import com.callalin.nexonanalyticssdk.util.NxUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public enum NxLogInfo {
	INSTANCE;
	public final static String KEY_APPID = "appid";
	public final static String KEY_MID = "mid";
	public final static String KEY_CLIENT_IP_ADDRESS = "ipaddress";
	public final static String KEY_SEQUENCE_NO = "sequenceno";
	public final static String KEY_COMMENT = "comment";
	public final static String KEY_FUNNEL_STAGE_NAME = "funnelstagename";
	public final static String KEY_PREV_STAGE_CODE = "prevStage";
	public final static String KEY_CURRENT_STEP = "currentstep";
	public final static String KEY_SESSION_ID = "sessionid";
	public final static String KEY_ERROR_CODE = "errorCode";
	public final static String KEY_TIME_SYNC = "timesync";
	public final static String KEY_STAGE_CODE = "stage";
	public final static String KEY_FUNNEL_INFO = "funnelinfo";
	public final static String KEY_ADID = "adid";
	public final static String KEY_UUID = "uuid";
	public final static String KEY_UUID2 = "uuid2";
	public final static String KEY_SERVICE_ID = "serviceid";
	public final static String KEY_CREATE_DATE = "createdate";
	public final static String KEY_CARRIERNAME = "carriername";
	public final static String KEY_COUNTRYNAME = "countryname";
	public final static String KEY_OSNAME = "osname";
	public final static String KEY_OSTYPE = "ostype";
	public final static String KEY_APPLOCALE = "applocale";
	public final static String KEY_DEVICENAME = "devicename";
	public final static String KEY_APPVERSIONCODE = "appversioncode";
	public final static String KEY_APPVERSION = "appversion";
	public final static String KEY_VERSION = "version";
	public final static String KEY_LOG_TYPE = "type";

	//type constants
	public final static String KEY_INFO_USER_TYPE = "Info_User";
	public final static String KEY_DEV_LOG_TYPE = "NXLog_DevLog";
	public final static String KEY_STABILITY_TYPE = "stability";
	public final static String KEY_INITIALIZE_TYPE = "initialize";
	public final static String KEY_MOBILE_FUNNEL_TYPE = "Mobile_Funnel";

	public final static String VALUE_DEFAULT_TYPE = "log";

	public final static String KEY_EXTERNAL_PERIOD = "external_period";
	public final static String KEY_EXTERNAL_TIMEUNIT = "external_timeunit";

	public final static String KEY_DEV_LEVEL = "level";
	public final static String KEY_DEV_MESSAGE = "message";
	public final static String KEY_CREATE_UP_TIME = "createUpTime";

	public final static String VALUE_NXLOG_VERSION = "1.0.0";
	public final static String VALUE_DEFAULT_CREATE_DATE = "YYYY-MM-DDTHH:MM:SS.SSSZ";
	public final static String VALUE_DEFAULT_TIME_SYNC = "XXXXX";
	public final static String VALUE_NEXON_ANALYTICS_SDK_VERSION = "2.3.9.1";
	public final static int VALUE_STAGE_INVALID_CODE = -9999;
	public final static int VALUE_EXECUTION_STAGE = 4;

	public final static String VALUE_OSTYPE_ANDROID = "2";

	public final static String KEY_NULL_TYPE  = "null_type";

	public static final String ONLYONCE_PRE_TAG = "OncePerKeyLog_";

	private String appId;
	private String mid;
	private String uuid2;
	private boolean timeSync;
	private boolean enterGameScreen;
	private boolean initLogInfo;
	private int prevStage = -3;

	private long currentLogKey;
	/**
	 * Keeps this value if loadADID never succeeds, because a failed lookup leaves adid unchanged.
	 */
	private String adid = "NotLoaded";
	private String carrierName;
	private String clientIPAddress;
	private String serviceId;
	/**
	 * Created lazily by getSequenceNo, so the first number handed out is 1.
	 */
	private AtomicLong sequenceNo = null;
	private String ostype = VALUE_OSTYPE_ANDROID;
	private int devLogLevel = 99999;
	private String resourceUserIdentifier;
	private String toyVersion;

	private Map<String, Object> gameClientInfo;
	private String logServer;
	private String deviceName;
	private String osName;
	private String appVersion;
	private long appVersionCode;

	/**
	 * Static and never cleared in this class, so a type stays marked for the life of the process.
	 */
	private static Set<String> onceTypeContainer = new HashSet<>();

	private NxSharedPreference sharedPreference;

	public static NxLogInfo getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context, Map<String, Object> gameViewData) {
		// The cast expects the mid entry to be a String or absent. gameViewData must be mutable
		// because the resolved mid is written back into it. The same map is then kept as game
		// client info, so later changes by the caller are visible through getGameClientInfo.
		String testMid = (String) gameViewData.get(KEY_MID);
		// A mid already stored in preferences wins over the one passed in; the passed one is only
		// used when nothing is stored.
		String myMid = midForDevice(context, testMid);
		gameViewData.put(KEY_MID, myMid);
		this.mid = myMid;
		setGameClientInfo(gameViewData);
		uuid2 = NxUtils.loadMachineId(context);
		clientIPAddress = NxUtils.getLocalIpV4Address();
		appId = context.getApplicationContext().getPackageName();
		carrierName = loadCarrierName(context);
		// The boolean result is ignored. When the file is missing, resourceUserIdentifier stays as
		// it was, null on a first run.
		loadResourceUserIdentifier();
		setInitLogInfo(true);
	}

	public String loadADID(Context context) {
		try {
			// getAdvertisingIdInfo blocks and throws if called on the main thread. Any exception
			// is caught, and the previous adid, "NotLoaded" by default, is returned.
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
			adid = adInfo.getId();
			NxLogcat.w("load Adid : " + adid);

		} catch (Exception e) {
			NxLogcat.e("loadADID, Exception : " + e.getMessage());
		}
		return adid;
	}

	public String loadCarrierName(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String carrierName = manager.getNetworkOperatorName();
		String simOperator = manager.getSimOperator();
		// Without a SIM operator the carrier name is blanked, so a network name seen with no SIM
		// is not reported.
		if(null ==simOperator || simOperator.isEmpty()){
			carrierName = "";
		}
		NxLogcat.i("This phone Carrier name : " + carrierName + ", sim : " + simOperator);
		return carrierName;
	}

	public boolean loadResourceUserIdentifier() {
		String path = null;
		BufferedReader bufferedReader = null;
		boolean returnValue = false;

		try {
			Context context = NxContextManager.getInstance().getContext();
			try {
				// getExternalFilesDir returns null when external storage is unavailable. The
				// resulting NullPointerException returns false, while an IOException from
				// getCanonicalPath falls to the catch below.
				path = context.getExternalFilesDir(null).getCanonicalPath();
				path += "/resources";
			} catch (NullPointerException e) {
				NxLogcat.e("NxLogInfo.loadResourceUserIdentifier(), path : " + path + ", error : " + e.toString());
				return false;
			}

			//Primary resource file; its first line is the path of the identifier file
			File primaryResourceData = new File(path);
			// Two-step lookup: the first line of the resources file names another file, whose
			// first line becomes resourceUserIdentifier. The method returns true whenever the
			// resources file exists, even if the named file is missing or empty; an empty named
			// file sets the identifier to null.
			if (primaryResourceData.exists()) {
				bufferedReader = new BufferedReader(new FileReader(primaryResourceData));
				String message = bufferedReader.readLine();
				// readLine gives null on an empty file, and new File(null) throws
				// NullPointerException, so an empty path, which never exists, is used instead.
				File resourcePath = new File(null == message ? "" : message);
				if (resourcePath.exists()) {
					// Closes the first reader before the variable is reused, since the finally
					// block closes only the last reader assigned.
					NxUtils.close(bufferedReader);
					bufferedReader = new BufferedReader(new FileReader(resourcePath));
					resourceUserIdentifier = bufferedReader.readLine();
				}
				returnValue = true;
			} else {
				NxLogcat.i("Resource identifier file is not exist!");
			}
		} catch (FileNotFoundException e) {
			NxLogcat.e("NxLogInfo.loadResourceUserIdentifier(), " + e.toString());
		} catch (IOException e) {
			NxLogcat.e("NxLogInfo.loadResourceUserIdentifier(), " + e.toString());
		} finally {
			NxUtils.close(bufferedReader);
		}

		return returnValue;
	}

	public String midForDevice(Context context, String mid) {
		// A new preference helper is created on every call and kept in the field.
		sharedPreference = new NxSharedPreference();
		String myUUID = sharedPreference.getUuidInNxPreference(context);
		// "isNotExist" is what the preference lookup yields when no mid is stored. Only then is a
		// mid chosen and saved, so later runs reuse it.
		if (myUUID.equals("isNotExist")) {
			if (null != mid) {
				myUUID = mid;
				NxLogcat.d("UUID is not exist In preference!");
			} else {
				// With neither a stored nor a passed mid, a new UUID is generated and persisted.
				myUUID = NxUtils.generateUUID();
			}
			sharedPreference.setDataInNxPreference(context, KEY_MID, myUUID);
		}
		return myUUID;
	}

	public void loadSystemInfo() {
		NxSystemInfo systemInfo = NxSystemInfo.getInstance();
		deviceName = systemInfo.getDeviceName();
		osName = systemInfo.getOsName();
		appVersionCode = systemInfo.getVersionCode();
		appVersion = systemInfo.getVersionName();
	}

	//returns true only the first time a type is added
	public static boolean checkAndSetOnlyOnceType(String type) {
		// Set.add returns false for a type already present: the first "A" gives true, the second
		// gives false.
		return onceTypeContainer.add(type);
	}

	public void setPrevStage(int prevStage) {
		this.prevStage = prevStage;
	}

	public int getPrevStage() {
		return prevStage;
	}

	//sequenceNo increases within one execution
	public synchronized long getSequenceNo() {
		// synchronized makes the null check and creation atomic, so concurrent first callers share
		// one counter. incrementAndGet on 0 makes the first result 1.
		if (null == sequenceNo) {
			sequenceNo = new AtomicLong(0);
			sequenceNo.set(0);
			NxLogcat.d("Set sequenceNo 0");
		}
		return sequenceNo.incrementAndGet();
	}

	public String getToyVersion() {
		return toyVersion;
	}

	public void setToyVersion(String toyVersion) {
		this.toyVersion = toyVersion;
	}
	
	public String getAdid() {
		return adid;
	}

	public String getMid() {
		return mid;
	}

	public String getUuid2() {
		return uuid2;
	}

	public String getClientIPAddress() {
		return clientIPAddress;
	}

	public long getCurrentLogKey() {
		return currentLogKey;
	}

	public void setCurrentLogKey(long currentLogKey) {
		this.currentLogKey = currentLogKey;
	}

	/**
	 * Returns the map given to initialize itself, so edits through either reference are shared.
	 */
	public Map<String, Object> getGameClientInfo() {
		return gameClientInfo;
	}

	/**
	 * Writes the same field as setClientIPAddress.
	 */
	public void setIpAdress(String ipAdress) {
		this.clientIPAddress = ipAdress;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public long getAppVersionCode() {
		return appVersionCode;
	}

	public String getOsName() {
		return osName;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getLogServer() {
		return logServer;
	}

	public void setLogServer(String logServer) {
		this.logServer = logServer;
	}

	public void setUuid2(String uuid2) {
		this.uuid2 = uuid2;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setClientIPAddress(String clientIPAddress) {
		this.clientIPAddress = clientIPAddress;
	}

	/**
	 * A supplied counter continues from its own current value. Passing null makes the next
	 * getSequenceNo start again at 1.
	 */
	public void setSequenceNo(AtomicLong sequenceNo) {
		this.sequenceNo = sequenceNo;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setAppVersionCode(long appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setGameClientInfo(Map<String, Object> gameClientInfo) {
		this.gameClientInfo = gameClientInfo;
	}

	public int getDevLogLevel() {
		return devLogLevel;
	}

	public void setDevLogLevel(int level) {
		this.devLogLevel = level;
	}

	public boolean isTimeSync() {
		return timeSync;
	}

	public void setTimeSync(boolean timeSync) {
		this.timeSync = timeSync;
	}

	public String getResourceUserIdentifier() {
		return this.resourceUserIdentifier;
	}

	public void setResourceUserIdentifier(String resourceUserIdentifier) {
		this.resourceUserIdentifier = resourceUserIdentifier;
	}

	public String getCarrierName() {
		return carrierName;
	}

	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}

	public boolean isEnterGameScreen() {
		return enterGameScreen;
	}

	public void setEnterGameScreen(boolean enterGameScreen) {
		this.enterGameScreen = enterGameScreen;
	}

	public boolean isInitLogInfo() {
		return initLogInfo;
	}

	public void setInitLogInfo(boolean initLogInfo) {
		this.initLogInfo = initLogInfo;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getOstype() {
		return ostype;
	}

	public void setOstype(String ostype) {
		this.ostype = ostype;
	}
}
