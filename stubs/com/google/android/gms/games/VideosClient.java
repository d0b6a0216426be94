package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.video.CaptureState;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play Games' video capture client (see Games): capture is supported and its overlay
 * is not showing.
 */
public class VideosClient {
    VideosClient() {
    }

    public Task<Boolean> isCaptureSupported() {
        // True on every device here.
        return Tasks.forResult(Boolean.TRUE);
    }

    public Task<CaptureState> getCaptureState() {
        return Tasks.forResult(new CaptureState(false));
    }

    public Task<Intent> getCaptureOverlayIntent() {
        return Tasks.forResult(new Intent(Games.class.getName() + ".SHOW_CAPTURE_OVERLAY"));
    }
}
