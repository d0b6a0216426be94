package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity player's asset-pack interface, through which the engine drives
 * AssetPackManagerWrapper (the Unity player is not part of this build).
 */
public interface IAssetPackManagerWrapper {

    Object registerDownloadListener(IAssetPackManagerDownloadStatusCallback callback);

    String getPackPath(String packName);

    void requestMobileDataConfirmation(Activity activity, IAssetPackManagerMobileDataConfirmationCallback callback);

    void unregisterListener(Object listener);

    void cancelPacks(String[] packNames);

    void queryDownloadStatus(String[] packNames, IAssetPackManagerDownloadStatusCallback callback);

    void queryPackStatus(String[] packNames, IAssetPackManagerStatusQueryCallback callback);

    void removePack(String packName);
}
