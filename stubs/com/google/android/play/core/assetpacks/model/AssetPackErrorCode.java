package com.google.android.play.core.assetpacks.model;

/** Stand-in for Play Asset Delivery's error codes (Play Core isn't served to this build). */
public final class AssetPackErrorCode {

    public static final int NO_ERROR = 0;
    public static final int PACK_UNAVAILABLE = -2;
    public static final int INTERNAL_ERROR = -100;

    private AssetPackErrorCode() {
    }
}
