package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

/** Stand-in for Play Games' leaderboard score (see com.google.android.gms.games.Games). */
public class LeaderboardScore {
    private final Player holder;
    private final long rawScore;
    private final long timestampMillis = System.currentTimeMillis();

    public LeaderboardScore(Player holder, long rawScore) {
        this.holder = holder;
        this.rawScore = rawScore;
    }

    /**
     * Play Games gives the player's real rank; this stub always answers rank 1.
     */
    public String getDisplayRank() {
        return "1";
    }

    public String getDisplayScore() {
        return Long.toString(rawScore);
    }

    public long getRank() {
        return 1;
    }

    public long getRawScore() {
        return rawScore;
    }

    public String getScoreHolderDisplayName() {
        return holder.getDisplayName();
    }

    public String getScoreTag() {
        return null;
    }

    public long getTimestampMillis() {
        return timestampMillis;
    }

    public Player getScoreHolder() {
        return holder;
    }
}
