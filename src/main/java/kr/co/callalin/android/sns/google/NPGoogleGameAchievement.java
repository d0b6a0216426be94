package kr.co.callalin.android.sns.google;

/**
 * One Play Games achievement as NPGoogleGame reports it (serialized to JSON under KEY_ACH_LIST);
 * the step counts are set for incremental achievements only.
 */
public class NPGoogleGameAchievement {
    public String achievementID;
    public String name;
    public int type;
    public int state;
    /**
     * Left at 0, the Java default, for achievements that are not incremental; progress is
     * currentSteps out of totalSteps.
     */
    public int currentSteps;
    public int totalSteps;
}
