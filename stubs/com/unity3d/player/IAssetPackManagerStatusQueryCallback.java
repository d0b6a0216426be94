package com.unity3d.player;

/** Stand-in for the Unity player's callback that receives the result of an asset pack status query. */
public interface IAssetPackManagerStatusQueryCallback {

    void onStatusResult(long totalBytes, String[] packNames, int[] statuses, int[] errorCodes);
}
