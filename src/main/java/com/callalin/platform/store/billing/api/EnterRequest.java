/*
 * Opens a call to the stamp server's "enter" page. It sends the client id, together with a fixed
 * market type, as a GET through StampApiRequest.
 */
package com.callalin.platform.store.billing.api;

import android.support.v4.util.ArrayMap;

import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Logger;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.volley.Request;

import java.util.Map;

public class EnterRequest {
	private static final String TAG = EnterRequest.class.getName();

	public static void request(String clientId, StampApiRequest.Callback callback){
		// A missing client id is reported as StoreInitializeFailError rather than as a parameter
		// error. With a null callback the method simply returns, and nothing is logged.
		if (Utility.isNullOrEmpty(clientId)) {
			if (callback != null) {
				Constants.ErrorCode eCode  = Constants.ErrorCode.StoreInitializeFailError;
				callback.onError(new StampApiError(eCode.getValue(), eCode.getMessage(), eCode.getMessage()));
				Logger.d(TAG, "Parameter is invalid. clientId:" + clientId);
			}
			return;
		}

		Map<String, String> parameters = new ArrayMap<>();
		parameters.put("market_type", "gps");
		parameters.put("client_id", clientId);

		StampApiRequest.request(Request.Method.GET, "enter", parameters, callback);
	}
}
