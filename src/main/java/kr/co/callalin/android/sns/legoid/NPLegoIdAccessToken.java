/*
 * Keeps one process-wide access token in memory and loads any saved value from SharedPreferences
 * when the singleton is first created. requestAccessToken() returns the cached token at once if
 * present. Otherwise it asks the request manager for cookies, then fetches a token by HTTP GET on
 * a new thread and caches it on success. The constructor registers a logout listener with the
 * request manager that clears both the cached and the stored token.
 */
package kr.co.callalin.android.sns.legoid;

import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.legoid.request.NPLegoIdReqeustManager;
import kr.co.callalin.mdev.log.NXLog;
import kr.co.callalin.mdev.network.NXHttpURLRequest;
import kr.co.callalin.mdev.network.NXHttpURLRequestDelegate;
import kr.co.callalin.mdev.network.NXHttpURLRequestResult;
import kr.co.callalin.mdev.util.NXStringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NPLegoIdAccessToken {
	/**
	 * The token URL is this domain plus the experience plus ".json"; for example, experience "abc"
	 * gives ".../partnertoken/abc.json".
	 */
	private final static String LEGO_GET_ACCESSTOKEN_DOMAIN = "https://account2.lego.com/account/v1/partnertoken/";
	private final static String PREF_KEY_ACCESS_TOKEN = "legoId_pref_key_accessToken"; 

	private String accessToken;
	
	private static NPLegoIdAccessToken instance = null;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	

	/**
	 * Preferences are used only by the call that creates the instance; every later call returns
	 * the existing instance and ignores its argument.
	 */
	static NPLegoIdAccessToken getInstance(SharedPreferences pref) {
		if (instance == null) {
			synchronized (NPLegoIdAccessToken.class) {
			    if (instance == null) {
			        instance = new NPLegoIdAccessToken(pref);
			    }
			}
		}

		return instance;
	}
	
	/**
	 * If this creates the instance, it has no preferences, so no saved token is loaded and
	 * clearing the token is not persisted.
	 */
	public static NPLegoIdAccessToken getInstance(){
		return getInstance(null);
	}
	
	private NPLegoIdAccessToken(final SharedPreferences pref) {
		if(pref != null){
			this.pref = pref;
			this.editor = this.pref.edit();
			// An empty default means no saved token, which isNotNull checks treat as absent.
			this.accessToken = this.pref.getString(PREF_KEY_ACCESS_TOKEN, "");
		}
		
		// Each construction, including one after disposeOfInstance(), registers its own logout
		// listener so a logout clears this instance's token.
		NPLegoIdReqeustManager.getInstance().setLegoIdLogoutListener(new NPLegoIdReqeustManager.LegoIdLogoutListener() {			
			@Override
			public void onLogout() {
				clearAccessToken();
			}
		});
	}

	
	/**
	 * Only drops the reference; the next getInstance() call builds a fresh instance and reloads
	 * preferences if given.
	 */
	public static void disposeOfInstance(){
		if(instance != null)
			instance = null;
	}
	
	
	String getAccessToken() {
		return accessToken;
	}	
	
	/**
	 * getting lego access_token 
	 * @param experience
	 * @param listener
	 */
	public void requestAccessToken(final String experience, final NPAuthListener listener) {
		if(listener == null){
			return;
		}
		
		// Any non-empty cached token short-circuits with no network call, and the listener then
		// runs synchronously on the caller's thread.
		if(NXStringUtil.isNotNull(accessToken)){
			Bundle resultData = new Bundle();
			resultData.putString("KEY_ACCESSTOKEN", accessToken);
			listener.onResult(0, "success", resultData);
			return;
		}
		
		NPLegoIdReqeustManager.getInstance().requestCookie(new NPAuthListener() {
			@Override
			public void onResult(int errCode, String errString, Bundle data) {
				if(errCode != 0){
					listener.onResult(errCode, errString, data);
				}
				else{
					// The cookie string from the manager becomes the Cookie header of the token
					// request.
					String cookies = data.getString("key_legoId_cookies");
					
					requestAccessTokenToLego(cookies, experience, new NPAuthListener() {
						
						@Override
						public void onResult(int errCode, String errString, Bundle data) {
							if(errCode == 0){
								// Cached only on success, so after a failure the cache stays empty
								// and the next call retries the full cookie-and-token sequence.
								accessToken = data.getString("KEY_ACCESSTOKEN");
							}
							
							listener.onResult(errCode, errString, data);
						}
					});					
				}
			}
		});	
	}	
	
	/**
	 * getting access token from lego 
	 * @param cookie
	 * @param experience
	 * @param listener
	 */
	private void requestAccessTokenToLego(final String cookie, final String experience, final NPAuthListener listener) {
		final String url = LEGO_GET_ACCESSTOKEN_DOMAIN + experience + ".json";

		final NXHttpURLRequest request = new NXHttpURLRequest("GET", new NXHttpURLRequestDelegate() {
			@Override
			public void onError(Exception ex) {
				NXLog.error("onError, onError : " + ex.getMessage());
				if (listener != null) {
					listener.onResult(NPLegoId.CODE_LEGOID_GET_ACCESS_TOKEN_FAILED, ex.getMessage(), null);
				}				
			}

			@Override
			public void onDataReceive(byte[] data, int totalSize, int currentSize) {
			}

			@Override
			public void onComplete(NXHttpURLRequestResult result) {
				try {
					// Success requires no transport error and HTTP 200; the body is decoded as
					// UTF-8 and must be a JSON object with a "Token" string.
					if (result.bErr == false && result.httpStatus == HttpURLConnection.HTTP_OK) {
						String resultStr = new String(result.bytes, "UTF-8");
						JSONObject dataObj = new JSONObject(resultStr);
						String accessToken = dataObj.getString("Token");

						Bundle ret = new Bundle();
						ret.putString("KEY_ACCESSTOKEN", accessToken);
						if (listener != null) {
							listener.onResult(0, "success", ret);
						}
					} else {
						if (listener != null) {
							listener.onResult(NPLegoId.CODE_LEGOID_GET_ACCESS_TOKEN_FAILED, result.errmsg, null);
						}
					}
				} catch (JSONException e) {
					// Parsing and encoding failures are reported under
					// CODE_LEGOID_GET_USERINFO_FAILED, while transport and status failures use
					// CODE_LEGOID_GET_ACCESS_TOKEN_FAILED.
					NXLog.error("json parsing exceptoin : " + e.toString());
					e.printStackTrace();
					if (listener != null)
						listener.onResult(NPLegoId.CODE_LEGOID_GET_USERINFO_FAILED, e.toString(), null);
				} catch (UnsupportedEncodingException e) {
					NXLog.error("unsupportedEncodingException , :" + e.toString());
					e.printStackTrace();
					if (listener != null)
						listener.onResult(NPLegoId.CODE_LEGOID_GET_USERINFO_FAILED, e.toString(), null);
				}
			}
		}, url, -10);
		request.setHeader("Cookie", cookie);
		// exec() runs on a new thread, so listeners are called on that worker thread; LoginRequest
		// posts results back through its Handler for this reason.
		Thread t = new Thread(new Runnable() {
			public void run() {
				request.exec();
			}
		});

		t.start();		
	}
	
	/**
	 * Clears the in-memory token and, when preferences were supplied at creation, overwrites the
	 * stored value with an empty string.
	 */
	private void clearAccessToken(){
		accessToken = null;		
		if(editor != null)
			editor.putString(PREF_KEY_ACCESS_TOKEN, "").commit();
	}
}
