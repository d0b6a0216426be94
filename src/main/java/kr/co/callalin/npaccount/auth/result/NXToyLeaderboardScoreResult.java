package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.android.sns.google.NPGoogleGameLeaderboardScore;

/**
 * The player's own score on a leaderboard; score is null when the player has none there.
 */
public class NXToyLeaderboardScoreResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {
        public NPGoogleGameLeaderboardScore score;
    }

    /**
     * Built eagerly, so result is non-null while score stays null until set.
     */
    public ResultSet result = new ResultSet();

    /**
     * Sets no code or tag here; only the parent's no-argument constructor runs.
     */
    public NXToyLeaderboardScoreResult() {
    }
}
