/*
 * Maps one process-wide selected server environment to page and webshop base URLs. The selection
 * starts at Live and can be changed through the static setter. Both getters read it at call time,
 * so a change takes effect on the next call.
 */
package com.callalin.core.requestpostman.constants;

import com.callalin.core.toylog.ToyLog;

public class NXToyServerURL {

    // Live Server URL

    private static final String LIVE_PAGE_URL = "https://m-page.portal.example";

    private static final String LIVE_WEBSHOP_URL = "https://shop.mp.portal.example";

    // Stage
    private static final String STAGE_PAGE_URL = "http://alpha-page.mp.portal.example";

    private static final String STAGE_WEBSHOP_URL = "http://alpha-shop.mp.portal.example";

    // Development
    private static final String DEVELOPMENT_PAGE_URL = "https://mt-page.portal.example";

    private static final String DEVELOPMENT_WEBSHOP_URL = "https://dev-shop.mp.portal.example";

    // Local
    private static String LOCAL_PAGE_URL = "http://alpha-page.mp.portal.example";

    private static String LOCAL_WEBSHOP_URL = "http://alpha-page.mp.portal.example";

    public enum ServerEnvironments {
        Live("Live"),
        Stage("Stage"),
        Development("Development"),
        Local("Local");

        private String value;

        private ServerEnvironments(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Shared selection read by both URL getters; it defaults to Live until setServerEnvironments
     * replaces it.
     */
    private static ServerEnvironments SERVER_ENVIRONMENTS = ServerEnvironments.Live;

    /**
     * Only logs the current environment; all state is static, so an instance carries nothing of
     * its own.
     */
    public NXToyServerURL() {
        ToyLog.d("Server URL is "+SERVER_ENVIRONMENTS.getValue());
    }

    public static ServerEnvironments getServerEnvironments() {
        return SERVER_ENVIRONMENTS;
    }

    public static void setServerEnvironments(ServerEnvironments serverEnvironments) {
        SERVER_ENVIRONMENTS = serverEnvironments;
    }

    public static String getPageServerURL() {
        // Starts empty but every branch assigns it. For example, after
        // setServerEnvironments(Stage) the Stage case returns the stage page URL. If the selection
        // was set to null, the switch throws NullPointerException.
        String url = "";
        switch (SERVER_ENVIRONMENTS) {
            case Live:
                url = LIVE_PAGE_URL;
                break;
            case Stage:
                url = STAGE_PAGE_URL;
                break;
            case Development:
                url = DEVELOPMENT_PAGE_URL;
                break;
            case Local:
                url = LOCAL_PAGE_URL;
                break;
            // Not reached for the four declared constants; it keeps Live as the fallback.
            default:
                url = LIVE_PAGE_URL;
                break;
        }
        return url;
    }

    public static String getWebshopServerURL() {
        String url = "";
        // Same selection logic as the page URL, so both getters always agree on the environment.
        switch (SERVER_ENVIRONMENTS) {
            case Live:
                url = LIVE_WEBSHOP_URL;
                break;
            case Stage:
                url = STAGE_WEBSHOP_URL;
                break;
            case Development:
                url = DEVELOPMENT_WEBSHOP_URL;
                break;
            case Local:
                url = LOCAL_WEBSHOP_URL;
                break;
            default:
                url = LIVE_WEBSHOP_URL;
                break;
        }
        return url;
    }
}
