package com.callalin.pub.bar;

/**
 * Bytes and file counts of a download: how many there are in all and how many are already on the
 * device.
 */
public class NXPatcherDownloadSize {
    /**
     * Bytes are long and file counts int.
     */
    private final long totalByte;
    private final long downloadedByte;
    private final int totalFileCount;
    private final int downloadedFileCount;

    /**
     * Values are kept as given; nothing checks that downloaded counts stay within the totals or
     * are non-negative.
     */
    public NXPatcherDownloadSize(long totalByte, long downloadedByte, int totalFileCount, int downloadedFileCount) {
        this.totalByte = totalByte;
        this.downloadedByte = downloadedByte;
        this.totalFileCount = totalFileCount;
        this.downloadedFileCount = downloadedFileCount;
    }

    public long getTotalByte() {
        return totalByte;
    }

    public long getDownloadedByte() {
        return downloadedByte;
    }

    public int getTotalFileCount() {
        return totalFileCount;
    }

    public int getDownloadedFileCount() {
        return downloadedFileCount;
    }
}
