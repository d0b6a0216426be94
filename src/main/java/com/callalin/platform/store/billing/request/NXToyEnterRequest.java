/*
 * Builds a GET to /sdk/v1/enter whose query string carries the market type, the given client id
 * and the package name, sent with the store ticket header and parsed as NXToyEnterResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyEnterResult;

import java.util.Map;

public class NXToyEnterRequest extends NXToyStoreRequest {

    public NXToyEnterRequest(final String clientId) {
        super.setMethod(NXToyRequestMethod.GET);
        // Being a GET, no body is set; market type and package name are read from NexonStore when
        // this constructor runs.
        super.addPathToHttpURL("/sdk/v1/enter?market_type=" +
                NexonStore.getMarketType() +
                "&client_id=" +
                clientId +
                "&package_name=" +
                NexonStore.getPackageName()
        );

        final Map<String, String> messageHeader = new ArrayMap<>();
        messageHeader.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(messageHeader);

        super.setResultClass(NXToyEnterResult.class);
    }
}
