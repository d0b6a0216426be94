package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play Games services (com.google.android.gms.games, not served by any registry
 * here). Each signed-in Google account is a player whose id is derived from the account's id; the
 * player's achievements, scores and stats live in memory. The clients answer with completed
 * tasks of the real play-services-tasks library.
 */
public final class Games {
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    /**
     * Players live only in this process's memory; Play Games keeps them on its servers.
     */
    private static final Map<String, PlayerData> players = new HashMap<>();

    private Games() {
    }

    public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
        return new PlayersClient(data(account));
    }

    public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account) {
        return new GamesClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient(data(account));
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(data(account));
    }

    public static VideosClient getVideosClient(Activity activity, GoogleSignInAccount account) {
        return new VideosClient();
    }

    public static PlayerStatsClient getPlayerStatsClient(Activity activity, GoogleSignInAccount account) {
        return new PlayerStatsClient(data(account));
    }

    /** A null account (never signed in) has no player: its clients' tasks fail. */
    private static synchronized PlayerData data(GoogleSignInAccount account) {
        if (account == null || account.getId() == null) {
            return null;
        }
        PlayerData data = players.get(account.getId());
        if (data == null) {
            data = new PlayerData(account);
            players.put(account.getId(), data);
        }
        return data;
    }
}
