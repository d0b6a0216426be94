/*
 * Builds a POST to /api/v1/finish carrying a stamp token and the fixed finish type "normal", with
 * the store ticket as the X-Toy-Ticket header and NXPFinishResult as the type the reply is parsed
 * into.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXPFinishResult;

import java.util.HashMap;
import java.util.Map;

public class NXPFinishRequest extends NXToyStoreRequest {

    public NXPFinishRequest(final String stampToken) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/api/v1/finish");

        final Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("stamp_token", stampToken);
        messageBody.put("finish_type", "normal");
        super.setMessageBody(messageBody);

        final Map<String, String> messageHeader = new ArrayMap<>();
        // The ticket is read from NexonStore once, while the constructor runs, so the header holds
        // whatever ticket was current at that moment.
        messageHeader.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(messageHeader);

        super.setResultClass(NXPFinishResult.class);
    }
}
