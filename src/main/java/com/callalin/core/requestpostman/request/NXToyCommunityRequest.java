/*
 * Base for community server requests. It only sets the host from the app config and keeps the base
 * defaults of GET and an empty body; subclasses append their own path.
 */
package com.callalin.core.requestpostman.request;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;

public class NXToyCommunityRequest extends NXToyRequest {
    public final static String COMMUNITY_API_PATH = "/api/v1/community";
    protected final static String COMMUNITY_API_VERSION = "v1";

    public NXToyCommunityRequest() {
        super();

        super.setHttpURLWithoutPath(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Community));
    }
}
