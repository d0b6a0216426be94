/*
 * Builds a POST to /sdk/v1/check/country that sends a client id, user id and item code, adds the
 * store ticket as X-Toy-Ticket, and expects an NXToyCheckCountryResult in reply.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyCheckCountryResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyCheckCountryRequest extends NXToyStoreRequest {

    public NXToyCheckCountryRequest(final String clientId, final String userId, final String itemCode) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/check/country");

        // Body keys are snake_case names mapped one to one from the constructor arguments; no
        // value is checked or transformed before it is sent.
        final Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("client_id", clientId);
        messageBody.put("user_id", userId);
        messageBody.put("item_code", itemCode);

        super.setMessageBody(messageBody);

        final Map<String, String> messageHeader = new ArrayMap<>();
        messageHeader.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(messageHeader);

        super.setResultClass(NXToyCheckCountryResult.class);
    }
}
