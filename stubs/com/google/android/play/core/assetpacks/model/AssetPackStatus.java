package com.google.android.play.core.assetpacks.model;

/** Stand-in for Play Asset Delivery's pack status codes (Play Core isn't served to this build). */
public final class AssetPackStatus {

    public static final int UNKNOWN = 0;
    public static final int PENDING = 1;
    public static final int DOWNLOADING = 2;
    public static final int TRANSFERRING = 3;
    public static final int COMPLETED = 4;
    public static final int FAILED = 5;
    public static final int CANCELED = 6;
    /**
     * The library's status 7, waiting for Wi-Fi, has no constant here.
     */
    public static final int NOT_INSTALLED = 8;

    private AssetPackStatus() {
    }
}
