/*
 * Sends purchase data for a stamp to the stamp server. With the stamp id and purchase data both
 * present, they are posted as form parameters to the "purchase" page through StampApiRequest,
 * which reports back through the callback.
 */
package com.callalin.platform.store.billing.api;

import android.support.v4.util.ArrayMap;

import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Logger;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.volley.Request;

import java.util.Map;

public class PurchaseRequest {
	private static final String TAG = PurchaseRequest.class.getName();

	public static void request(String stampId, String purchaseData, StampApiRequest.Callback callback){
		// A null or empty value in either field fails the call with ParameterInvalidError before
		// any request is made.
		if (Utility.isNullOrEmpty(stampId) || Utility.isNullOrEmpty(purchaseData)) {
			Constants.ErrorCode eCode = Constants.ErrorCode.ParameterInvalidError;
			callback.onError(new StampApiError(eCode.getValue(), eCode.getMessage(), eCode.getMessage()));
			Logger.d(TAG, "Parameter is invalid. stampId:" + stampId + "   purchaseData:" + purchaseData );
			return;
		}

		Map<String, String> parameters = new ArrayMap<>();

		parameters.put("stamp_id", stampId);
		parameters.put("purchase_data", purchaseData);

		StampApiRequest.request(Request.Method.POST, "purchase", parameters, callback);
	}
}
