package kr.co.callalin.android.sns;

import android.util.SparseArray;

import com.callalin.core.requestpostman.constants.NXToyLoginType;

import kr.co.callalin.android.sns.facebook.NXPFacebookOAuth;
import kr.co.callalin.android.sns.google.NXPGoogleOAuth;

/**
 * The web OAuth providers by login type: Google and Facebook. A type without one (null) signs in
 * through the membership's own web page instead (NPGetNexonSNDialog).
 */
public class NXPOAuthManager {
    private final SparseArray<NXPOAuthProvider> providers = new SparseArray<>();

    /**
     * Each provider is built with its own login type, which its failure log lines print.
     */
    private NXPOAuthManager() {
        int google = NXToyLoginType.LoginTypeGoogle.getValue();
        int facebook = NXToyLoginType.LoginTypeFaceBook.getValue();
        providers.put(google, new NXPGoogleOAuth(google));
        providers.put(facebook, new NXPFacebookOAuth(facebook));
    }

    public static NXPOAuthManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Returns null for every login type except the two registered above.
     */
    public NXPOAuthProvider getProvider(int loginType) {
        return providers.get(loginType);
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * makes that thread-safe.
     */
    private static class Singleton {
        private static final NXPOAuthManager instance = new NXPOAuthManager();
    }
}
