package kr.co.callalin.npaccount.web;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPSchemeAction;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;

/**
 * Request describing the URL to open in the web, with its headers, link URLs and scheme actions.
 */
public class NXPWebURLRequest {

    private String url;
    private Map<String, String> requestHeader;

    private List<String> inAppWebLinkURLs;                      // Web url list which take over web itself
    private List<String> webLinkURLs;                           // Web url list which open external web
    private Map<String, NXPSchemeAction> schemeActions;     // Scheme Action listener

    // ====================================================================================================
    // # Constructor

    /**
     * Create request for the given url.
     *
     * @param url url to request.
     */
    public NXPWebURLRequest(String url) {
        this.url = url;
    }

    // ====================================================================================================
    // # Public Methods

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getRequestHeader() {
        return requestHeader;
    }

    public void setRequestHeader(Map<String, String> requestHeader) {
        this.requestHeader = requestHeader;
    }

    /**
     * A null or empty scheme is ignored; adding the same scheme again replaces its earlier action.
     */
    public void setSchemeAction(String scheme, NXPWebSchemeActionListener actionListener) {
        if (NXStringUtil.isNull(scheme)) {
            return;
        }
        if (schemeActions == null) {
            schemeActions = new HashMap<String, NXPSchemeAction>();
        }
        schemeActions.put(scheme, new NXPSchemeAction(scheme, actionListener));
    }

    public Map<String, NXPSchemeAction> getSchemeActions() {
        return schemeActions;
    }

    /**
     * Adds a URL to the web link URL list. Empty URLs are ignored.
     */
    public void addWebLinkURL(String urlPrefix) {
        if (NXStringUtil.isNull(urlPrefix)) {
            return;
        }
        if (webLinkURLs == null) {
            webLinkURLs = new ArrayList<String>();
        }
        // Duplicates are kept; each call appends another entry.
        webLinkURLs.add(urlPrefix);
    }

    /**
     * Adds a URL to the in-app web link URL list. Empty URLs are ignored.
     */
    public void addInAppWebLinkURL(String urlPrefix) {
        if (NXStringUtil.isNull(urlPrefix)) {
            return;
        }
        if (inAppWebLinkURLs == null) {
            inAppWebLinkURLs = new ArrayList<String>();
        }
        inAppWebLinkURLs.add(urlPrefix);
    }

    /**
     * Get web link URLs which open external web.
     */
    public List<String> getWebLinkURLs() {
        return webLinkURLs;
    }

    /**
     * Get in-app web link URLs which take over web itself.
     */
    public List<String> getInAppWebLinkURLs() {
        return inAppWebLinkURLs;
    }

    // ====================================================================================================
    // # Public Override Methods

    @Override
    public String toString() {
        // Serialises this object with NXJsonUtil, so any header values are included in log output.
        return NXJsonUtil.toJsonString(this);
    }
}
