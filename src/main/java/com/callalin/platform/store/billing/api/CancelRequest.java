/*
 * Asks the stamp server to cancel a stamp. The stamp id, cancel type and description become form
 * parameters that StampApiRequest posts to the "cancel" page, and the result or error comes back
 * through the callback.
 */
package com.callalin.platform.store.billing.api;

import android.support.v4.util.ArrayMap;

import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Logger;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.volley.Request;

import java.util.Map;

public class CancelRequest {
	private static final String TAG = CancelRequest.class.getName();

	public static void request(String stampId, String cancelType, String description, StampApiRequest.Callback callback){
		// Only stampId is checked. A null or empty cancelType or description is still put into the
		// map and sent as given.
		if (Utility.isNullOrEmpty(stampId)) {
			Constants.ErrorCode eCode  = Constants.ErrorCode.ParameterInvalidError;
			callback.onError(new StampApiError(eCode.getValue(), eCode.getMessage(), eCode.getMessage()));
			Logger.d(TAG, "parameter is invalid.  stampId:" + stampId );
			return;
		}

		Map<String, String> parameters = new ArrayMap<>();
		parameters.put("stamp_id", stampId);
		parameters.put("cancel_type", cancelType);
		parameters.put("description", description);

		StampApiRequest.request(Request.Method.POST, "cancel", parameters, callback);
	}
}
