/*
 * Builds a POST to /sdk/v1/restore for one user, with the market type from NexonStore and a fixed
 * user_type of "toy", sent with the store ticket header and parsed as NXToyRestoreResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyRestoreResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyRestoreRequest extends NXToyStoreRequest {

    public NXToyRestoreRequest(final String userId) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/restore");

        // Only the user id comes from the caller; the other two body fields are fixed or read from
        // NexonStore when the constructor runs.
        final Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("user_id", userId);
        messageBody.put("market_type", NexonStore.getMarketType());
        messageBody.put("user_type", "toy");

        super.setMessageBody(messageBody);

        final Map<String, String> messageHeader = new ArrayMap<>();
        messageHeader.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(messageHeader);

        super.setResultClass(NXToyRestoreResult.class);
    }
}
