package com.callalin.platform.server;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationManager;

import kr.co.callalin.npaccount.NXPToyApplicationConfig;

/**
 * The host's application config that points every server type of the SDK at one base URL, such as
 * the {@link PlatformServerStandIn}'s http://127.0.0.1:port. Give it to
 * NXPApplicationConfigManager.getInstance().setApplicationConfig(...); the SDK keeps it (class name
 * and Gson JSON) and restores it on the next start, hence the no-arg constructor and the URL fields.
 * Given a session URL (a {@link SessionServerStandIn}'s), the session connect is on and the
 * Session server is there.
 */
public class StandInApplicationConfig extends NXPToyApplicationConfig {

    private String serverURL;
    private String sessionURL;

    public StandInApplicationConfig(String serverURL) {
        this(serverURL, null);
    }

    public StandInApplicationConfig(String serverURL, String sessionURL) {
        super(NXPApplicationManager.getInstance());
        this.serverURL = serverURL;
        this.sessionURL = sessionURL;
    }

    private StandInApplicationConfig() {
        super(NXPApplicationManager.getInstance());
    }

    @Override
    public String getServerURL(NXPApplicationConfigInterface.ServerType type) {
        return type == NXPApplicationConfigInterface.ServerType.Session && sessionURL != null ? sessionURL : serverURL;
    }

    @Override
    public boolean isEnabledNexonSessionConnect() {
        return sessionURL != null;
    }
}
