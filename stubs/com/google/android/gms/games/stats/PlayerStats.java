package com.google.android.gms.games.stats;

/**
 * Stand-in for Play Games' player stats (see com.google.android.gms.games.Games): the session count
 * is the stand-in's own; the stand-in has no purchases, percentiles or session lengths.
 */
public class PlayerStats {
    private final int numberOfSessions;

    public PlayerStats(int numberOfSessions) {
        this.numberOfSessions = numberOfSessions;
    }

    /**
     * Always 0 here, unlike Play Games.
     */
    public float getAverageSessionLength() {
        return 0f;
    }

    public int getDaysSinceLastPlayed() {
        return 0;
    }

    public int getNumberOfPurchases() {
        return 0;
    }

    public int getNumberOfSessions() {
        return numberOfSessions;
    }

    public float getSessionPercentile() {
        return 0f;
    }

    public float getSpendPercentile() {
        return 0f;
    }
}
