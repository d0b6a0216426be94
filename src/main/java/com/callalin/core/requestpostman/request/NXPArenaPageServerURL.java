/*
 * Returns the arena page base address for the current server environment. A static override takes
 * priority, and when it is null the parent's default environment is used.
 */
package com.callalin.core.requestpostman.request;

import androidx.annotation.NonNull;

public class NXPArenaPageServerURL extends NXPServerURL {

    public static final String LIVE_ARENA_URL = "https://arena.example";
    public static final String QA_ARENA_URL = "https://test-arena.example";
    public static final String PRE_ARENA_URL = "https://arena.example";
    public static final String ALPHA_ARENA_URL = "https://arena.example";

    private static NXPServerURL.Environment arenaServerEnv = null;

    @NonNull
    @Override
    public String getUrl() {
        // Any environment without its own case, including values added to the enum later, falls
        // through to the live address.
        switch (getEnvironment()) {
            case Live:
                return NXPArenaPageServerURL.LIVE_ARENA_URL;
            case QA:
                return NXPArenaPageServerURL.QA_ARENA_URL;
            case Pre:
                return NXPArenaPageServerURL.PRE_ARENA_URL;
            case Alpha:
                return NXPArenaPageServerURL.ALPHA_ARENA_URL;
            default:
                return NXPArenaPageServerURL.LIVE_ARENA_URL;
        }
    }

    @NonNull
    @Override
    public Environment getEnvironment() {
        // The field is static, so one override applies to every instance of this class.
        return arenaServerEnv == null ? getDefaultEnvironment() : arenaServerEnv;
    }
}
