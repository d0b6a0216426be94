/*
 * Declares static native methods through which patcher results and progress are passed to native
 * code, and JavaPatcherHandler calls each of them from its handler adapters. In the result calls
 * made by those adapters, an errorCode of 0 with a null message means no error. Group and group
 * level values arrive as '|'-joined strings; byte counts are longs and file counts are ints.
 */
package com.callalin.pub.bar.jni;

public class NXPatcherJNICallback
{
    public static native void nativePatcherInitResult(boolean isSuccess, int errorCode, String message);
    public static native void nativeCheckBuildResult(int status, int errorCode, String message);

    public static native void nativeCheckResourceProgress(int totalCount, int currentCount);
    /**
     * Takes the overall totals and then the current totals, each as bytes total, bytes downloaded,
     * files total and files downloaded, in that order.
     */
    public static native void nativeCheckResourceResult(int status, long totalDownloadSizeTotal, long totalDownloadSizeDownloaded, int totalDownloadSizeTotalCount, int totalDownloadSizeDownloadedCount, long currentDownloadSizeTotal, long currentDownloadSizeDownloaded, int currentDownloadSizeTotalCount, int currentDownloadSizeDownloadedCount, String group, String groupLevel, int targetPatchVersion, int errorCode, String message);

    public static native void nativeOnDownloadProgress(long totalByte, long downloadedByte, int totalFileCount, int downloadedFileCount, long currentByte, long currentDownloadedByte, int currentTotalFileCount, int currentDownloadedFileCount, String group, String groupLevel, int targetPatchVersion);
    public static native void nativeOnComplete(String patchedGroup, String patchedGroupLevel, int status, int errorCode, String message);
    public static native void nativeOnFileDownloaded(String filename, String resultCode);

    public static native void nativeOnCheckPatchVersionResult(int status, int errorCode, String message);
    public static native void nativeOnValidateResourceProgress(int totalCount, int currentCount);
    public static native void nativeOnValidateResourceResult(int errorCode, String message);
}
