package com.google.android.play.core.assetpacks;

import android.content.Context;

/**
 * Stand-in for Play Asset Delivery's factory (Play Core isn't served to this build). One manager
 * serves each application, as the store's delivery service would.
 */
public final class AssetPackManagerFactory {

    private static AssetPackManager manager;

    private AssetPackManagerFactory() {
    }

    public static synchronized AssetPackManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (manager == null || manager.context != application) {
            manager = new AssetPackManager(application);
        }
        return manager;
    }
}
