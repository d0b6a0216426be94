package com.google.android.gms.games.achievement;

/** Stand-in for Play Games' achievement (see com.google.android.gms.games.Games). */
public class Achievement {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    private final String id;
    private int type = TYPE_STANDARD;
    private int state = STATE_REVEALED;
    private int currentSteps;
    private int totalSteps = 100;

    public Achievement(String id) {
        this.id = id;
    }

    public void unlock() {
        state = STATE_UNLOCKED;
    }

    /** Returns whether this call unlocked it. */
    public boolean setSteps(int steps) {
        // Play Games fixes type and total steps per achievement in its setup; here step calls make
        // it incremental, out of 100.
        type = TYPE_INCREMENTAL;
        boolean wasUnlocked = state == STATE_UNLOCKED;
        currentSteps = Math.min(Math.max(steps, currentSteps), totalSteps);
        if (currentSteps >= totalSteps) {
            state = STATE_UNLOCKED;
        }
        return !wasUnlocked && state == STATE_UNLOCKED;
    }

    public String getAchievementId() {
        return id;
    }

    public String getName() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    public int getTotalSteps() {
        return totalSteps;
    }
}
