/*
 * Builds the POST to /sdk/v1/subscription/issue: user, product and client ids go in directly,
 * while meta, service payload and subscription payload are turned into JSON text and
 * Base64-encoded before joining the body. Market type and package name come from NexonStore, the
 * store ticket goes in the X-Toy-Ticket header, and the reply is parsed as
 * NXToySubscriptionIssueResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToySubscriptionIssueResult;
import com.callalin.platform.store.internal.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NXToySubscriptionIssueRequest extends NXToyStoreRequest {

    public NXToySubscriptionIssueRequest(final String userId,
                                         final String productId,
                                         final String clientId,
                                         final JSONObject meta,
                                         final JSONObject servicePayload,
                                         final JSONObject subscriptionPayload) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/subscription/issue");

        // All three JSONObject arguments must be non-null because toString is called on each; an
        // empty object is still sent as an encoded "{}" rather than omitted.
        final String base64Meta = Utility.base64EncodeStr(meta.toString());
        final String serviecPayloadString = Utility.base64EncodeStr(servicePayload.toString());
        final String stampParametersString = Utility.base64EncodeStr(subscriptionPayload.toString());

        // Unlike NXToyIssueRequest there is no issue_type field, and the third encoded object is
        // sent under subscription_payload instead of stamp_payload.
        final Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("user_id", userId);
        messageBody.put("user_type", "toy");
        messageBody.put("market_type", NexonStore.getMarketType());
        messageBody.put("product_id", productId);
        messageBody.put("client_id", clientId);
        messageBody.put("game_meta", base64Meta);
        messageBody.put("service_payload", serviecPayloadString);
        messageBody.put("subscription_payload", stampParametersString);
        messageBody.put("package_name", NexonStore.getPackageName());

        super.setMessageBody(messageBody);

        final Map<String, String> messageHeader = new ArrayMap<>();
        messageHeader.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(messageHeader);

        super.setResultClass(NXToySubscriptionIssueResult.class);
    }
}
