/*
 * Adapts each NXPatcher callback interface to the static native methods in NXPatcherJNICallback,
 * flattening result objects into primitives and strings. Each handler is a single static instance
 * returned by its getter, so all callers share the same objects and the same progress throttle
 * state. Without an error, results send code 0 and a null message. With an error, they send the
 * error's code and message, and the resource and patch version checks also force status -1.
 * Download groups, a map from group to level, are passed as two '|'-joined strings built from the
 * map's keys and values.
 */
package com.callalin.pub.bar.wrapper;

import android.text.TextUtils;

import com.callalin.pub.bar.NXPatcher;
import com.callalin.pub.bar.NXPatcherDownloadSize;
import com.callalin.pub.bar.jni.NXPatcherJNICallback;

import java.util.Map;

public class JavaPatcherHandler
{
    /**
     * Holds the time in milliseconds of the last forwarded download progress update. It starts at
     * 0, so the first update always passes the throttle.
     */
    private static long prevDate = 0;

    /**
     * Each getter returns the same static handler on every call; apart from prevDate, the handlers
     * keep no state between calls.
     */
    public static NXPatcher.IPatcherInitHandler GetInitHandler()
    {
        return patcherInitHandler;
    }

    public static NXPatcher.ICheckBuildHandler GetCheckBuildHandler()
    {
        return checkBuildHandler;
    }

    public static NXPatcher.ICheckResourceHandler GetCheckResourceHandler()
    {
        return checkResourceHandler;
    }

    public static NXPatcher.IDownloadHandler GetDownloadHandler()
    {
        return downloadHandler;
    }

    public static NXPatcher.ICheckPatchVersionHandler GetCheckPatchVersionHandler()
    {
        return checkPatchVersionHandler;
    }

    public static NXPatcher.IValidateResourceHandler GetValidateResourceHandler()
    {
        return validateResourceHandler;
    }

    private static NXPatcher.IPatcherInitHandler patcherInitHandler = new NXPatcher.IPatcherInitHandler() {
        @Override
        public void onInitResult(boolean isSuccess, NXPatcher.Error error) {
            if (error != null)
            {
                NXPatcherJNICallback.nativePatcherInitResult(isSuccess, error.getCode(), error.getMessage());
            }
            else
            {
                NXPatcherJNICallback.nativePatcherInitResult(isSuccess, 0, null);
            }
        }
    };

    private static NXPatcher.ICheckBuildHandler checkBuildHandler = new NXPatcher.ICheckBuildHandler() {
        @Override
        public void onCheckBuildResult(NXPatcher.BuildStatus patchStatus, NXPatcher.Error error) {
            // Status is read before the error check, so patchStatus must be non-null even when an
            // error is reported.
            int status = patchStatus.getStatus().getCode();

            if (error != null)
            {
                NXPatcherJNICallback.nativeCheckBuildResult(status, error.getCode(), error.getMessage());
            }
            else
            {
                NXPatcherJNICallback.nativeCheckBuildResult(status, 0, null);
            }
        }
    };

    private static NXPatcher.ICheckResourceHandler checkResourceHandler = new NXPatcher.ICheckResourceHandler() {
        @Override
        public void onCheckResourceProgress(int totalCount, int currentCount) {
            NXPatcherJNICallback.nativeCheckResourceProgress(totalCount, currentCount);
        }

        @Override
        public void onCheckResourceResult(NXPatcher.PatchStatus status, NXPatcher.DownloadInformation downloadInformation, NXPatcher.Error error) {
            int resultStatus;
            int errorCode;
            String errorMessage;
            long totalDownloadSizeTotal;
            long totalDownloadSizeDownloaded;
            int totalDownloadSizeTotalCount;
            int totalDownloadSizeDownloadedCount;
            long currentDownloadSizeTotal;
            long currentDownloadSizeDownloaded;
            int currentDownloadSizeTotalCount;
            int currentDownloadSizeDownloadedCount;
            int targetPatchVersion;

            String groupName = null;
            String groupLevelName = null;

            // Group strings are built even on the error path; with no download information or an
            // empty group map, both stay null. For a map iterating a=1 then b=2, the results are
            // "a|b" and "1|2".
            if (downloadInformation != null && downloadInformation.getDownloadGroup() != null && downloadInformation.getDownloadGroup().size() > 0)
            {
                groupName = TextUtils.join("|", downloadInformation.getDownloadGroup().keySet());
                groupLevelName = TextUtils.join("|", downloadInformation.getDownloadGroup().values());
            }

            if (error != null)
            {
                // On error, native code gets status -1, and every size, count and the target
                // version are set to 0, whatever status and downloadInformation hold.
                resultStatus = -1;
                errorCode = error.getCode();
                errorMessage = error.getMessage();

                totalDownloadSizeTotal = 0L;
                totalDownloadSizeDownloaded = 0L;
                totalDownloadSizeTotalCount = 0;
                totalDownloadSizeDownloadedCount = 0;

                currentDownloadSizeTotal = 0L;
                currentDownloadSizeDownloaded = 0L;
                currentDownloadSizeTotalCount = 0;
                currentDownloadSizeDownloadedCount = 0;
                targetPatchVersion = 0;
            }
            else
            {
                errorCode = 0;
                errorMessage = null;
                // Without an error, status, downloadInformation and both of its size objects are
                // read with no null checks, so all of them must be present.
                NXPatcherDownloadSize currentDownloadSize = downloadInformation.getCurrentDownloadSize();
                NXPatcherDownloadSize totalDownloadSize = downloadInformation.getTotalDownloadSize();

                resultStatus = status.getStatus().getCode();

                totalDownloadSizeTotal = totalDownloadSize.getTotalByte();
                totalDownloadSizeDownloaded = totalDownloadSize.getDownloadedByte();
                totalDownloadSizeTotalCount = totalDownloadSize.getTotalFileCount();
                totalDownloadSizeDownloadedCount = totalDownloadSize.getDownloadedFileCount();

                currentDownloadSizeTotal = currentDownloadSize.getTotalByte();
                currentDownloadSizeDownloaded = currentDownloadSize.getDownloadedByte();
                currentDownloadSizeTotalCount = currentDownloadSize.getTotalFileCount();
                currentDownloadSizeDownloadedCount = currentDownloadSize.getDownloadedFileCount();
                targetPatchVersion = downloadInformation.getTargetPatchVersion();
            }
            // The argument order must match the native signature: overall totals, then current
            // totals, each as total bytes, downloaded bytes, total files and downloaded files.
            NXPatcherJNICallback.nativeCheckResourceResult(resultStatus,
                    totalDownloadSizeTotal, totalDownloadSizeDownloaded, totalDownloadSizeTotalCount, totalDownloadSizeDownloadedCount,
                    currentDownloadSizeTotal, currentDownloadSizeDownloaded, currentDownloadSizeTotalCount, currentDownloadSizeDownloadedCount,
                    groupName, groupLevelName, targetPatchVersion, errorCode, errorMessage);
        }
    };

    private static NXPatcher.IDownloadHandler downloadHandler = new NXPatcher.IDownloadHandler() {
        @Override
        public void onDownloadProgress(NXPatcher.DownloadInformation downloadInformation) {
            long date = System.currentTimeMillis();

            // With prevDate at 1000, an update at 1080 is dropped, while one at 1101 is forwarded
            // and becomes the new prevDate. Skipped updates are not queued, so native code sees
            // only the state at each forwarded call.
            if ( date - prevDate > 100 ) // report progress at most once every 100ms
            {
                prevDate = date;

                String groupName = null;
                String groupLevelName = null;

                // This null check covers only the group strings; the size reads below need
                // downloadInformation to be non-null.
                if (downloadInformation != null && downloadInformation.getDownloadGroup() != null && downloadInformation.getDownloadGroup().size() > 0)
                {
                    groupName = TextUtils.join("|", downloadInformation.getDownloadGroup().keySet());
                    groupLevelName = TextUtils.join("|", downloadInformation.getDownloadGroup().values());
                }

                NXPatcherDownloadSize currentDownloadSize = downloadInformation.getCurrentDownloadSize();
                NXPatcherDownloadSize totalDownloadSize = downloadInformation.getTotalDownloadSize();

                long totalByte = totalDownloadSize.getTotalByte();
                long downloadedByte = totalDownloadSize.getDownloadedByte();
                int totalFileCount = totalDownloadSize.getTotalFileCount();
                int downloadedFileCount = totalDownloadSize.getDownloadedFileCount();

                long currentTotalByte = currentDownloadSize.getTotalByte();
                long currentDownloadedByte = currentDownloadSize.getDownloadedByte();
                int currentTotalFileCount = currentDownloadSize.getTotalFileCount();
                int currentDownloadedFileCount = currentDownloadSize.getDownloadedFileCount();

                int targetPatchVersion = downloadInformation.getTargetPatchVersion();

                NXPatcherJNICallback.nativeOnDownloadProgress(totalByte, downloadedByte, totalFileCount, downloadedFileCount, currentTotalByte, currentDownloadedByte, currentTotalFileCount, currentDownloadedFileCount, groupName, groupLevelName, targetPatchVersion);
            }
        }

        @Override
        public void onComplete(Map<String, String> downloadedGroup, int targetPatchVersion, NXPatcher.Error error) {
            if (error != null)
            {
                // On error, both group strings are null, and targetPatchVersion is sent along with
                // the error code and message.
                NXPatcherJNICallback.nativeOnComplete(null, null, targetPatchVersion, error.getCode(), error.getMessage());
            }
            else
            {
                // downloadedGroup must be non-null when there is no error; an empty map joins to
                // two empty strings, not null.
                NXPatcherJNICallback.nativeOnComplete(TextUtils.join("|", downloadedGroup.keySet()), TextUtils.join("|", downloadedGroup.values()), targetPatchVersion, 0, null);
            }
        }

        @Override
        public void onFileDownloaded(String filePath, String errorCode) {
            // Forwarded for every file, with no throttling, unlike onDownloadProgress.
            NXPatcherJNICallback.nativeOnFileDownloaded(filePath, errorCode);
        }
    };

    private static NXPatcher.ICheckPatchVersionHandler checkPatchVersionHandler = new NXPatcher.ICheckPatchVersionHandler()
    {
        @Override
        public void onCheckPatchVersionResult(NXPatcher.PatchStatus status, NXPatcher.Error error)
        {
            if (error != null)
            {
                // On error, status is fixed at -1 and the status argument is never read, so it may
                // be null; without an error, it must be non-null.
                NXPatcherJNICallback.nativeOnCheckPatchVersionResult(-1, error.getCode(), error.getMessage());
            }
            else
            {
                int resultStatus = status.getStatus().getCode();
                NXPatcherJNICallback.nativeOnCheckPatchVersionResult(resultStatus, 0, null);
            }
        }
    };

    private static NXPatcher.IValidateResourceHandler validateResourceHandler = new NXPatcher.IValidateResourceHandler()
    {
        @Override
        public void onValidateResourceProgress(int totalCount, int currentCount)
        {
            NXPatcherJNICallback.nativeOnValidateResourceProgress(totalCount, currentCount);
        }

        @Override
        public void onValidateResourceResult(NXPatcher.Error error)
        {
            if (error != null)
            {
                // Validation sends no status, only a code and a message; code 0 with a null
                // message means no error.
                NXPatcherJNICallback.nativeOnValidateResourceResult(error.getCode(), error.getMessage());
            }
            else
            {
                NXPatcherJNICallback.nativeOnValidateResourceResult(0, null);
            }
        }
    };
}
