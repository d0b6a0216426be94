/*
 * Asks the stamp server to issue a stamp for a user and product. After checking those two ids, it
 * Base64-encodes the text of three JSON objects. It then posts them, with the ids, the issue type
 * and fixed user and market types, to the "issue" page through StampApiRequest.
 */
package com.callalin.platform.store.billing.api;

import android.support.v4.util.ArrayMap;

import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Logger;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.volley.Request;

import java.util.Map;

import org.json.JSONObject;

public class IssueRequest {
	private static final String TAG = IssueRequest.class.getName();

	public static void request(String userId, String productId, String clientId, JSONObject meta, JSONObject servicePayload, JSONObject stampParameters, String issueType, StampApiRequest.Callback callback){
		// Only userId and productId are checked; clientId and issueType are passed through
		// unchecked.
		if (Utility.isNullOrEmpty(userId) || Utility.isNullOrEmpty(productId)) {
			Constants.ErrorCode eCode = Constants.ErrorCode.ParameterInvalidError;
			callback.onError(new StampApiError(eCode.getValue(), eCode.getMessage(), eCode.getMessage()));
			Logger.d(TAG, "Parameter is invalid. userId:" + userId + "productId:" + productId );
			return;
		}
		Logger.d(TAG, "meta:"+meta +", servicePayload:"+servicePayload + ", stampParameters:"+stampParameters);
		// Each JSON object is serialized with toString and then Base64-encoded, so it travels to
		// the server as one plain form value.
		String encodedMeta = Utility.base64EncodeStr(meta.toString());
		String encodedServicePayload = Utility.base64EncodeStr(servicePayload.toString());
		String encodedStampPayload = Utility.base64EncodeStr(stampParameters.toString());

		Map<String, String> parameters = new ArrayMap<>();
		parameters.put("user_id", userId);
		parameters.put("user_type", "toy");
		parameters.put("market_type", "gps");
		parameters.put("product_id", productId);
		parameters.put("client_id", clientId);
		parameters.put("issue_type", issueType);
		// The meta argument is sent under the key game_meta, not meta.
		parameters.put("game_meta", encodedMeta);
		parameters.put("service_payload", encodedServicePayload);
		parameters.put("stamp_payload", encodedStampPayload);

		StampApiRequest.request(Request.Method.POST, "issue", parameters, callback);
	}
}
