/*
 * Builds a POST to /sdk/v1/consume naming a stamp id and a consume type, with the store ticket
 * header, parsing the reply into NXToyConsumeResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyConsumeResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyConsumeRequest extends NXToyStoreRequest {

    public NXToyConsumeRequest(final String stampId, final String consumeType) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/consume");

        // Both values go into the body untouched; no default consume type is supplied here, so the
        // caller always chooses it.
        final Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("stamp_id", stampId);
        messageBody.put("consume_type", consumeType);

        super.setMessageBody(messageBody);

        final Map<String, String> messageHeader = new ArrayMap<>();
        messageHeader.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(messageHeader);

        super.setResultClass(NXToyConsumeResult.class);
    }
}
