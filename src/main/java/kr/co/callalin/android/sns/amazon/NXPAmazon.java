package kr.co.callalin.android.sns.amazon;

import android.content.Context;

import com.callalin.core.requestpostman.constants.NXToyLoginType;

import kr.co.callalin.android.sns.NXPUnsupportedAuthPlugin;

/**
 * Amazon sign-in. NXPProviderManager builds this plugin only when Amazon's login SDK
 * (com.amazon.identity.auth.device) is on the class path; that SDK is not part of this build, so
 * every call answers CODE_NOT_SUPPORTED and the plugin is never connected.
 */
public class NXPAmazon extends NXPUnsupportedAuthPlugin {
    public static final String SERVICE_NAME = "amazon";

    public NXPAmazon(Context context) {
        // Keyed by the Amazon login type. "amazon" is the name used in its messages.
        super(context, SERVICE_NAME, NXToyLoginType.LoginTypeAmazon.getValue());
    }
}
