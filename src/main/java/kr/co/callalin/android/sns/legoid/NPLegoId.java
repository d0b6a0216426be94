/*
 * Authentication plugin that holds every login, logout and user-info call until a one-time
 * endpoint configuration has finished. Each of those public methods wraps its work in a
 * LegoIdRequest subclass. The request's execute() reads the shared endpointConfigStatus and then
 * either runs doJob() at once, rejects the call while configuration is running, or starts
 * configuration and runs doJob() once it succeeds. Login runs on the activity's UI thread and
 * obtains a login result, then fetches an access token; the user id from the login JSON and the
 * token are combined into one result bundle. The token-only queries (getAccessToken, isConnect,
 * isConnected) skip configuration and call the NPLegoIdAccessToken singleton directly. The
 * constructor seeds that singleton with the plugin's preferences, so it must run before any
 * no-argument getInstance() call if the stored token is to be loaded.
 */
package kr.co.callalin.android.sns.legoid;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import java.util.concurrent.atomic.AtomicInteger;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.legoid.request.NPLegoIdReqeustManager;
import kr.co.callalin.mdev.locale.NXLocale;
import kr.co.callalin.mdev.log.NXLog;
import kr.co.callalin.mdev.util.NXStringUtil;
import kr.co.callalin.npaccount.NXToyLocaleManager;

import org.json.JSONException;
import org.json.JSONObject;

public class NPLegoId extends NPAuthPlugin {

	// endpoint configuration status.
	public static final int LEGO_CONFIG_STATUS_COMPLETED = 0;
	public static final int LEGO_CONFIG_STATUS_IN_PROGRESS = 1;
	/**
	 * FAILED is also the starting state set in the constructor, so the first configured request of
	 * any kind triggers endpoint configuration.
	 */
	public static final int LEGO_CONFIG_STATUS_FAILED = 2;

	// define of error codes
	public static final int CODE_INVALID_ARGS = 10005; // INVALID ARGS
	public static final int CODE_NETWORK_TIMEOUT = 10008; // network
	
	/**
	 * The codes from 90900 up are returned to listeners by this plugin and by NPLegoIdAccessToken.
	 */
	public static final int CODE_LEGOID_NOT_SUPPORT_ERROR= 90900; // not support error
	public static final int CODE_LEGOID_COMMON_RESPONSE_ERROR= 90901;
	public static final int CODE_LEGOID_CONFIGURATOR_FAILED= 90902; // configurator call failed
	public static final int CODE_LEGOID_CONFIGURATOR_CANCELED= 90903; // configurator call canceled
	public static final int CODE_LEGOID_CONFIGURATOR_IN_PROGRESS = 90904; // configurator process is in progress .
	public static final int CODE_LEGOID_LOGIN_LOAD_URL_ERROR = 90905; // lego url load error
	public static final int CODE_LEGOID_USER_CANCELED= 90906; // login canceled
	public static final int CODE_LEGOID_LOGOUT_CANCELED= 90907; // logout canceled lego
	public static final int CODE_LEGOID_GET_ACCESS_TOKEN_FAILED= 90908; // get access Token failed lego
	public static final int CODE_LEGOID_GET_COOKIES_FAILED= 90909; // get cookies
	public static final int CODE_LEGOID_GET_USERINFO_FAILED= 90910; // get user info failed lego
	
	// name of LEGO authentication sns service
	public static final String SERVICE_NAME = "legoid";

	// lego related valuables. 
	protected AtomicInteger endpointConfigStatus;
	
	/**
	 * Read from manifest meta-data; passed to the endpoint configurator and used as the last path
	 * segment of the token URL.
	 */
	private String experience;
	/**
	 * Read from manifest meta-data; setLocaleOfEnvironment() replaces any "%s" in it in place, so
	 * later inits find no placeholder and keep the first substituted locale.
	 */
	private String environment;
	
	/**
	 * Set on every login() call and read later by LoginRequest.doJob(), which may run only after
	 * configuration finishes, so a newer login call replaces the activity an older pending request
	 * will use.
	 */
	private Activity activity;
		
	/**
	 * Throws if the package info cannot be read or either meta-data value is reported null by
	 * NXStringUtil.isNull, so a plugin instance always has both values.
	 */
	public NPLegoId(Context applicationContext) throws Exception {
		super(applicationContext);
		
		try {
			ApplicationInfo appInfo = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
			environment = appInfo.metaData.getString("LEGO_ENVIRONMENT");			
			experience = appInfo.metaData.getString("LEGO_EXPERIENCE");
			
			// Starts in FAILED rather than COMPLETED so the first request goes through init().
			endpointConfigStatus = new AtomicInteger();
			endpointConfigStatus.set(LEGO_CONFIG_STATUS_FAILED);
			
			// Creates the token singleton with this plugin's preferences so any saved token is
			// loaded; later getInstance() calls ignore their argument.
			NPLegoIdAccessToken.getInstance(getPref());
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			throw new Exception("Check LEGO_ENVIRONMENT, LEGO_EXPRIENCE meta-data in AndroidManifest.xml file!");
		}
		
		if(NXStringUtil.isNull(environment)){
			throw new Exception("Check LEGO_ENVIRONMENT meta-data in AndroidManifest.xml file!");
		}
		
		if(NXStringUtil.isNull(experience)){
			throw new Exception("Check LEGO_EXPRIENCE meta-data in AndroidManifest.xml file!");
		}
	}

	/**
	 * Base for the configured requests: the subclass supplies doJob(), and execute() decides
	 * whether it runs now, after configuration, or not at all.
	 */
	private abstract class LegoIdRequest {
		protected NPAuthListener listener;
		
		public LegoIdRequest(NPAuthListener listener) {
			this.listener = listener;
		}

		public void execute() {
			// The status is read once, and the switch acts on that snapshot.
			int tempInt = endpointConfigStatus.get();
			switch(tempInt){
			case LEGO_CONFIG_STATUS_COMPLETED:
				doJob();
				break;
			case LEGO_CONFIG_STATUS_IN_PROGRESS:
				// A request arriving during configuration is rejected, not queued; the caller must
				// retry after configuration finishes.
				handleResult(CODE_LEGOID_CONFIGURATOR_IN_PROGRESS, "Endpoint configration is not complete. try later.", null);
				break;
			default: 
				// Covers FAILED, which is both the initial state and the state after a failed
				// configuration, so each call after a failure retries configuration.
				init();
				break;
			}			
		}
				
		public void init(){
			// Marked in progress before the configurator starts, so requests arriving meanwhile
			// get CODE_LEGOID_CONFIGURATOR_IN_PROGRESS instead of starting a second configuration.
			endpointConfigStatus.set(LEGO_CONFIG_STATUS_IN_PROGRESS);
			
			// Locale substitution must happen before environment is handed to the configurator.
			setLocaleOfEnvironment();
			NPLegoIdReqeustManager.getInstance().executeEndpointConfigurator(applicationContext, experience, environment, new NPAuthListener() {
				@Override
				public void onResult(int errCode, String errString, Bundle data) {
					// On failure the status returns to FAILED and the configurator's own code and
					// message reach the listener, without doJob() running.
					if(errCode != 0){
						endpointConfigStatus.set(LEGO_CONFIG_STATUS_FAILED);
						if (listener != null)
							listener.onResult(errCode, errString, null);
					}
					else{
						endpointConfigStatus.set(LEGO_CONFIG_STATUS_COMPLETED);
						// Only the request that triggered configuration continues here; requests
						// rejected during configuration are not replayed.
						doJob();
					}
				}
			});
			
			
		}
		
		public abstract void doJob();
			
		/**
		 * The listener may be null, in which case results are dropped.
		 */
		protected void handleResult(int errCode, String errString, Bundle data) {
			if (listener != null)
				listener.onResult(errCode, errString, data);
		}
	}

	private class GetUserInfoRequest extends LegoIdRequest {
		public GetUserInfoRequest(NPAuthListener listener) {
			super(listener);
		}

		@Override
		public void doJob() {
			try {
				// The manager's code, message and data go to the listener unchanged; a thrown
				// exception becomes CODE_LEGOID_NOT_SUPPORT_ERROR.
				NPLegoIdReqeustManager.getInstance().getCurrentUser(applicationContext, new NPAuthListener() {
					@Override
					public void onResult(int errCode, String errString, Bundle data) {
						handleResult(errCode, errString, data);
					}
				});
			} catch (Exception e) {
				NXLog.error("getUserInfo exception:" + e.getMessage());
				handleResult(CODE_LEGOID_NOT_SUPPORT_ERROR, e.getMessage(), null);
			}
		}
	}

	private class LogoutRequest extends LegoIdRequest {
		public LogoutRequest(NPAuthListener listener) {
			super(listener);
		}

		@Override
		public void doJob() {
			try {
				// Same forwarding as GetUserInfoRequest: the manager's result passes through
				// unchanged, and an exception maps to CODE_LEGOID_NOT_SUPPORT_ERROR.
				NPLegoIdReqeustManager.getInstance().logout(applicationContext, new NPAuthListener() {
					@Override
					public void onResult(int errCode, String errString, Bundle data) {
						handleResult(errCode, errString, data);
					}
				});
			} catch (Exception e) {
				NXLog.error("logoutLegoId exception:" + e.getMessage());
				handleResult(CODE_LEGOID_NOT_SUPPORT_ERROR, e.getMessage(), null);
			}
		}
	}

	private class LoginRequest extends LegoIdRequest {
		/**
		 * Created in login() on the UI thread, so handleLoginResult() delivers every login outcome
		 * on that thread.
		 */
		private Handler handler;
		public LoginRequest(NPAuthListener listener) {
			super(listener);
		}

		@Override
		public void doJob() {
			// doJob() may be called from the configurator's callback thread, so login is moved
			// onto the activity's UI thread before the Handler is created.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					login();
				}
			});
		}
		
		private void login(){
			try {
				// Created before the manager's login call because every path through
				// handleLoginResult() posts through it.
				handler = new Handler();
				
				NPLegoIdReqeustManager.getInstance().login(activity, new NPAuthListener() {
					@Override
					public void onResult(int errCode, String errString, Bundle data) {
						if(errCode != 0){
							handleLoginResult(errCode, errString, data);
						}
						else{
							// The raw login result string is kept and parsed as JSON only after
							// the token request succeeds.
							String loginResult = data.getString("key_legoId_login_result");
							doLogin(loginResult);
						}
					}
				});
			} catch (Exception e) {
				NXLog.error("loginLegoId exception:" + e.getMessage());
				handleLoginResult(CODE_LEGOID_NOT_SUPPORT_ERROR, e.getMessage(), null);
			}
		}
		
		private void doLogin(final String loginResult){
			// The token is requested only after a successful login; a cached token is returned
			// without any network call.
			NPLegoIdAccessToken.getInstance().requestAccessToken(experience, new NPAuthListener() {
				@Override
				public void onResult(int errCode, String errString, Bundle data) {
					if(errCode != 0){
						handleLoginResult(errCode, errString, data);
					} else {
						String userId = null;
						
						try {
							// Expects a body such as {"Data":{"PublicUserId":"u1"}}; a missing
							// object or key throws, and the error is reported with code 90202.
							JSONObject loginRespJson = new JSONObject(loginResult);
							JSONObject dataObj = loginRespJson.getJSONObject("Data");
							userId = dataObj.getString("PublicUserId");
						} catch (JSONException e) {
							NXLog.info("handleLoginResult, :" + e.toString());
							handleLoginResult(90202, e.toString(), null);
							return;
						}
						String accesToken = data.getString("KEY_ACCESSTOKEN");
						// Both values are required: with userId "u1" but no token, the listener
						// gets 90202 rather than a partial bundle.
						if(NXStringUtil.isNull(userId) || NXStringUtil.isNull(accesToken)){
							NXLog.info("key field is invalid!.. => userId:"+userId +"  accessToken is null:" + NXStringUtil.isNull(accesToken));
							handleLoginResult(90202, "userId or accessToken is invalid", null);
						}
						else{
							NXLog.info("doLogin, userId:"+userId);
							// The success bundle carries the user id, the service name and the
							// token.
							Bundle bundle = new Bundle();
							bundle.putString("KEY_ID", userId);
							bundle.putString("KEY_SNS_NAME", SERVICE_NAME);
							bundle.putString("KEY_ACCESSTOKEN", accesToken);
							
							handleLoginResult(0, "success", bundle);
						}
					}
				}
			});
		}
		
		/**
		 * Every login outcome, whether success, login failure or token failure, reaches the
		 * listener through this method on the handler's thread.
		 */
		private void handleLoginResult(final int errorcode, final String errorMessage, final Bundle bundle){
			handler.post(new Runnable() {
				@Override
				public void run() {
					handleResult(errorcode, errorMessage, bundle);
				}
			});
		}
	}

	/**
	 * login to lego
	 */
	@Override
	public void login(final Activity activity, final NPAuthListener listener) {
		// A null activity is rejected at once, without touching configuration state.
		if(activity == null){
			if(listener != null)
				listener.onResult(CODE_INVALID_ARGS, "activity param is null", null);
			return;
		}
		
		this.activity = activity;
		LoginRequest req = new LoginRequest(listener);
		req.execute();
	}

	/**
	 * disconnect to lego
	 */
	@Override
	public void logout(Context current, NPAuthListener listener) {
		LogoutRequest req = new LogoutRequest(listener);
		req.execute();
	}

	@Override
	public void getUserInfo(Context current, NPAuthListener listener) {
		GetUserInfoRequest req = new GetUserInfoRequest(listener);
		req.execute();		
	}

	@Override
	public void getFriends(Context current, boolean next, NPAuthFriendsListener listener) {
		// Friend lists are not offered, so this always reports 90200 with no data and does no
		// configuration.
		if (listener != null) {
			listener.onResult(90200, "not support", false, null);
		}
	}

	/**
	 * get token access_token from lego
	 */
	@Override
	public void getAccessToken(Context current, final NPAuthListener listener) {
		// Without a listener nothing is requested, because the result would have nowhere to go.
		if(listener == null){
			NXLog.info("getAccessToken, listener is null!");
			return;
		}
		
		// Does not go through endpoint configuration; on success the token is repackaged together
		// with the service name.
		NPLegoIdAccessToken.getInstance().requestAccessToken(experience, new NPAuthListener() {
			@Override
			public void onResult(int errCode, String errString, Bundle data) {
				if(errCode != 0){
					listener.onResult(errCode, errString, data);
				}
				else{
					String accessToken = data.getString("KEY_ACCESSTOKEN");
					
					Bundle lastData = new Bundle();
					lastData.putString("KEY_SNS_NAME", SERVICE_NAME);
					lastData.putString("KEY_ACCESSTOKEN", accessToken);
					
					listener.onResult(0, "success", lastData);
				}
			}
		});	
	}

	@Override
	public void isConnect(Context current, final NPAuthListener listener) {
		if(listener == null){
			NXLog.info("isConnect, listener param is null");
			return;
		}
		
		// Connected means a token request succeeded, from the cache or over the network, so this
		// call may trigger cookie and token fetches.
		NPLegoIdAccessToken.getInstance().requestAccessToken(experience, new NPAuthListener() {
			@Override
			public void onResult(int errCode, String errString, Bundle data) {
				if(errCode != 0){					
					listener.onResult(errCode, "not connected", null);
				}
				else{
					listener.onResult(0, "connected", null);
				}
			}
		});		
	}
	
	@Override
	public boolean isConnected() {
		// Checks only the in-memory token, with no network call, so it can be false even when
		// isConnect() would succeed.
		String accessToken = NPLegoIdAccessToken.getInstance().getAccessToken();
		return NXStringUtil.isNotNull(accessToken);
	}
	
	/**
	 * get current service name of auth sns
	 */
	@Override	
	public String getServiceName() {
		return SERVICE_NAME;
	}
	
	/**
	 * set locale of environment string
	 */
	private void setLocaleOfEnvironment(){
		NXLog.debug("original lego environment:"+ environment);
		// Only an environment containing "%s" is changed; without a locale manager the placeholder
		// becomes "en-us".
		if(environment.contains("%s")){
			NXToyLocaleManager toyLocaleManager = NXToyLocaleManager.getInstance();
			if(toyLocaleManager == null){
				environment = environment.replace("%s", "en-us");
				NXLog.debug("default lego environment:"+ environment);
			} else {
				NXLocale.LOCALE localeCode = toyLocaleManager.getLocale();
				NXLog.debug("current toy localeCode:" + localeCode.getLocaleCode());				
				String convertedCode = toLegoLocaleCode(localeCode);				
				environment = environment.replace("%s", convertedCode);
				NXLog.debug("final lego environment:"+ environment);
			}
		}
	}
	
	/**
	 * convert mdev locale -> lego locale code
	 * @param localeCode
	 * @return lego locale code
	 */
	private String toLegoLocaleCode(NXLocale.LOCALE localeCode) {
		// Maps each supported locale to a lowercase code; a few codes differ from the enum name,
		// for example MS_MY maps to "en-my" and NO_NO to "nb-no".
		if (NXLocale.LOCALE.KO_KR.equals(localeCode))
			return "ko-kr";
		else if (NXLocale.LOCALE.ZH_CN.equals(localeCode))
			return "zh-cn";
		else if (NXLocale.LOCALE.JA_JP.equals(localeCode))
			return "ja-jp";
		else if (NXLocale.LOCALE.EN_US.equals(localeCode))
		    return "en-us";
		else if (NXLocale.LOCALE.EN_GB.equals(localeCode))
		    return "en-gb";
		else if (NXLocale.LOCALE.FR_FR.equals(localeCode))
		    return "fr-fr";
		else if (NXLocale.LOCALE.IT_IT.equals(localeCode))
		    return "it-it";
		else if (NXLocale.LOCALE.NL_NL.equals(localeCode))
		    return "nl-nl";
		else if (NXLocale.LOCALE.PT_BR.equals(localeCode))
		    return "pt-br";
		else if (NXLocale.LOCALE.DA_DK.equals(localeCode))
		    return "da-dk";
		else if (NXLocale.LOCALE.TR_TR.equals(localeCode))
		    return "tr-tr";
		else if (NXLocale.LOCALE.EN_SG.equals(localeCode))
		    return "en-sg";
		else if (NXLocale.LOCALE.NL_BE.equals(localeCode))
		    return "nl-be";
		else if (NXLocale.LOCALE.FR_BE.equals(localeCode))
		    return "fr-be";
		else if (NXLocale.LOCALE.DE_DE.equals(localeCode))
		    return "de-de";
		else if (NXLocale.LOCALE.ES_ES.equals(localeCode))
		    return "es-es";
		else if (NXLocale.LOCALE.EN_AU.equals(localeCode))
		    return "en-au";
		else if (NXLocale.LOCALE.CS_CZ.equals(localeCode))
		    return "cs-cz";
		else if (NXLocale.LOCALE.HU_HU.equals(localeCode))
		    return "hu-hu";
		else if (NXLocale.LOCALE.PL_PL.equals(localeCode))
		    return "pl-pl";
		else if (NXLocale.LOCALE.FI_FI.equals(localeCode))
		    return "fi-fi";
		else if (NXLocale.LOCALE.SV_SE.equals(localeCode))
		    return "sv-se";
		else if (NXLocale.LOCALE.RU_RU.equals(localeCode))
		    return "ru-ru";
		else if (NXLocale.LOCALE.MS_MY.equals(localeCode))
		    return "en-my";
		else if (NXLocale.LOCALE.NO_NO.equals(localeCode))
		    return "nb-no";
		else if (NXLocale.LOCALE.ET_AR.equals(localeCode))
		    return "es-ar";
		
		// Any locale not listed, null included, falls back to "en-us".
		return "en-us";
	}
}
