package kr.co.callalin.android.sns.twitter;

import android.content.Context;

import com.callalin.core.requestpostman.constants.NXToyLoginType;

import kr.co.callalin.android.sns.NXPUnsupportedAuthPlugin;

/**
 * Twitter sign-in. NXPProviderManager builds this plugin only when the Twitter SDK (twitter4j) is
 * on the class path, and nothing here configures it (no consumer key or secret), so every call
 * answers CODE_NOT_SUPPORTED and the plugin is never connected.
 */
public class NPTwitter extends NXPUnsupportedAuthPlugin {
    public static final String SERVICE_NAME = "twitter";

    public NPTwitter(Context context) {
        super(context, SERVICE_NAME, NXToyLoginType.LoginTypeTwitter.getValue());
    }
}
