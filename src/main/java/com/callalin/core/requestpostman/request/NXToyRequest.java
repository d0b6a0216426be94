/*
 * Mutable holder for one HTTP request: headers, method, URL, body and the result class to parse
 * the response into. Subclasses set the host with setHttpURLWithoutPath and then append paths with
 * addPathToHttpURL, so that order matters. putMessageHeader merges into the existing map, so later
 * calls overwrite matching keys but never remove others.
 */
package com.callalin.core.requestpostman.request;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyRequest {
    private Map<String, String> messageHeader;
    private NXToyRequestMethod method;
    private String httpURL;
    private Class<? extends NXToyResult> resultClass;
    private byte[] messageBody;

    /**
     * Defaults are GET, an empty body and an empty URL, so a request that is never configured has
     * no host. resultClass stays null until it is set.
     */
    public NXToyRequest() {
        this.messageHeader = new HashMap<>();
        this.method = NXToyRequestMethod.GET;
        this.messageBody = "".getBytes();
        this.httpURL = "";
    }

    public NXToyRequestMethod getMethod() {
        return method;
    }

    public void setMethod(NXToyRequestMethod method) {
        this.method = method;
    }

    public String getHttpURL() {
        return this.httpURL;
    }

    public void setHttpURLWithoutPath(String httpURL) {
        this.httpURL = httpURL;
    }

    /**
     * Plain concatenation with no separator added: a URL "H" plus "/p" gives "H/p". Calling
     * setHttpURLWithoutPath afterwards discards any appended path.
     */
    public void addPathToHttpURL(String path) {
        this.httpURL += path;
    }

    public byte[] getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(byte[] messageBody) {
        this.messageBody = messageBody;
    }

    public Map<String, String> getMessageHeader() {
        return messageHeader;
    }

    /**
     * Merges rather than replaces, so headers from a superclass constructor survive the headers a
     * subclass adds later.
     */
    public void putMessageHeader(Map<String, String> messageHeader) {
        this.messageHeader.putAll(messageHeader);
    }

    public Class<? extends NXToyResult> getResultClass() {
        return resultClass;
    }

    public void setResultClass(Class<? extends NXToyResult> resultClass) {
        this.resultClass = resultClass;
    }
}
