/*
 * Sends the stamp server calls of the request classes and reduces each outcome to one Callback.
 * The static request method wraps construction and turns anything thrown into UnknownError. The
 * constructor checks initialization, builds the URL and headers, and queues a JSON request with
 * this object as both Volley listeners. Those listener methods later forward the outcome to the
 * stored callback.
 */
package com.callalin.platform.store.billing.api;

import android.support.v4.util.ArrayMap;

import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Logger;
import com.callalin.platform.store.internal.JsonRequest;
import com.callalin.platform.volley.Request;
import com.callalin.platform.volley.RequestQueue;
import com.callalin.platform.volley.Response;
import com.callalin.platform.volley.VolleyError;
import com.callalin.platform.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 스탬프 서버통신 클래스
 */
public class StampApiRequest implements  Response.ErrorListener, Response.Listener<JSONObject>{

	private static final String TAG = "StampApiRequest";

	/**
	 * Set only after the initialization check passes. Volley's listener methods read it later, and
	 * a null value skips delivery.
	 */
	private Callback callback;

	/**
	 * Default path used by the request classes: the sdk/v1 directory and the default headers.
	 */
	static void request(int method, String page, Map<String,String> parameters, Callback callback) {
		request(method, page, parameters, "sdk/v1", null, callback);
	}

	/**
	 * Both Exception and Error thrown during construction are caught and sent to the callback as
	 * UnknownError, so the caller never sees a throw.
	 */
	static void request(int method, String page, Map<String, String> parameters, String directory, Map<String, String> headers, Callback callback) {
		try {
			new StampApiRequest(method, page, parameters, directory, headers, callback);
		} catch (Exception e) {
			Logger.d(TAG, "StampApi exception:" + e.toString());
			StampApiError apiError = new StampApiError(Constants.ErrorCode.UnknownError.getValue(), e.getMessage(), e.toString());
			if (callback != null) {
				callback.onError(apiError);
			}
		} catch (Error e) {
			Logger.d(TAG, "StampApi error:" + e.toString());
			StampApiError apiError = new StampApiError(Constants.ErrorCode.UnknownError.getValue(), e.getMessage(), e.toString());
			if (callback != null) {
				callback.onError(apiError);
			}
		}
	}

	public StampApiRequest(int method, String page, Map<String,String> parameters, String directory, Map<String, String> headers, Callback callback) {
		// Before the store is initialized, no request is made, and the callback, if any, gets
		// BillingIabNotInitializedError.
		if (!NexonStore.isInitialized()) {
			if (callback != null) {
				Constants.ErrorCode eCode  = Constants.ErrorCode.BillingIabNotInitializedError;
				StampApiError error = new StampApiError(eCode.getValue(), eCode.getMessage(), eCode.getMessage());
				callback.onError(error);
			}
			return;
		}
		
		this.callback = callback;

		// Directory and page are joined after the domain, so directory sdk/v1 and page cancel give
		// a path ending in /sdk/v1/cancel.
		String url = NexonStore.getServerScheme() + "://" + NexonStore.getServerDomain() + "/" + directory +"/"+page;
		// The default headers are used only when none are given. A caller-supplied map replaces
		// them entirely, including the ticket header.
		if (headers == null) {
			headers = new ArrayMap<>();
			headers.put("Content-Type", "application/x-www-form-urlencoded");
			headers.put("X-Toy-Ticket", NexonStore.getTicket());
		}
		Request<JSONObject> request = new JsonRequest(method, url, headers, parameters, this, this);
		RequestQueue queue = Volley.newRequestQueue(NexonStore.getApplicationContext());
		queue.add(request);
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {

		String logString = null;
		StampApiError apiError;
		try {
			// A non-200 response is read as the server's JSON error body with error_code, error
			// and error_description. No response at all becomes NetworkError.
			if (error.networkResponse != null && error.networkResponse.statusCode != 200) {
				logString = new String(error.networkResponse.data, "utf-8");

				JSONObject errorResult = new JSONObject(logString);
				apiError = new StampApiError(errorResult.getInt("error_code"), errorResult.getString("error"), errorResult.getString("error_description"));

			} else {
				apiError = new StampApiError(Constants.ErrorCode.NetworkError.getValue(), error.getMessage(), error.toString());
			}
		} catch (JSONException e) {
			// A body that is not valid JSON, or that lacks one of the three keys, yields
			// InternalParseError, and the raw body is logged.
			Logger.d(TAG, "server response string:" + logString + "  exception:" + e.toString());
			apiError = new StampApiError(Constants.ErrorCode.InternalParseError.getValue(), e.getMessage(), e.toString());
		} catch(UnsupportedEncodingException e) {
			Logger.d(TAG, "server response string:" + logString + "  exception:" + e.toString());
			apiError = new StampApiError(Constants.ErrorCode.InternalParseError.getValue(), e.getMessage(), e.toString());
		}
		Logger.d(TAG,"*** [ error response ]:"+ apiError.toString());
		
		if(callback != null) {
			callback.onError(apiError);
		}
	}

	@Override
	public void onResponse(JSONObject response) {
		Logger.d(TAG,"*** [ response ]:"+response.toString());
		if (callback != null) {
			callback.onResponse(response);
		}
	}
	
	public interface Callback {
		public void onResponse(JSONObject response);
		public void onError(StampApiError error);
	}
}
