package com.linecorp.linesdk;

import android.net.Uri;

/** Stand-in for the LINE SDK's profile (see LineSession). */
public class LineProfile {
    private final String userId;
    private final String displayName;

    public LineProfile(String userId, String displayName) {
        this.userId = userId;
        this.displayName = displayName;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Always null; the LINE SDK returns any picture URL the user has set.
     */
    public Uri getPictureUrl() {
        return null;
    }
}
