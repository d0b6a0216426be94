/*
 * Builds a POST to /sdk/v1/subscription/link that sends a subscription id together with a purchase
 * data string, adds the store ticket as X-Toy-Ticket, and parses the reply as
 * NXToySubscriptionLinkResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToySubscriptionLinkResult;

import java.util.HashMap;
import java.util.Map;

public class NXToySubscriptionLinkRequest extends NXToyStoreRequest {

    public NXToySubscriptionLinkRequest(final String subscriptionId, final String purchaseData) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/subscription/link");

        // Both values are placed in the body as given; unlike the subscription issue request,
        // nothing here is Base64-encoded or read from NexonStore apart from the ticket.
        final Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("subscription_id", subscriptionId);
        messageBody.put("purchase_data", purchaseData);

        super.setMessageBody(messageBody);

        final Map<String, String> messageHeader = new ArrayMap<>();
        messageHeader.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(messageHeader);

        super.setResultClass(NXToySubscriptionLinkResult.class);
    }
}
