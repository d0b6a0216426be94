/*
 * Builds a GET to /sdk/v1/subscriptions for one user, with the store ticket header, parsing the
 * reply as NXToyGetSubscriptionsResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyGetSubscriptionsResult;

import java.util.Map;

public class NXToyGetSubscriptionsRequest extends NXToyStoreRequest {

    public NXToyGetSubscriptionsRequest(final String userId) {
        super.setMethod(NXToyRequestMethod.GET);
        // No body is set; the user id is concatenated into the URL exactly as given.
        super.addPathToHttpURL("/sdk/v1/subscriptions?user_id=" + userId);

        final Map<String, String> messageHeader = new ArrayMap<>();
        messageHeader.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(messageHeader);

        super.setResultClass(NXToyGetSubscriptionsResult.class);
    }
}
