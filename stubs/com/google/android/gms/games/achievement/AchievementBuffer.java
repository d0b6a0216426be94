package com.google.android.gms.games.achievement;

import java.util.Iterator;
import java.util.List;

/** Stand-in for Play Games' achievement buffer (see com.google.android.gms.games.Games). */
public class AchievementBuffer implements Iterable<Achievement> {
    private List<Achievement> achievements;

    public AchievementBuffer(List<Achievement> achievements) {
        this.achievements = achievements;
    }

    @Override
    public Iterator<Achievement> iterator() {
        return achievements.iterator();
    }

    public void close() {
        achievements = java.util.Collections.emptyList();
    }
}
