/*
 * Builds the POST to /sdk/v1/issue: user, product, client and issue type go into the body as
 * given, while meta, service payload and stamp parameters are turned into JSON text and
 * Base64-encoded first. Market type and package name come from NexonStore, and the reply is parsed
 * as NXToyIssueResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyIssueResult;
import com.callalin.platform.store.internal.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NXToyIssueRequest extends NXToyStoreRequest {

    public NXToyIssueRequest(final String userId,
                             final String productId,
                             final String clientId,
                             final JSONObject meta,
                             final JSONObject servicePayload,
                             final JSONObject stampParameters,
                             final String issueType) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/issue");

        // Each JSONObject argument must be non-null, since toString is called on it here;
        // Transaction's setters replace null with an empty JSONObject, so an empty object still
        // goes out as an encoded "{}" rather than being left out.
        final String base64Meta = Utility.base64EncodeStr(meta.toString());
        final String serviecPayloadString = Utility.base64EncodeStr(servicePayload.toString());
        final String stampParametersString = Utility.base64EncodeStr(stampParameters.toString());

        final Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("user_id", userId);
        // user_type is always the literal "toy"; the market type is read from NexonStore at
        // construction.
        messageBody.put("user_type", "toy");
        messageBody.put("market_type", NexonStore.getMarketType());
        messageBody.put("product_id", productId);
        messageBody.put("client_id", clientId);
        messageBody.put("issue_type", issueType);
        messageBody.put("game_meta", base64Meta);
        messageBody.put("service_payload", serviecPayloadString);
        messageBody.put("stamp_payload", stampParametersString);
        messageBody.put("package_name", NexonStore.getPackageName());

        super.setMessageBody(messageBody);

        final Map<String, String> messageHeader = new ArrayMap<>();
        messageHeader.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(messageHeader);

        super.setResultClass(NXToyIssueResult.class);
    }
}
