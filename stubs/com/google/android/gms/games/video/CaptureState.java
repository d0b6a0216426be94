package com.google.android.gms.games.video;

/** Stand-in for Play Games' capture state (see com.google.android.gms.games.Games). */
public class CaptureState {
    private final boolean overlayVisible;

    public CaptureState(boolean overlayVisible) {
        this.overlayVisible = overlayVisible;
    }

    public boolean isOverlayVisible() {
        return overlayVisible;
    }
}
