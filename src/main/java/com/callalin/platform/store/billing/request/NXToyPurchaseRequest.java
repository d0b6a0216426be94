/*
 * Builds a POST to /sdk/v1/purchase that pairs a stamp id with the purchase data string, adds the
 * store ticket header, and parses the reply into NXToyPurchaseResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyPurchaseResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyPurchaseRequest extends NXToyStoreRequest {

    public NXToyPurchaseRequest(final String stampId, final String purchaseData) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/purchase");

        // The purchase data is sent as the given string, neither parsed nor re-encoded, unlike the
        // JSON fields of the issue requests, which are Base64-encoded.
        final Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("stamp_id", stampId);
        messageBody.put("purchase_data", purchaseData);

        super.setMessageBody(messageBody);

        final Map<String, String> messageHeader = new ArrayMap<>();
        messageHeader.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(messageHeader);

        super.setResultClass(NXToyPurchaseResult.class);
    }
}
