/*
 * Abstract Bolt request whose URL path is "/toy/sdk/" followed by the subclass endpoint, and which
 * also sends a JSON Content-Type header on top of the Bolt headers.
 */
package com.callalin.core.requestpostman.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;

import java.util.HashMap;
import java.util.Map;

public abstract class NXToyBoltV2Request extends NXToyBoltRequest {
    private final static String CONTENT_TYPE_HEADER_FIELD_NAME = "Content-Type";
    private final static String CONTENT_TYPE_HEADER_FIELD_VALUE = "application/json";

    public NXToyBoltV2Request(NXPAuthRequestCredential authRequestCredential, NXToyCryptoType encryptType, NXToyCryptoType decryptType) {
        super(authRequestCredential, encryptType, decryptType);
        // getEndPoint is called from this constructor before subclass field initializers run, so
        // implementations should return a constant rather than read instance fields.
        this.addPathToHttpURL("/toy/sdk/" + getEndPoint());

        Map<String, String> messageHeader = new HashMap<>();
        messageHeader.put(CONTENT_TYPE_HEADER_FIELD_NAME, CONTENT_TYPE_HEADER_FIELD_VALUE);
        putMessageHeader(messageHeader);
    }

    protected abstract String getEndPoint();
}
