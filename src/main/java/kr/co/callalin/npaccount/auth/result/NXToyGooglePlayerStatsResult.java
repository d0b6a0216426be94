package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXToyGooglePlayerStats;

/**
 * The player's statistics from the game platform; googlePlayerStats is null when it gave none.
 */
public class NXToyGooglePlayerStatsResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {
        public NXToyGooglePlayerStats googlePlayerStats;
    }

    /**
     * Built eagerly, so result is non-null even though googlePlayerStats inside may stay null.
     */
    public ResultSet result = new ResultSet();

    public NXToyGooglePlayerStatsResult(int errorCode, String errorText, String errorDetail) {
        // The only constructor. It passes no request tag, so the parent's three-argument form
        // decides the tag.
        super(errorCode, errorText, errorDetail);
    }
}
