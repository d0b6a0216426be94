package com.linecorp.linesdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the LINE SDK's stored sign-in (com.linecorp.linesdk, not served by any registry
 * here): one signed-in user per login channel, in memory. The LINE app's login screen is
 * LineLoginApi's: its answer (see LineLoginApi.answerLogin) opens the session; the API client reads
 * it and its logout closes it.
 */
public final class LineSession {
    private static final Map<String, LineSession> sessions = new HashMap<>();

    public final LineProfile profile;
    public final LineAccessToken accessToken;
    public final String email;

    private LineSession(LineProfile profile, LineAccessToken accessToken, String email) {
        this.profile = profile;
        this.accessToken = accessToken;
        this.email = email;
    }

    public static synchronized void open(String channelId, LineProfile profile, LineAccessToken token, String email) {
        sessions.put(channelId, new LineSession(profile, token, email));
    }

    public static synchronized LineSession get(String channelId) {
        return sessions.get(channelId);
    }

    public static synchronized void close(String channelId) {
        sessions.remove(channelId);
    }
}
