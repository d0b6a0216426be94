package com.unity3d.player;

/** Stand-in for the Unity player's callback that receives an asset pack's download status. */
public interface IAssetPackManagerDownloadStatusCallback {

    void onStatusUpdate(String packName, int status, long totalBytes, long bytesDownloaded, int progressPercent, int errorCode);
}
