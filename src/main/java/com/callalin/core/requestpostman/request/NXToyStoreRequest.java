/*
 * Base for store server requests whose bodies are form-urlencoded instead of JSON. The constructor
 * takes the host from the app config and adds the form Content-Type and the current time-zone
 * offset as headers. setMessageBody skips GET requests and null arguments, which leaves the empty
 * default body. Otherwise it joins URL-encoded key=value pairs with '&'.
 */
package com.callalin.core.requestpostman.request;

import androidx.collection.ArrayMap;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXDateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class NXToyStoreRequest extends NXToyRequest {
    private final static String CONTENT_TYPE_HEADER_FIELD_NAME = "Content-Type";
    private final static String CONTENT_TYPE_HEADER_FIELD_VALUE = "application/x-www-form-urlencoded";
    private final static String CHARSET_HEADER_FIELD_VALUE = "UTF-8";
    private final static String TIME_ZONE_UTC_HEADER_FIELD_NAME = "timeZone";

    public static final String X_TOY_TICKET_HEADER_FIELD_NAME = "X-Toy-Ticket";

    public NXToyStoreRequest() {
        super();
        super.setHttpURLWithoutPath(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Store));

        Map<String, String> messageHeader = new ArrayMap<>();
        messageHeader.put(CONTENT_TYPE_HEADER_FIELD_NAME, CONTENT_TYPE_HEADER_FIELD_VALUE);
        messageHeader.put(TIME_ZONE_UTC_HEADER_FIELD_NAME, NXDateUtil.getCurrentTimeZoneOffset());

        ToyLog.d("Set message header : " + messageHeader.toString());
        super.putMessageHeader(messageHeader);
    }

    protected void setMessageBody(Map<String, Object> bodyArguments) {
        // The method is checked before any encoding, so setMethod must be called before this
        // method for non-GET requests; otherwise the arguments are dropped silently.
        if(getMethod() == NXToyRequestMethod.GET || bodyArguments == null) {
            return;
        }

        ToyLog.d("BodyArguments : " + bodyArguments.toString());
        StringBuilder message = new StringBuilder();
        boolean isFirst = true;
        byte[] messageBody = null;

        try {
            // Pairs follow the map's iteration order. For example, {a="1", b="x y"} gives
            // "a=1&b=x+y", because URLEncoder turns spaces into '+'.
            for (Map.Entry<String, Object> entry : bodyArguments.entrySet()) {
                if (!isFirst) {
                    message.append('&');
                }

                message.append(URLEncoder.encode(entry.getKey(), CHARSET_HEADER_FIELD_VALUE));
                message.append('=');
                // Every value must be a String; the cast throws ClassCastException for other types
                // such as Integer.
                message.append(URLEncoder.encode((String) entry.getValue(), CHARSET_HEADER_FIELD_VALUE));

                isFirst = false;
            }
            // URLEncoder output is ASCII only, so the default-charset bytes are the same in any
            // ASCII-based charset.
            messageBody = message.toString().getBytes();
        } catch (UnsupportedEncodingException ignored) {
        }

        super.setMessageBody(messageBody);
    }
}
