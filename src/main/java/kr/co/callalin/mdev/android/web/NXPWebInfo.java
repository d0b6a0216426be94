/*
 * Holds the settings for opening a web page: its URL, full-screen flag, title, optional POST body,
 * event-page flag, extra request headers, completion URL and per-scheme handlers. Headers and
 * scheme actions are created lazily on the first add. Until something is set, getHeaders and
 * getSchemeActions return null.
 */
package kr.co.callalin.mdev.android.web;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NXPWebInfo {

    private String url;
    private boolean fullScreen;
    private String title;
    private String postData;
    private boolean eventWeb;
    private Map<String, String> headers;
    private String completionUrl;
    /**
     * Marked transient, so Java serialization skips these listener-holding entries.
     */
    private transient List<NXPSchemeAction> schemeActions;

    /**
     * Leaves url null, so the caller must call setUrl afterwards.
     */
    @Deprecated
    public NXPWebInfo() {
    }

    public NXPWebInfo(String url) {
        this.url = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    public String getPostData() {
        return postData;
    }

    public void setEventWeb(boolean eventWeb) {
        this.eventWeb = eventWeb;
    }

    public boolean isEventWeb() {
        return eventWeb;
    }

    /**
     * Stores the caller's map as given, and later setHeader calls add entries into that same map.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setHeader(String key, String value) {
        if (headers == null) {
            // A LinkedHashMap keeps headers in insertion order. Setting an existing key again
            // replaces its value but keeps its original position.
            headers = new LinkedHashMap<>();
        }

        headers.put(key, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setCompletionUrl(String completionUrl) {
        this.completionUrl = completionUrl;
    }

    public String getCompletionUrl() {
        return completionUrl;
    }

    public void addSchemeAction(String scheme, NXPWebSchemeActionListener schemeActionListener) {
        if (schemeActions == null) {
            schemeActions = new ArrayList<>();
        }
        // Duplicates are not checked, so adding the same scheme twice yields two entries, in the
        // order they were added.
        schemeActions.add(new NXPSchemeAction(scheme, schemeActionListener));
    }

    public List<NXPSchemeAction> getSchemeActions() {
        return schemeActions;
    }

    @Override
    public String toString() {
        // completionUrl is not included in this text.
        return "url:" + url + " fullScreen:" + fullScreen
                + " title:" + title + " eventWeb:" + eventWeb + " postData:"
                + postData + " headers:" + headers + " schemeActions:" + schemeActions;
    }

}
