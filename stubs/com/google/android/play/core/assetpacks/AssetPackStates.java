package com.google.android.play.core.assetpacks;

import java.util.Map;

/** Stand-in for Play Asset Delivery's states of several packs (Play Core isn't served to this build). */
public final class AssetPackStates {

    private final Map<String, AssetPackState> packStates;

    AssetPackStates(Map<String, AssetPackState> packStates) {
        this.packStates = packStates;
    }

    public Map<String, AssetPackState> packStates() {
        return packStates;
    }

    /** The bytes of all the packs together. */
    public long totalBytes() {
        long total = 0;
        for (AssetPackState state : packStates.values()) {
            total += state.totalBytesToDownload();
        }
        return total;
    }
}
