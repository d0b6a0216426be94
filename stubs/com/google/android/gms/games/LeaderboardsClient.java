package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play Games' leaderboards client (see Games). Each leaderboard keeps the player's best
 * score; with one player the player's rank is 1.
 */
public class LeaderboardsClient {
    private final PlayerData data;

    LeaderboardsClient(PlayerData data) {
        this.data = data;
    }

    public void submitScore(String leaderboardId, long score) {
        submitScoreImmediate(leaderboardId, score);
    }

    public Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score) {
        return GameTasks.forPlayer(data, d -> {
            LeaderboardScore best = d.scores.get(leaderboardId);
            if (best == null || score > best.getRawScore()) {
                d.scores.put(leaderboardId, new LeaderboardScore(d.player, score));
            }
            return new ScoreSubmissionData(leaderboardId, d.player.getPlayerId());
        });
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return GameTasks.forPlayer(data, d -> new Intent(Games.class.getName() + ".SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return GameTasks.forPlayer(data, d -> new Intent(Games.class.getName() + ".SHOW_LEADERBOARDS"));
    }

    /**
     * Span and collection are ignored here, while Play Games loads the score for the asked time
     * span and collection; no score yet gives null data.
     */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int collection) {
        return GameTasks.forPlayer(data, d -> new AnnotatedData<>(d.scores.get(leaderboardId)));
    }
}
