package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.android.sns.google.NPGoogleGameAchievement;

/**
 * The player's achievements on the game platform, as the Play Games provider lists them.
 */
public class NXToyAchievementsResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {
        /**
         * Starts empty, not null, so callers can iterate even when nothing was fetched.
         */
        public List<NPGoogleGameAchievement> achievements = new ArrayList<>();
    }

    public ResultSet result = new ResultSet();

    /**
     * Sets no code or tag here; only the parent's no-argument constructor runs.
     */
    public NXToyAchievementsResult() {
    }
}
