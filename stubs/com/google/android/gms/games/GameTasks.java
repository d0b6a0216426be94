package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Part of the Play Games stand-in (see Games): a client without a signed-in player fails. */
final class GameTasks {
    private GameTasks() {
    }

    static <T> Task<T> forPlayer(PlayerData data, java.util.function.Function<PlayerData, T> work) {
        if (data == null) {
            return Tasks.forException(new IllegalStateException("Not signed in to Play Games"));
        }
        synchronized (data) {
            // Already complete here, unlike Play Games.
            return Tasks.forResult(work.apply(data));
        }
    }
}
