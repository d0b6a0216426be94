package com.google.android.gms.games;

import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.tasks.Task;

/** Stand-in for Play Games' player stats client (see Games): counts the player's sessions. */
public class PlayerStatsClient {
    private final PlayerData data;

    PlayerStatsClient(PlayerData data) {
        this.data = data;
    }

    public Task<AnnotatedData<PlayerStats>> loadPlayerStats(boolean forceReload) {
        return GameTasks.forPlayer(data, d -> new AnnotatedData<>(new PlayerStats(d.sessions)));
    }
}
