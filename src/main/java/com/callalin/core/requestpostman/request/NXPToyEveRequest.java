/*
 * Base for requests to the eve API that send unencrypted JSON bodies. The constructor takes the
 * host from a stored preference and falls back to a built-in default when that preference is null
 * or blank. It then adds a JSON Content-Type header. Subclasses append their path and pass their
 * arguments to setMessageBody, which serializes them to JSON bytes.
 */
package com.callalin.core.requestpostman.request;

import androidx.collection.ArrayMap;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Map;

public class NXPToyEveRequest extends NXToyRequest {
    private final static String CONTENT_TYPE_HEADER_FIELD_NAME = "Content-Type";
    private final static String CONTENT_TYPE_HEADER_FIELD_VALUE = "application/json";

    public NXPToyEveRequest() {
        String eveApi = NXToyCommonPreferenceController.getInstance().getEveApi();
        super.setHttpURLWithoutPath(NXStringUtil.isNullOrBlank(eveApi) ? "https://eve-apis.example" : eveApi);

        Map<String, String> messageHeader = new ArrayMap<>();
        messageHeader.put(CONTENT_TYPE_HEADER_FIELD_NAME, CONTENT_TYPE_HEADER_FIELD_VALUE);
        super.putMessageHeader(messageHeader);
    }

    protected void setMessageBody(Map<String, Object> bodyArguments) {
        // Body is sent as plain JSON
        String message = NXJsonUtil.toJsonString(bodyArguments);
        super.setMessageBody(message.getBytes());
    }
}
