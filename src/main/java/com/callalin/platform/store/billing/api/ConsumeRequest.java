/*
 * Asks the stamp server to consume a stamp. Once the stamp id and consume type are both present,
 * they are posted as form parameters to the "consume" page through StampApiRequest, whose callback
 * carries the result.
 */
package com.callalin.platform.store.billing.api;

import android.support.v4.util.ArrayMap;

import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Logger;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.volley.Request;

import java.util.Map;

public class ConsumeRequest {
	private static final String TAG = ConsumeRequest.class.getName();

	public static void request(String stampId, String consumeType, StampApiRequest.Callback callback){
		// A null or empty value in either argument fails the call at once with
		// ParameterInvalidError, and no request is sent.
		if (Utility.isNullOrEmpty(stampId) || Utility.isNullOrEmpty(consumeType)) {
			Constants.ErrorCode eCode  = Constants.ErrorCode.ParameterInvalidError;
			callback.onError(new StampApiError(eCode.getValue(), eCode.getMessage(), eCode.getMessage()));
			Logger.d(TAG, "Parameter is invalid. stampId:" + stampId + "  consumeType:" + consumeType );
			return;
		}

		Map<String, String> parameters = new ArrayMap<>();
		parameters.put("stamp_id", stampId);
		parameters.put("consume_type", consumeType);

		StampApiRequest.request(Request.Method.POST, "consume", parameters, callback);
	}

}
