package kr.co.callalin.android.sns.naver;

import android.content.Context;

import com.callalin.core.requestpostman.constants.NXToyLoginType;

import kr.co.callalin.android.sns.NXPUnsupportedAuthPlugin;

/**
 * Naver sign-in. NXPProviderManager builds this plugin only when the Naver login SDK
 * (com.nhn.android.naverlogin) is on the class path; that SDK is not part of this build, so every
 * call answers CODE_NOT_SUPPORTED and the plugin is never connected.
 */
public class NXPNaver extends NXPUnsupportedAuthPlugin {
    /**
     * The service name given to the base. It must stay apart from NXPNaverChannel's
     * "naverchannel", or the two plugins could not be told apart.
     */
    public static final String SERVICE_NAME = "naver";

    public NXPNaver(Context context) {
        super(context, SERVICE_NAME, NXToyLoginType.LoginTypeNaver.getValue());
    }
}
