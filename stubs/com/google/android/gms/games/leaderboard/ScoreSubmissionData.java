package com.google.android.gms.games.leaderboard;

/** Stand-in for Play Games' score submission answer (see com.google.android.gms.games.Games). */
public class ScoreSubmissionData {
    private final String leaderboardId;
    private final String playerId;

    public ScoreSubmissionData(String leaderboardId, String playerId) {
        this.leaderboardId = leaderboardId;
        this.playerId = playerId;
    }

    @Override
    public String toString() {
        return "ScoreSubmissionData{" + leaderboardId + ", " + playerId + "}";
    }
}
