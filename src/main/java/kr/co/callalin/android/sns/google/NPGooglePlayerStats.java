package kr.co.callalin.android.sns.google;

/**
 * The player's Play Games stats as NPGoogleGame reports them (serialized to JSON under
 * KEY_PLAYER_STATS).
 */
public class NPGooglePlayerStats {
    /**
     * Fields never filled stay 0, the Java default, so a 0 may mean no data.
     */
    public float averageSessionLength;
    public int daysSinceLastPlayed;
    public int numberOfPurchases;
    public int numberOfSessions;
    public float sessionPercentile;
    public float spendPercentile;
}
