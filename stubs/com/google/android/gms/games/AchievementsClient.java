/*
 * Unlike Play Games, where each achievement id must be defined in the Play Console, any id works
 * here; tasks come back already completed and forceReload is ignored.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

/**
 * Stand-in for Play Games' achievements client (see Games). An achievement comes into being the
 * first time it is used; steps make it incremental, and it unlocks when its steps reach the total.
 */
public class AchievementsClient {
    private final PlayerData data;

    AchievementsClient(PlayerData data) {
        this.data = data;
    }

    public void unlock(String id) {
        unlockImmediate(id);
    }

    public Task<Void> unlockImmediate(String id) {
        return GameTasks.forPlayer(data, d -> {
            d.achievement(id).unlock();
            return null;
        });
    }

    public void increment(String id, int steps) {
        incrementImmediate(id, steps);
    }

    public Task<Boolean> incrementImmediate(String id, int steps) {
        return GameTasks.forPlayer(data, d -> d.achievement(id).setSteps(d.achievement(id).getCurrentSteps() + steps));
    }

    public void setSteps(String id, int steps) {
        setStepsImmediate(id, steps);
    }

    public Task<Boolean> setStepsImmediate(String id, int steps) {
        return GameTasks.forPlayer(data, d -> d.achievement(id).setSteps(steps));
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        return GameTasks.forPlayer(data, d -> new AnnotatedData<>(new AchievementBuffer(new ArrayList<>(d.achievements.values()))));
    }

    public Task<Intent> getAchievementsIntent() {
        return GameTasks.forPlayer(data, d -> new Intent(Games.class.getName() + ".SHOW_ACHIEVEMENTS"));
    }
}
