/*
 * Builds a POST to /sdk/v1/cancel whose body names the stamp id to cancel, a cancel type and a
 * description, sent with the store ticket header and parsed into NXToyCancelResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyCancelResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyCancelRequest extends NXToyStoreRequest {

    public NXToyCancelRequest(final String stampId, final String cancelType, final String description) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/cancel");

        // The three arguments go into the body exactly as given; HashMap accepts null values, so a
        // null description is stored as a null entry rather than rejected.
        final Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("stamp_id", stampId);
        messageBody.put("cancel_type", cancelType);
        messageBody.put("description", description);

        super.setMessageBody(messageBody);

        final Map<String, String> messageHeader = new ArrayMap<>();
        messageHeader.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(messageHeader);

        super.setResultClass(NXToyCancelResult.class);
    }
}
