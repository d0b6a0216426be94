package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for Play Games' games client (see Games): pop-ups have nothing to show here. */
public class GamesClient {
    GamesClient() {
    }

    /**
     * The view is ignored; nothing pops up.
     */
    public Task<Void> setViewForPopups(View view) {
        return Tasks.forResult(null);
    }
}
