package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

/** Stand-in for Play Games' players client (see Games). */
public class PlayersClient {
    private final PlayerData data;

    PlayersClient(PlayerData data) {
        this.data = data;
    }

    public Task<Player> getCurrentPlayer() {
        return GameTasks.forPlayer(data, d -> {
            // Each call counts one session here, unlike Play Games.
            d.sessions++;
            return d.player;
        });
    }
}
