/*
 * Only carries the values its package-private constructor was given; nothing here reads a pack's
 * real state from the device.
 */
package com.google.android.play.core.assetpacks;

/** Stand-in for Play Asset Delivery's state of one pack at one moment (Play Core isn't served to this build). */
public final class AssetPackState {

    private final String name;
    private final int status;
    private final int errorCode;
    private final long bytesDownloaded;
    private final long totalBytesToDownload;
    private final int transferProgressPercentage;

    AssetPackState(String name, int status, int errorCode, long bytesDownloaded, long totalBytesToDownload,
            int transferProgressPercentage) {
        this.name = name;
        this.status = status;
        this.errorCode = errorCode;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
        this.transferProgressPercentage = transferProgressPercentage;
    }

    public String name() {
        return name;
    }

    public int status() {
        return status;
    }

    public int errorCode() {
        return errorCode;
    }

    public long bytesDownloaded() {
        return bytesDownloaded;
    }

    public long totalBytesToDownload() {
        return totalBytesToDownload;
    }

    public int transferProgressPercentage() {
        return transferProgressPercentage;
    }
}
