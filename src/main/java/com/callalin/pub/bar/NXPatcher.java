/*
 * Keeps the patch flow's state in static volatile fields that every job shares. init sets the
 * context and config and clears the rest; checkBuild stores the build status and a manifest built
 * from its answer; checkResource loads and analyzes the patch data, sorts the files to fetch and
 * sets the patch status; download consumes that sorted list. Network answers arrive on
 * HttpClient's threads and downloads run on one worker thread, while the downloading flag makes
 * init, checkBuild's answer and the resource jobs refuse during a download. Downloads resume from
 * temp files and are checked by size and MD5, and the groups' codes and the patch version are
 * written to preferences only once every file is in place.
 */
package com.callalin.pub.bar;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.callalin.pub.bar.tracking.TrackingLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The patcher that the game's native side drives. Its jobs, in the order a game calls them:
 * init (keeps the config and loads the SDK strings from the server), checkBuild (asks the server
 * about the game's build and gets the patch manifest), checkResource (loads the patch data and
 * finds what the chosen groups need), download (fetches it, through bdiffs where the group has
 * an older version), checkPatchVersion and validateResource. Each job answers through its handler:
 * at once when it is called out of order, else on a worker thread.
 *
 * Server (config's server URL):
 * - GET sdk_config: the SDK strings, {"<name>":{"<lang>":"text"}, "enable_sdk_config":bool};
 * - GET build?version=<build version>: {"build_status":n, "patch_version":n, "resource_path":url,
 *   "bdiff_path":[{"<group code>":url}]}, 404 for a build it doesn't know;
 * - the patch data, bdiff lists and files at the URLs that these name.
 */
public class NXPatcher {
    public static final String DEFAULT_GROUP_NAME = "default";

    private static final String XDELTA_LIBRARY = "nxpatcher_xdelta3";
    private static final String PATCH_PREFERENCES = "nxpub_patch";
    private static final String KEY_PATCH_VERSION = "patch_version";
    private static final String NOTIFICATION_CHANNEL_ID = "patch_notification_channel";
    private static final int NOTIFICATION_ID = 18324;
    private static final int TIMEOUT_MS = 15000;

    /**
     * Set once when the class is initialized; a missing native library only turns the flag off.
     */
    private static final boolean xdeltaAvailable = loadXDelta();
    /**
     * One thread, so a second submitted download would wait for the first rather than run beside
     * it.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    // A job's state is set on the thread of the answer before the next job, which the game calls
    // from its own thread, reads it.
    private static volatile Config config = new Config(null, null, null, null, 0);
    private static volatile Context context;
    private static volatile boolean initialized = false;
    private static volatile NotificationHelper notificationHelper;
    private static volatile BuildStatus buildStatus = new BuildStatus(BuildStatus.Status.Unchecked);
    private static volatile PatchStatus patchStatus = new PatchStatus(PatchStatus.Status.Unchecked);
    private static volatile PatchData manifest;
    /**
     * True only while the current manifest's patch data is loaded; init and checkBuild clear it so
     * the next resource job loads again.
     */
    private static volatile boolean patchDataLoaded = false;
    /**
     * The groups of the last successful checkResource, read later by download, groupCodes and
     * markUpdated.
     */
    private static volatile Set<String> targetGroups = new LinkedHashSet<>();
    /**
     * Set by download on the caller's thread and cleared in the worker's finally block.
     */
    private static volatile boolean downloading = false;

    private static boolean loadXDelta() {
        try {
            System.loadLibrary(XDELTA_LIBRARY);
            return true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            NXPatcherLog.error("xdelta3 decoder not loaded, bdiffs are off: " + e);
            return false;
        }
    }

    public static boolean isXDeltaAvailable() {
        return xdeltaAvailable;
    }

    public static Config getConfig() {
        return config;
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * The settings the game hands to init: the patch server, the game's build version, and the
     * language, texture format and quality level that choose among the patch data's files.
     */
    public static class Config {
        public static String ENABLE_SDK_CONFIG = "enable_sdk_config";

        private final String serverUrl;
        private final String buildVersion;
        private final String language;
        private final String textureFormat;
        private final int qualityLevel;

        public Config(String serverUrl, String buildVersion, String language, String textureFormat, int qualityLevel) {
            this.serverUrl = serverUrl;
            this.buildVersion = buildVersion;
            this.language = language;
            this.textureFormat = textureFormat;
            this.qualityLevel = qualityLevel;
        }

        public String getServerUrl() {
            return serverUrl;
        }

        public String getBuildVersion() {
            return buildVersion;
        }

        public String getLanguage() {
            return language;
        }

        public String getTextureFormat() {
            return textureFormat;
        }

        public int getQualityLevel() {
            return qualityLevel;
        }
    }

    /**
     * A job's failure: a code for the game and a message from the SDK strings (server config
     * first, then the packaged strings). The codes number the SDK strings' error names in the
     * order SdkConfigStore keeps them, from error_connection = 1; 0 is no error.
     */
    public static class Error {
        /**
         * The number is what getCode reports to the game. The resource name is the SDK string key,
         * and it is also passed as the lookup's fallback when no detail is given.
         */
        enum Code {
            Connection(1, "error_connection"),
            ServerFailed(2, "error_server_failed"),
            NotEnoughSpace(6, "error_not_enough_space"),
            UnregisteredBuildVersion(7, "error_unregistered_build_version"),
            DownloadFail(10, "error_download_fail"),
            DownloaderBusy(11, "error_downloader_busy"),
            WrongGroupName(12, "error_wrong_group_name"),
            InappropriateBuildStatus(13, "error_inappropriate_build_status"),
            UnregisteredPatchVersion(14, "error_unregistered_patch_version"),
            SdkInitFirst(17, "error_sdk_init_first"),
            InappropriatePatchStatus(18, "error_inappropriate_patch_status"),
            NeedPatchRecovery(19, "error_need_patch_recovery"),
            CreatePatchDataFailed(20, "error_create_patch_data_failed"),
            WrongFormat(21, "error_wrong_format"),
            WrongConfigSetting(24, "error_wrong_config_setting");

            private final int code;
            private final String resourceName;

            Code(int code, String resourceName) {
                this.code = code;
                this.resourceName = resourceName;
            }
        }

        private final int code;
        private final String message;

        private Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        /**
         * No error (null) for a 2xx status; no answer (0) is a connection error, any other status
         * a server failure.
         */
        public static Error build(Context context, int status, String msg) {
            // Any 2xx status counts as success. A 404 would become ServerFailed here, which is why
            // the build checks test for 404 before calling this.
            if (status >= 200 && status < 300) {
                return null;
            }
            return create(context, status == 0 ? Code.Connection : Code.ServerFailed, msg);
        }

        public static Error createPatchDataFailed() {
            // Uses the static context, which stays null until init has stored one.
            return create(context, Code.CreatePatchDataFailed, null);
        }

        static Error create(Context context, Code code, String detail) {
            // A detail is logged with the resource name and handed to the string lookup in place
            // of the resource name.
            if (detail != null) {
                NXPatcherLog.error(code.resourceName + ": " + detail);
            }
            String message = SdkConfigStore.getLocalizedString(context, code.resourceName, detail != null ? detail : code.resourceName);
            return new Error(code.code, message);
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class BuildStatus {
        public enum Status {
            Unchecked(0),
            Latest(1),
            UpdateAvailable(2);

            private final int code;

            Status(int code) {
                this.code = code;
            }

            public int getCode() {
                return code;
            }

            static Status fromCode(int code) {
                for (Status status : values()) {
                    if (status.code == code) {
                        return status;
                    }
                }
                // Unknown codes fall back to Unchecked, which checkBuild reports as WrongFormat. A
                // missing build_status reads as 0 and lands there too.
                return Unchecked;
            }
        }

        private final Status status;

        BuildStatus(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }

    public static class PatchStatus {
        public enum Status {
            Unchecked(0),
            Latest(1),
            NeedDownload(2);

            private final int code;

            Status(int code) {
                this.code = code;
            }

            public int getCode() {
                return code;
            }
        }

        private final Status status;

        PatchStatus(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }

    /**
     * What a check or a download covers. The group map holds each chosen group with its code
     * (the patch version its files are at on this device). "total" counts every file of the
     * groups, "current" only the files that this download fetches.
     */
    public static class DownloadInformation {
        private final Map<String, String> downloadGroup;
        private final NXPatcherDownloadSize currentDownloadSize;
        private final NXPatcherDownloadSize totalDownloadSize;
        private final int targetPatchVersion;

        DownloadInformation(Map<String, String> downloadGroup, NXPatcherDownloadSize currentDownloadSize, NXPatcherDownloadSize totalDownloadSize, int targetPatchVersion) {
            this.downloadGroup = downloadGroup;
            this.currentDownloadSize = currentDownloadSize;
            this.totalDownloadSize = totalDownloadSize;
            this.targetPatchVersion = targetPatchVersion;
        }

        public Map<String, String> getDownloadGroup() {
            return downloadGroup;
        }

        public NXPatcherDownloadSize getCurrentDownloadSize() {
            return currentDownloadSize;
        }

        public NXPatcherDownloadSize getTotalDownloadSize() {
            return totalDownloadSize;
        }

        public int getTargetPatchVersion() {
            return targetPatchVersion;
        }
    }

    public static class PatchFile extends NXPatcherFile {
        public PatchFile(String baseUrl, JSONObject json) {
            super(baseUrl, json);
        }
    }

    /**
     * The manifest of the patch version that the build check named.
     */
    static class PatchData extends PatchManifest {
        PatchData(Context context, JSONObject json) {
            super(context, json);
        }
    }

    public interface IPatcherInitHandler {
        void onInitResult(boolean isSuccess, Error error);
    }

    public interface ICheckBuildHandler {
        void onCheckBuildResult(BuildStatus status, Error error);
    }

    public interface ICheckResourceHandler {
        void onCheckResourceProgress(int totalCount, int currentCount);

        void onCheckResourceResult(PatchStatus status, DownloadInformation downloadInformation, Error error);
    }

    public interface IDownloadHandler {
        void onDownloadProgress(DownloadInformation downloadInformation);

        void onComplete(Map<String, String> downloadedGroup, int targetPatchVersion, Error error);

        void onFileDownloaded(String filePath, String errorCode);
    }

    public interface ICheckPatchVersionHandler {
        void onCheckPatchVersionResult(PatchStatus status, Error error);
    }

    public interface IValidateResourceHandler {
        void onValidateResourceProgress(int totalCount, int currentCount);

        void onValidateResourceResult(Error error);
    }

    private static Error error(Error.Code code) {
        // Shorthand for errors without a detail, using the context that init stored.
        return Error.create(context, code, null);
    }

    /**
     * Keeps the config and loads the SDK strings of the config's language (the device's when it
     * has none) from the server.
     */
    public static void init(Context appContext, Config newConfig, final IPatcherInitHandler handler) {
        // Checked before any state changes, with the caller's context because the stored one may
        // not exist yet. The handler is answered on the caller's thread.
        if (appContext == null || newConfig == null || isNullOrEmpty(newConfig.getServerUrl()) || isNullOrEmpty(newConfig.getBuildVersion())) {
            handler.onInitResult(false, Error.create(appContext, Error.Code.WrongConfigSetting, null));
            return;
        }
        // Refused during a download so that the state the download uses is not replaced under it.
        if (downloading) {
            handler.onInitResult(false, error(Error.Code.DownloaderBusy));
            return;
        }

        // The application context outlives any activity, so holding it in a static field keeps no
        // screen alive.
        context = appContext.getApplicationContext();
        config = newConfig;
        // Cleared before the request, so every job fails with SdkInitFirst until this config's
        // strings have loaded, and no manifest from an earlier config is reused.
        initialized = false;
        buildStatus = new BuildStatus(BuildStatus.Status.Unchecked);
        patchStatus = new PatchStatus(PatchStatus.Status.Unchecked);
        manifest = null;
        patchDataLoaded = false;
        notificationHelper = new NotificationHelper(context);
        // The channel must exist before download posts its progress notifications.
        createNotificationChannel();

        HttpClient.request(context, HttpClient.HttpMethod.GET, config.getServerUrl() + "/sdk_config", null, new HttpClient.HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                Error error = Error.build(context, response.getStatusCode(), response.getMessage());
                if (error == null) {
                    // The config's language is lower-cased, so "EN" and "en" pick the same
                    // strings; with no language set, the device locale's language is used.
                    String language = isNullOrEmpty(config.getLanguage()) ? AppUtils.getDefaultLanguage() : config.getLanguage().toLowerCase();
                    SdkConfigStore.saveSdkConfig(context, response.getJson(), language);
                    // Only a successful answer sets this, so after a failure init must be called
                    // again.
                    initialized = true;
                }
                handler.onInitResult(error == null, error);
            }
        });
    }

    private static String buildCheckUrl() {
        try {
            // Encoding keeps spaces or an ampersand in the version from breaking the query: "1.0
            // beta" becomes "1.0+beta". Every Java platform supports UTF-8, so the checked
            // exception is rethrown unchecked.
            return config.getServerUrl() + "/build?version=" + URLEncoder.encode(config.getBuildVersion(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Asks the server about the game's build. A known build brings the patch manifest.
     */
    public static void checkBuild(final ICheckBuildHandler handler) {
        if (!initialized) {
            handler.onCheckBuildResult(buildStatus, error(Error.Code.SdkInitFirst));
            return;
        }

        HttpClient.request(context, HttpClient.HttpMethod.GET, buildCheckUrl(), null, new HttpClient.HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                // The server answers 404 for a build it doesn't know, so that status gets its own
                // code before the general status mapping.
                Error error = response.getStatusCode() == 404
                        ? error(Error.Code.UnregisteredBuildVersion)
                        : Error.build(context, response.getStatusCode(), response.getMessage());
                BuildStatus.Status status = BuildStatus.Status.Unchecked;

                if (error == null) {
                    // A build_status of 1 gives Latest and 2 gives UpdateAvailable; anything else
                    // leaves Unchecked and becomes a format error.
                    status = BuildStatus.Status.fromCode(response.getJson().optInt("build_status"));
                    if (status == BuildStatus.Status.Unchecked) {
                        error = error(Error.Code.WrongFormat);
                    }
                }

                // A download may have begun while this request was out. The answer is then
                // dropped, leaving the build status, manifest and patch status as the download
                // uses them.
                if (downloading) {
                    handler.onCheckBuildResult(buildStatus, error(Error.Code.DownloaderBusy));
                    return;
                }
                // A new build answer voids the earlier resource check. The patch status goes back
                // to Unchecked, and the manifest is rebuilt from this answer, or cleared on any
                // error, after which resource jobs fail with InappropriateBuildStatus.
                buildStatus = new BuildStatus(status);
                patchStatus = new PatchStatus(PatchStatus.Status.Unchecked);
                manifest = error == null ? new PatchData(context, response.getJson()) : null;
                // Forces the next resource job to load the new manifest's patch data.
                patchDataLoaded = false;
                handler.onCheckBuildResult(buildStatus, error);
            }
        });
    }

    private static Set<String> toGroups(String[] groups) {
        // Insertion order is kept and duplicates collapse: {"a", "a", "b"} gives [a, b]. A null or
        // empty array gives only the default group.
        Set<String> set = new LinkedHashSet<>();
        if (groups != null) {
            for (String group : groups) {
                set.add(group);
            }
        }
        if (set.isEmpty()) {
            set.add(DEFAULT_GROUP_NAME);
        }
        return set;
    }

    /**
     * Runs the job once the manifest's patch data is loaded (loading it when it isn't, or when
     * reload is asked), with its error, or a wrong group name.
     */
    private static void withPatchData(boolean reload, final Set<String> groups, final PatchManifest.PatchCallback job) {
        // The manifest is captured now because checkBuild can replace it while the patch data
        // loads.
        final PatchData data = manifest;
        PatchManifest.PatchCallback checkGroups = new PatchManifest.PatchCallback() {
            @Override
            public void onComplete(Error error) {
                if (error == null) {
                    // If the manifest changed in the meantime, the loaded flag stays false so the
                    // next job loads the new data.
                    patchDataLoaded = data == manifest;
                    for (String group : groups) {
                        // Groups are checked only after a successful load, and the first unknown
                        // group stops the loop.
                        if (!data.hasGroup(group)) {
                            error = error(Error.Code.WrongGroupName);
                            break;
                        }
                    }
                }
                job.onComplete(error);
            }
        };

        // checkResource always reloads, while validateResource reuses data that is already loaded.
        if (patchDataLoaded && !reload) {
            checkGroups.onComplete(null);
        } else {
            data.downloadPatchData(context, checkGroups);
        }
    }

    /**
     * The order decides which error a caller sees when several apply: missing init first, then no
     * manifest (before checkBuild or after a failed one), then a running download.
     */
    private static Error checkJobState() {
        if (!initialized) {
            return error(Error.Code.SdkInitFirst);
        }
        if (manifest == null) {
            return error(Error.Code.InappropriateBuildStatus);
        }
        if (downloading) {
            return error(Error.Code.DownloaderBusy);
        }
        return null;
    }

    /**
     * Loads the patch data and finds which files of the groups (the default group when none is
     * given) must be downloaded.
     */
    public static void checkResource(String[] groups, final ICheckResourceHandler handler) {
        Error stateError = checkJobState();
        if (stateError != null) {
            // Answered at once on the caller's thread, with no download information.
            handler.onCheckResourceResult(patchStatus, null, stateError);
            return;
        }

        final Set<String> chosen = toGroups(groups);
        withPatchData(true, chosen, new PatchManifest.PatchCallback() {
            @Override
            public void onComplete(Error error) {
                if (error != null) {
                    // Resetting to Unchecked makes a following download refuse with
                    // InappropriatePatchStatus.
                    patchStatus = new PatchStatus(PatchStatus.Status.Unchecked);
                    handler.onCheckResourceResult(patchStatus, null, error);
                    return;
                }

                // The listener reports (current, total) and the handler takes (total, current),
                // hence the swapped arguments. Downloaded sizes are ignored here.
                manifest.analyze(context, chosen, false, new PatchManifest.AnalyzeListener() {
                    @Override
                    public void onProgress(int current, int total) {
                        handler.onCheckResourceProgress(total, current);
                    }

                    @Override
                    public void onDownloadedSize(long size) {
                    }
                });

                // Set only after a successful analysis, so a failed check keeps the groups of the
                // previous one.
                targetGroups = chosen;
                sortDownloadFiles();
                // With nothing to fetch, the groups are already at this patch version, so their
                // codes are recorded now and download will refuse to run.
                if (manifest.getDownloadTargetFiles().isEmpty()) {
                    markUpdated();
                    patchStatus = new PatchStatus(PatchStatus.Status.Latest);
                } else {
                    patchStatus = new PatchStatus(PatchStatus.Status.NeedDownload);
                }
                // A fresh Progress sums the files just analyzed, so the reported sizes reflect
                // this check.
                handler.onCheckResourceResult(patchStatus, new Progress().information(), null);
            }
        });
    }

    /**
     * Smallest files first, so the file count moves early.
     */
    @SuppressWarnings("unchecked")
    private static void sortDownloadFiles() {
        // Rewrites the manifest's own sorted list in place from the current targets, breaking size
        // ties by path so the order is repeatable. Example: a.bin at 10 bytes, b.bin at 10 and
        // c.bin at 5 give c.bin, a.bin, b.bin. Whole-file sizes are compared even for files that
        // have a bdiff.
        final Map<String, NXPatcherFile> targets = manifest.getDownloadTargetFiles();
        List<String> sorted = manifest.getSortedDownloadFiles();
        sorted.clear();
        sorted.addAll(targets.keySet());
        Collections.sort(sorted, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int bySize = Long.compare(targets.get(a).getSize(), targets.get(b).getSize());
                return bySize != 0 ? bySize : a.compareTo(b);
            }
        });
    }

    private static Map<String, String> groupCodes() {
        // Codes are read from preferences on each call, so before markUpdated they show the old
        // versions and afterwards the manifest's patch version.
        Map<String, String> codes = new LinkedHashMap<>();
        for (String group : targetGroups) {
            codes.put(group, String.valueOf(AppUtils.getGroupCode(context, group)));
        }
        return codes;
    }

    /**
     * The chosen groups are at the manifest's patch version now.
     */
    private static void markUpdated() {
        for (String group : targetGroups) {
            AppUtils.setGroupCode(context, group, manifest.getPatchVersion());
        }
        // Besides the group codes, the patch version is stored for checkPatchVersion to compare
        // against. commit writes synchronously, before the caller is answered.
        AppUtils.getPreferences(context, PATCH_PREFERENCES).edit().putInt(KEY_PATCH_VERSION, manifest.getPatchVersion()).commit();
    }

    /**
     * Progress of one download: what analyze found plus what this download has fetched.
     */
    private static class Progress {
        /**
         * Bytes this download must end up holding: the bdiff's size for a bdiff file, the whole
         * size otherwise. A bdiff that falls back to the whole file raises it.
         */
        long currentTotal = 0;
        /**
         * Sum of the targets' recorded downloaded sizes when this Progress was built.
         */
        long currentDownloaded = 0;
        int currentCount = 0;
        /**
         * Files finished in this run; currentCount is the number of files to fetch.
         */
        int doneCount = 0;
        /**
         * Bytes received in this run, added to both the current and the total figures. It is
         * lowered when a fetch restarts from zero or a bdiff is dropped.
         */
        long fetched = 0;

        @SuppressWarnings("unchecked")
        Progress() {
            for (NXPatcherFile file : ((Map<String, NXPatcherFile>) manifest.getDownloadTargetFiles()).values()) {
                // A file still marked for a bdiff counts with its bdiff's sizes, and any other
                // file with its own.
                BDiffInfo bdiff = file.getState() == NXPatcherFile.FileState.NeedBDiffDownload ? file.getBDiffFile() : null;
                currentTotal += bdiff != null ? bdiff.getSize() : file.getSize();
                currentDownloaded += bdiff != null ? bdiff.getDownloadedSize() : file.getDownloadedSize();
                currentCount++;
            }
        }

        DownloadInformation information() {
            // Example: currentTotal 1000, currentDownloaded 200 and fetched 300 report 500 of 1000
            // bytes.
            NXPatcherDownloadSize current = new NXPatcherDownloadSize(currentTotal, currentDownloaded + fetched, currentCount, doneCount);
            NXPatcherDownloadSize total = new NXPatcherDownloadSize(manifest.getTotalSize(), manifest.getDownloadedSize() + fetched,
                    manifest.getTotalCount(), manifest.getDownloadedFileCount() + doneCount);
            return new DownloadInformation(groupCodes(), current, total, manifest.getPatchVersion());
        }

        int percent() {
            // Example: currentTotal 2000, currentDownloaded 500 and fetched 500 give 50. A zero
            // total counts as done, and the value is capped at 100.
            return currentTotal > 0 ? (int) Math.min(100, (currentDownloaded + fetched) * 100 / currentTotal) : 100;
        }
    }

    /**
     * Downloads what checkResource found, file by file, then brings the groups to the patch
     * version. A file with a bdiff is patched from its older version, or downloaded whole when
     * that fails.
     */
    public static void download(final IDownloadHandler handler) {
        Error stateError = checkJobState();
        // Only the NeedDownload status left by checkResource allows a download. Latest or
        // Unchecked is refused at once, on the caller's thread, with a null group map.
        if (stateError == null && patchStatus.getStatus() != PatchStatus.Status.NeedDownload) {
            stateError = error(Error.Code.InappropriatePatchStatus);
        }
        if (stateError != null) {
            handler.onComplete(null, manifest != null ? manifest.getPatchVersion() : 0, stateError);
            return;
        }

        // Set before submitting, so a call made right afterwards already sees a busy downloader.
        // The finally block clears it even when runDownload throws.
        downloading = true;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runDownload(handler);
                } finally {
                    downloading = false;
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void runDownload(IDownloadHandler handler) {
        Map<String, NXPatcherFile> targets = manifest.getDownloadTargetFiles();
        // A copy, so the loop works on the order fixed when the download starts.
        List<String> order = new ArrayList<>(manifest.getSortedDownloadFiles());
        Progress progress = new Progress();
        long freeSpace = context.getFilesDir().getUsableSpace();
        long startTime = System.currentTimeMillis();

        TrackingLogger.getInstance().trackDownloadStart(progress.currentTotal - progress.currentDownloaded, order.size(), freeSpace, targetGroups);

        Error error = null;
        // Only the bytes still missing must fit: with 500 MB to hold and 100 MB present, 400 MB of
        // usable space is needed. A later bdiff fallback is not counted here.
        if (freeSpace < progress.currentTotal - progress.currentDownloaded) {
            error = error(Error.Code.NotEnoughSpace);
        }

        // Stops at the first failed file.
        for (int i = 0; error == null && i < order.size(); i++) {
            NXPatcherFile file = targets.get(order.get(i));
            error = downloadFile(file, progress, handler);
            // Every attempted file is reported with "0" on success or with its error's code as a
            // string.
            handler.onFileDownloaded(file.getPath(), String.valueOf(error != null ? error.getCode() : 0));
            if (error == null) {
                progress.doneCount++;
                handler.onDownloadProgress(progress.information());
            }
        }

        // A floor of 1 ms avoids dividing by zero. Speed is in bytes per second for this run:
        // 3,000,000 bytes in 1500 ms gives 2,000,000.
        double seconds = Math.max(1, System.currentTimeMillis() - startTime) / 1000.0;
        double speed = progress.fetched / seconds;
        // Cancelled on both outcomes, before the completed notification is posted.
        cancelNotification();

        if (error != null) {
            TrackingLogger.getInstance().trackDownloadFailed(error.getCode(), speed);
            // On failure no group code changes and the patch status stays NeedDownload, so
            // download can be called again and resume from whatever temp files remain.
            handler.onComplete(null, manifest.getPatchVersion(), error);
            return;
        }

        // Reached only when every file succeeded, so a group never records a version it only
        // partly holds.
        markUpdated();
        patchStatus = new PatchStatus(PatchStatus.Status.Latest);
        TrackingLogger.getInstance().trackDownloadFinished(0, speed);
        notifyCompleted();
        handler.onComplete(groupCodes(), manifest.getPatchVersion(), null);
    }

    private static Error downloadFile(NXPatcherFile file, Progress progress, IDownloadHandler handler) {
        String group = file.getGroup();

        if (file.getState() == NXPatcherFile.FileState.NeedBDiffDownload) {
            BDiffInfo bdiff = file.getBDiffFile();
            // Named by the bdiff's hash so an interrupted bdiff resumes on a later try.
            File temp = PatchFileUtils.getTempFile(context, group, bdiff.getHash() + ".nx");
            // Kept so this bdiff's bytes can be taken out of the progress if the bdiff is
            // abandoned.
            long before = progress.fetched;
            Error error = fetch(bdiff.getUrl(), temp, bdiff.getSize(), bdiff.getHash(), progress, handler);

            // All three steps must succeed; any failure, a bad download included, falls through to
            // the whole file.
            if (error == null && PatchFileUtils.applyBDiff(context, file) && PatchFileUtils.moveToTarget(context, group, file.getPath())) {
                file.setState(NXPatcherFile.FileState.Completed);
                return null;
            }

            NXPatcherLog.info("bdiff of " + file.getPath() + " failed, downloading the whole file");
            // The file now counts with its whole size instead of the bdiff's size: a 10 MB file
            // with a 1 MB bdiff adds 9 MB.
            progress.currentTotal += file.getSize() - bdiff.getSize();
            // Drops this run's bdiff bytes and offsets the bdiff bytes held before the run, which
            // currentDownloaded still counts, so the bdiff leaves the progress entirely.
            progress.fetched = before - bdiff.getDownloadedSize();
            // With the bdiff cleared and the state changed, a retry of this file goes straight to
            // the whole download.
            file.setBDiffInfo(null);
            file.setState(NXPatcherFile.FileState.NeedResourceDownload);
        }

        // Named by the file's hash, so a partial download resumes and a changed file starts a new
        // temp.
        File temp = PatchFileUtils.getTempFile(context, group, file.getHash() + ".nx");
        Error error = fetch(file.getUrl(), temp, file.getSize(), file.getHash(), progress, handler);
        if (error != null) {
            return error;
        }

        File checked = PatchFileUtils.getTempFile(context, group, file.getPath());
        // File.renameTo does not replace an existing file on every platform, so any leftover is
        // deleted first.
        checked.getParentFile().mkdirs();
        checked.delete();
        // The verified file is renamed to a temp path named after its own path, and moveToTarget
        // then puts it in place.
        if (!temp.renameTo(checked) || !PatchFileUtils.moveToTarget(context, group, file.getPath())) {
            return error(Error.Code.DownloadFail);
        }
        file.setState(NXPatcherFile.FileState.Completed);
        return null;
    }

    /**
     * Fetches url into temp, going on from what temp holds already, and checks the whole file's
     * hash. A file with another hash is deleted.
     */
    private static Error fetch(String url, File temp, long size, String hash, Progress progress, IDownloadHandler handler) {
        temp.getParentFile().mkdirs();
        // A temp longer than the file cannot be a prefix of it, so it is dropped and the fetch
        // starts from zero.
        if (temp.length() > size) {
            temp.delete();
        }

        // A temp already at full size skips the network and is only checked, such as one left
        // complete by an earlier attempt.
        if (temp.length() < size) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                long offset = temp.length();
                if (offset > 0) {
                    // Asks only for the rest: with 4096 bytes held, the header is "bytes=4096-".
                    connection.setRequestProperty("Range", "bytes=" + offset + "-");
                }

                int status = connection.getResponseCode();
                if (status != 200 && status != 206) {
                    return Error.build(context, status, connection.getResponseMessage());
                }
                // 206 means the server honoured the range. 200 sends the whole file, which
                // overwrites the temp, so the held bytes are taken out of the progress since they
                // will arrive again.
                boolean append = status == 206;
                if (!append) {
                    progress.fetched -= offset;
                }

                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp, append)) {
                    byte[] buffer = new byte[16 * 1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        progress.fetched += read;
                        // Progress is reported after every read of up to 16 KiB.
                        handler.onDownloadProgress(progress.information());
                        notifyProgress(progress);
                    }
                }
            } catch (IOException e) {
                // The partial temp is kept, so the next attempt resumes from it.
                return Error.create(context, Error.Code.DownloadFail, e.toString());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        // A missing hash fails too, and the MD5 hex is compared case-insensitively. The temp is
        // deleted so the next attempt starts from zero.
        if (temp.length() != size || hash == null || !hash.equalsIgnoreCase(PatchFileUtils.md5(temp))) {
            temp.delete();
            return Error.create(context, Error.Code.DownloadFail, "wrong size or hash: " + url);
        }
        return null;
    }

    /**
     * Asks the server for the build's patch version: Latest when the device is at it.
     */
    public static void checkPatchVersion(final ICheckPatchVersionHandler handler) {
        if (!initialized) {
            handler.onCheckPatchVersionResult(patchStatus, error(Error.Code.SdkInitFirst));
            return;
        }

        HttpClient.request(context, HttpClient.HttpMethod.GET, buildCheckUrl(), null, new HttpClient.HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                Error error = response.getStatusCode() == 404
                        ? error(Error.Code.UnregisteredBuildVersion)
                        : Error.build(context, response.getStatusCode(), response.getMessage());
                // −1 marks a missing patch_version, since 0 can be a real version.
                int serverVersion = response.getJson().optInt("patch_version", -1);
                if (error == null && serverVersion < 0) {
                    error = error(Error.Code.UnregisteredPatchVersion);
                }
                if (error != null) {
                    // The status is null on any error, unlike the other jobs, which pass the
                    // current status.
                    handler.onCheckPatchVersionResult(null, error);
                    return;
                }

                SharedPreferences prefs = AppUtils.getPreferences(context, PATCH_PREFERENCES);
                // Compared with the version that markUpdated stored, or 0 when none has been
                // stored. The stored patch status is left unchanged.
                boolean latest = prefs.getInt(KEY_PATCH_VERSION, 0) == serverVersion;
                handler.onCheckPatchVersionResult(new PatchStatus(latest ? PatchStatus.Status.Latest : PatchStatus.Status.NeedDownload), null);
            }
        });
    }

    /**
     * Checks that the groups' files are in place (and, with checkHash, that they have the patch
     * data's hashes, deleting those that don't). A failure asks for a patch recovery: check the
     * resources and download again.
     */
    public static void validateResource(String[] groups, final boolean checkHash, final IValidateResourceHandler handler) {
        Error stateError = checkJobState();
        if (stateError != null) {
            handler.onValidateResourceResult(stateError);
            return;
        }

        final Set<String> chosen = toGroups(groups);
        // No reload: data loaded by checkResource is reused, so validating after a check needs no
        // second patch data download.
        withPatchData(false, chosen, new PatchManifest.PatchCallback() {
            @Override
            public void onComplete(Error error) {
                if (error == null) {
                    boolean valid = manifest.validate(context, chosen, checkHash, new PatchManifest.ValidateListener() {
                        @Override
                        public void onProgress(int current, int total) {
                            handler.onValidateResourceProgress(total, current);
                        }
                    });
                    if (!valid) {
                        // Resetting the status makes download refuse until checkResource runs
                        // again.
                        patchStatus = new PatchStatus(PatchStatus.Status.Unchecked);
                        error = error(Error.Code.NeedPatchRecovery);
                    }
                }
                handler.onValidateResourceResult(error);
            }
        });
    }

    private static void createNotificationChannel() {
        // Notification channels exist only from Android O on. Low importance shows the
        // notification without sound.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationManager().createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID, AppUtils.getAppName(context), NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * The last percent posted, −1 for none; used only on the download worker.
     */
    private static int notifiedPercent = -1;

    private static void notifyProgress(Progress progress) {
        int percent = progress.percent();
        // Skipping repeats posts at most one notification per percent instead of one per buffer.
        if (percent == notifiedPercent) {
            return;
        }
        notifiedPercent = percent;
        String text = percent + "%";
        try {
            notificationManager().notify(NOTIFICATION_ID, notificationHelper.buildProgressNotification(context, text, text, percent, 100));
        } catch (RuntimeException e) {
            // NotificationHelper fails on a host without a launcher activity or an icon; the
            // download goes on without notifications then.
            NXPatcherLog.error("progress notification: " + e);
        }
    }

    private static void notifyCompleted() {
        try {
            notificationManager().notify(NOTIFICATION_ID, notificationHelper.buildCompletedNotification(context, null));
            // Sent only when posting the notification did not throw.
            TrackingLogger.getInstance().sendPushLog(AppUtils.getAppName(context), null);
        } catch (RuntimeException e) {
            NXPatcherLog.error("completed notification: " + e);
        }
    }

    private static void cancelNotification() {
        // Reset so the next download posts its first percent even if it equals the last one here.
        notifiedPercent = -1;
        notificationManager().cancel(NOTIFICATION_ID);
    }

    private static NotificationManager notificationManager() {
        // Uses the stored context, so notifications need init first.
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
