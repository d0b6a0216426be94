/*
 * Base for push server requests with unencrypted JSON bodies. Besides the JSON Content-Type, the
 * constructor adds the device's time-zone offset and the service id as headers. Both values are
 * read once when the object is built, so a request that is kept and sent after a time-zone change
 * still carries the old offset.
 */
package com.callalin.core.requestpostman.request;

import androidx.collection.ArrayMap;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;

import java.util.Map;

public class NXToyPushRequest extends NXToyRequest {
    private final static String CONTENT_TYPE_HEADER_FIELD_NAME = "Content-Type";
    private final static String CONTENT_TYPE_HEADER_FIELD_VALUE = "application/json";
    private final static String TIME_ZONE_UTC_HEADER_FIELD_NAME = "timeZone";
    private final static String X_TOY_SERVICE_ID_HEADER_FIELD_NAME = "x-toy-service-id";

    public NXToyPushRequest() {
        super();
        super.setHttpURLWithoutPath(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Push));

        Map<String, String> messageHeader = new ArrayMap<>();
        messageHeader.put(CONTENT_TYPE_HEADER_FIELD_NAME, CONTENT_TYPE_HEADER_FIELD_VALUE);
        messageHeader.put(TIME_ZONE_UTC_HEADER_FIELD_NAME, NXDateUtil.getCurrentTimeZoneOffset());
        messageHeader.put(X_TOY_SERVICE_ID_HEADER_FIELD_NAME, NXPApplicationConfigManager.getInstance().getServiceId());

        super.putMessageHeader(messageHeader);
    }

    /**
     * Overloads rather than overrides the base byte-array setter, so both remain callable on this
     * type.
     */
    protected void setMessageBody(Map<String, Object> bodyArguments) {
        String message = NXJsonUtil.toJsonString(bodyArguments);

        super.setMessageBody(message.getBytes());
    }
}
