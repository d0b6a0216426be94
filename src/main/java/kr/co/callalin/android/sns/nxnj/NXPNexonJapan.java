package kr.co.callalin.android.sns.nxnj;

import android.content.Context;

import com.callalin.core.requestpostman.constants.NXToyLoginType;

import kr.co.callalin.android.sns.NXPUnsupportedAuthPlugin;

/**
 * Membership sign-in for the Japan service (login type 9). The tree holds no screen or request
 * for it, so login answers CODE_NOT_SUPPORTED and the plugin is never connected.
 */
public class NXPNexonJapan extends NXPUnsupportedAuthPlugin {
    public static final String SERVICE_NAME = "nexonjapan";

    public NXPNexonJapan(Context context) {
        super(context, SERVICE_NAME, NXToyLoginType.LoginTypeNXJapan.getValue());
    }
}
