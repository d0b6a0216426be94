package kr.co.callalin.android.sns.naver;

import android.content.Context;

import com.callalin.core.requestpostman.constants.NXToyLoginType;

import kr.co.callalin.android.sns.NXPUnsupportedAuthPlugin;

/**
 * Naver channel sign-in, built with the Naver plugin it signs in through (NXPProviderManager builds
 * both only when the Naver login SDK is on the class path). That SDK is not part of this build,
 * so every call answers CODE_NOT_SUPPORTED and the plugin is never connected.
 */
public class NXPNaverChannel extends NXPUnsupportedAuthPlugin {
    /**
     * The service name given to the base. It must stay apart from NXPNaver's "naver" so the two
     * plugins are told apart.
     */
    public static final String SERVICE_NAME = "naverchannel";

    private final NXPNaver naver;

    public NXPNaverChannel(Context context, NXPNaver naver) {
        // Uses its own login type, not Naver's, even though it signs in through the Naver plugin.
        super(context, SERVICE_NAME, NXToyLoginType.LoginTypeNaverChannel.getValue());
        this.naver = naver;
    }
}
