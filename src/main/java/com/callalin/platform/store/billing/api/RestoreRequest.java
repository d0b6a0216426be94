/*
 * Sends a restore call for a user to the stamp server. The user id, with fixed market and user
 * types, is posted to the "restore" page through StampApiRequest.
 */
package com.callalin.platform.store.billing.api;

import android.support.v4.util.ArrayMap;

import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Logger;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.volley.Request;

import java.util.Map;

public class RestoreRequest {
	private static final String TAG = RestoreRequest.class.getName();

	public static void request(String userId, StampApiRequest.Callback callback){
		// A missing user id is reported as StoreUserSettingError, not as a parameter error, and no
		// request is sent.
		if (Utility.isNullOrEmpty(userId)) {
			Constants.ErrorCode eCode  = Constants.ErrorCode.StoreUserSettingError;
			callback.onError(new StampApiError(eCode.getValue(), eCode.getMessage(), eCode.getMessage()));
			Logger.d(TAG, "Parameter is invalid. userId:" + userId );
			return;
		}

		Map<String, String> parameters = new ArrayMap<>();

		parameters.put("user_id", userId);
		parameters.put("market_type", "gps");
		parameters.put("user_type", "toy");

		StampApiRequest.request(Request.Method.POST, "restore", parameters, callback);
	}
}
