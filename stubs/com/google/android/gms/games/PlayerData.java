package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.leaderboard.LeaderboardScore;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Part of the Play Games stand-in (see Games): one player's state in memory. */
final class PlayerData {
    final Player player;
    final Map<String, Achievement> achievements = new LinkedHashMap<>();
    final Map<String, LeaderboardScore> scores = new LinkedHashMap<>();
    int sessions;

    PlayerData(GoogleSignInAccount account) {
        // Play Games assigns player ids itself; here each account id maps to a fixed id through a
        // name-based UUID.
        String playerId = "g" + (UUID.nameUUIDFromBytes(("games/" + account.getId()).getBytes()).getMostSignificantBits() & Long.MAX_VALUE);
        String name = account.getDisplayName() != null ? account.getDisplayName() : playerId;
        player = new Player(playerId, name);
    }

    Achievement achievement(String id) {
        Achievement achievement = achievements.get(id);
        if (achievement == null) {
            achievement = new Achievement(id);
            achievements.put(id, achievement);
        }
        return achievement;
    }
}
