package kr.co.callalin.android.sns.google;

/**
 * The current player's score on a leaderboard as NPGoogleGame reports it (serialized to JSON under
 * KEY_PLAYER_SCORE).
 */
public class NPGoogleGameLeaderboardScore {
    /**
     * The display fields hold text to show; rank and rawScore hold the numbers. Fields never
     * filled stay null or 0.
     */
    public String displayRank;
    public String displayScore;
    public long rank;
    public long rawScore;
    public String scoreHolderDisplayName;
    public String scoreTag;
    public long timestampMillis;
    public String scoreHolderHiResImageUrl;
    public String scoreHolderIconImageUrl;
}
