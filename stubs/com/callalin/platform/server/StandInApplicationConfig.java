package com.callalin.platform.server;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationManager;

import kr.co.callalin.npaccount.NXPToyApplicationConfig;

/**
 * The host's application config that points every server type of the SDK at one base URL, such as
 * the {@link PlatformServerStandIn}'s http://127.0.0.1:port. Give it to
 * NXPApplicationConfigManager.getInstance().setApplicationConfig(...); the SDK keeps it (class name
 * and Gson JSON) and restores it on the next start, hence the no-arg constructor and the URL field.
 */
public class StandInApplicationConfig extends NXPToyApplicationConfig {

    private String serverURL;

    public StandInApplicationConfig(String serverURL) {
        super(NXPApplicationManager.getInstance());
        this.serverURL = serverURL;
    }

    private StandInApplicationConfig() {
        super(NXPApplicationManager.getInstance());
    }

    @Override
    public String getServerURL(NXPApplicationConfigInterface.ServerType type) {
        return serverURL;
    }
}
