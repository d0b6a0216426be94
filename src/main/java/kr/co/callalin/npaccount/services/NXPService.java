/*
 * Singleton that reads preference flags to pick one authentication environment in a fixed priority
 * order, and keeps the YouTube reward switch in memory.
 */
package kr.co.callalin.npaccount.services;

import com.callalin.core.preference.NXToyCommonPreferenceController;

import kr.co.callalin.npaccount.auth.NXPAuthenticationEnvironment;

/**
 * What the service that enterToy described asks of the SDK: the authentication environment, from
 * the flags enterToy stored, and whether the YouTube reward event is on.
 */
public class NXPService {
    /**
     * Only a field on the singleton, not written to preferences, so it reads false until
     * setUseYoutubeReward runs.
     */
    private boolean useYoutubeReward;

    private NXPService() {
    }

    public static NXPService getInstance() {
        return Singleton.instance;
    }

    public NXPAuthenticationEnvironment getAuthenticationEnvironment() {
        NXToyCommonPreferenceController preferences = NXToyCommonPreferenceController.getInstance();
        // Order matters: JPPC beats KRPC, KRPC beats ARENA, and ARENA beats NPSN; each of the
        // first three also needs its environment reported available, so a use flag alone is not
        // enough.
        if (preferences.getUseGbJppc() && preferences.isAvailableGbJppcEnvironment()) {
            return NXPAuthenticationEnvironment.JPPC;
        }
        if (preferences.getUseGbKrpc() && preferences.isAvailableGbKrpcEnvironment()) {
            return NXPAuthenticationEnvironment.KRPC;
        }
        if (preferences.getUseGbArena() && preferences.isAvailableGbArenaEnvironment()) {
            return NXPAuthenticationEnvironment.ARENA;
        }
        // NPSN needs only its use flag, with no availability check.
        if (preferences.getUseGbNpsn()) {
            return NXPAuthenticationEnvironment.TOYNPSN;
        }
        // Reached when nothing above matches, for example when every use flag is false.
        return NXPAuthenticationEnvironment.UNKNOWN;
    }

    public boolean getUseYoutubeReward() {
        return useYoutubeReward;
    }

    public void setUseYoutubeReward(boolean useYoutubeReward) {
        this.useYoutubeReward = useYoutubeReward;
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class.
     */
    private static class Singleton {
        private static final NXPService instance = new NXPService();
    }
}
