/*
 * Plain holder of four options, each with a getter and setter; the defaults are a null membership
 * list, false for push-agree skipping and Google sign-in, and true for useNexonCI.
 */
package kr.co.callalin.npaccount.setting;

import java.util.List;

/**
 * The game's options for the SDK; the game sends them as this class's JSON.
 */
public class NPOptions {
    /**
     * Null means no list; NPOptionManager stores it as an empty JSON array.
     */
    private List<Integer> useMemberships;
    private boolean skipPushAgree;
    private boolean googleSignInInsteadOfGcidLogin;
    /**
     * Starts true, so a new object, and therefore NPOptionManager's reset on null, keeps it on.
     */
    private boolean useNexonCI = true;

    public List<Integer> getUseMemberships() {
        return useMemberships;
    }

    public void setUseMemberships(List<Integer> useMemberships) {
        this.useMemberships = useMemberships;
    }

    public boolean isSkipPushAgree() {
        return skipPushAgree;
    }

    public void setSkipPushAgree(boolean skipPushAgree) {
        this.skipPushAgree = skipPushAgree;
    }

    public boolean isGoogleSignInInsteadOfGcidLogin() {
        return googleSignInInsteadOfGcidLogin;
    }

    public void setGoogleSignInInsteadOfGcidLogin(boolean googleSignInInsteadOfGcidLogin) {
        this.googleSignInInsteadOfGcidLogin = googleSignInInsteadOfGcidLogin;
    }

    public boolean useNexonCI() {
        return useNexonCI;
    }

    public void setUseNexonCI(boolean useNexonCI) {
        this.useNexonCI = useNexonCI;
    }
}
