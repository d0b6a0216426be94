/*
 * Base for mailbox server requests that send unencrypted JSON bodies. The constructor takes the
 * host from the app config and adds a JSON Content-Type header. Subclasses append their path and
 * pass their arguments to setMessageBody, which serializes them to JSON bytes.
 */
package com.callalin.core.requestpostman.request;

import androidx.collection.ArrayMap;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.util.NXJsonUtil;

import java.util.Map;

public class NXToyMailboxRequest extends NXToyRequest {
    public final static String MAILBOX_API_PATH = "/api/sdk/v1/";
    private static final String MAILBOX_API_VERSION = "v1";
    private final static String CONTENT_TYPE_HEADER_FIELD_NAME = "Content-Type";
    private final static String CONTENT_TYPE_HEADER_FIELD_VALUE = "application/json";

    public NXToyMailboxRequest() {
        super();
        super.setHttpURLWithoutPath(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Mailbox));

        Map<String, String> messageHeader = new ArrayMap<>();
        messageHeader.put(CONTENT_TYPE_HEADER_FIELD_NAME, CONTENT_TYPE_HEADER_FIELD_VALUE);
        super.putMessageHeader(messageHeader);
    }

    protected void setMessageBody(Map<String, Object> bodyArguments) {
        String message = NXJsonUtil.toJsonString(bodyArguments);

        // getBytes() uses the platform default charset, which on Android is UTF-8.
        super.setMessageBody(message.getBytes());
    }
}
