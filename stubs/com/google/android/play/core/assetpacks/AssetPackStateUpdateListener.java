package com.google.android.play.core.assetpacks;

/** Stand-in for Play Asset Delivery's pack state listener (Play Core isn't served to this build). */
public interface AssetPackStateUpdateListener {

    void onStateUpdate(AssetPackState state);
}
