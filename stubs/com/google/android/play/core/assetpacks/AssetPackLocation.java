package com.google.android.play.core.assetpacks;

/** Stand-in for Play Asset Delivery's installed pack location (Play Core isn't served to this build). */
public final class AssetPackLocation {

    private final String assetsPath;

    AssetPackLocation(String assetsPath) {
        this.assetsPath = assetsPath;
    }

    public String assetsPath() {
        return assetsPath;
    }
}
