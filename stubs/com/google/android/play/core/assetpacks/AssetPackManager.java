/*
 * Unlike Play Asset Delivery, which gets packs from the Play Store, this stub copies them from a
 * folder in the app's files, so no network, Wi-Fi wait or pack version comes into it; its cancel
 * and removePack return nothing, where the library's return the packs' states and a task.
 */
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.assetpacks.model.AssetPackErrorCode;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.play.core.tasks.RuntimeExecutionException;
import com.google.android.play.core.tasks.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Play Asset Delivery's pack manager (the Play Store's delivery service can't be had
 * here). The store it delivers from is a folder on the device: {@code <files>/assetpack-store/<pack>/}
 * holds the files of each pack the store serves. A fetch copies a pack's files, a chunk per step on
 * the main thread, into a download area (DOWNLOADING, bytes counted), then moves them one file per
 * step to {@code <files>/assetpacks/<pack>/assets} (TRANSFERRING, percent of files moved), and
 * reports every state to the registered listeners on the main thread. States live in memory.
 */
public class AssetPackManager {

    /**
     * The library downloads packs outside the app; here each step of a fetch copies at most 8 KB
     * as one post on the main thread.
     */
    static final int CHUNK_BYTES = 8192;

    final Context context;
    private final File storeDir;
    private final File packsDir;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AssetPackStateUpdateListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, AssetPackState> states = new HashMap<>();
    private final Map<String, Fetch> fetches = new HashMap<>();

    AssetPackManager(Context context) {
        this.context = context;
        storeDir = new File(context.getFilesDir(), "assetpack-store");
        packsDir = new File(context.getFilesDir(), "assetpacks");
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(AssetPackStateUpdateListener listener) {
        listeners.remove(listener);
    }

    public synchronized Task<AssetPackStates> fetch(List<String> packNames) {
        Task<AssetPackStates> task = new Task<>();
        for (String name : packNames) {
            if (stateOf(name) == null) {
                task.setException(unavailable(name));
                return task;
            }
        }
        for (String name : packNames) {
            if (stateOf(name).status() == AssetPackStatus.COMPLETED || fetches.containsKey(name)) {
                continue;
            }
            Fetch fetch = new Fetch(name);
            fetches.put(name, fetch);
            update(name, AssetPackStatus.PENDING, AssetPackErrorCode.NO_ERROR, 0, fetch.totalBytes, 0);
            handler.post(fetch);
        }
        task.setResult(statesOf(packNames));
        return task;
    }

    public synchronized Task<AssetPackStates> getPackStates(List<String> packNames) {
        Task<AssetPackStates> task = new Task<>();
        for (String name : packNames) {
            if (stateOf(name) == null) {
                task.setException(unavailable(name));
                return task;
            }
        }
        task.setResult(statesOf(packNames));
        return task;
    }

    /** The pack's location once it is installed, else null. */
    public synchronized AssetPackLocation getPackLocation(String packName) {
        File assets = assetsDir(packName);
        if (fetches.containsKey(packName) || !assets.isDirectory()) {
            return null;
        }
        return new AssetPackLocation(assets.getAbsolutePath());
    }

    /** Stops the fetches of these packs; packs that are not being fetched are left alone. */
    public synchronized void cancel(List<String> packNames) {
        for (String name : packNames) {
            Fetch fetch = fetches.remove(name);
            if (fetch == null) {
                continue;
            }
            fetch.canceled = true;
            delete(fetch.staging);
            update(name, AssetPackStatus.CANCELED, AssetPackErrorCode.NO_ERROR, fetch.bytesDownloaded, fetch.totalBytes, 0);
        }
    }

    public synchronized void removePack(String packName) {
        cancel(Collections.singletonList(packName));
        delete(new File(packsDir, packName));
        states.remove(packName);
    }

    /** Asks the user whether packs may be downloaded over mobile data; the task gets the dialog's result code. */
    public Task<Integer> showCellularDataConfirmation(final Activity activity) {
        // The library shows the Play Store's own dialog for packs waiting for Wi-Fi; this stub
        // shows a plain dialog on every call, and OK only completes the task.
        final Task<Integer> task = new Task<>();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage("Download asset packs over mobile data?")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                task.setResult(Activity.RESULT_OK);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                task.setResult(Activity.RESULT_CANCELED);
                            }
                        })
                        .show();
            }
        });
        return task;
    }

    /** The pack's current state: the last one reported, else what the device and the store hold; null if unknown. */
    private AssetPackState stateOf(String name) {
        AssetPackState state = states.get(name);
        if (state != null) {
            return state;
        }
        File assets = assetsDir(name);
        if (assets.isDirectory()) {
            long size = sizeOf(assets);
            return new AssetPackState(name, AssetPackStatus.COMPLETED, AssetPackErrorCode.NO_ERROR, size, size, 100);
        }
        File source = new File(storeDir, name);
        if (source.isDirectory()) {
            return new AssetPackState(name, AssetPackStatus.NOT_INSTALLED, AssetPackErrorCode.NO_ERROR, 0, sizeOf(source), 0);
        }
        return null;
    }

    private AssetPackStates statesOf(List<String> packNames) {
        Map<String, AssetPackState> result = new LinkedHashMap<>();
        for (String name : packNames) {
            result.put(name, stateOf(name));
        }
        return new AssetPackStates(result);
    }

    private static RuntimeExecutionException unavailable(String name) {
        return new RuntimeExecutionException("Asset pack '" + name + "' is not available", AssetPackErrorCode.PACK_UNAVAILABLE);
    }

    private void update(String name, int status, int errorCode, long bytesDownloaded, long totalBytes, int transferPercent) {
        final AssetPackState state = new AssetPackState(name, status, errorCode, bytesDownloaded, totalBytes, transferPercent);
        states.put(name, state);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AssetPackStateUpdateListener listener : listeners) {
                    listener.onStateUpdate(state);
                }
            }
        });
    }

    private File assetsDir(String name) {
        return new File(new File(packsDir, name), "assets");
    }

    private static void listFiles(File dir, String prefix, List<String> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                listFiles(child, prefix + child.getName() + "/", out);
            } else {
                out.add(prefix + child.getName());
            }
        }
    }

    private static long sizeOf(File dir) {
        List<String> files = new ArrayList<>();
        listFiles(dir, "", files);
        long size = 0;
        for (String path : files) {
            size += new File(dir, path).length();
        }
        return size;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** One pack's delivery; each run does one step and posts the next. */
    private final class Fetch implements Runnable {

        final String name;
        final File source;
        final File staging;
        final List<String> files = new ArrayList<>();
        final long totalBytes;
        long bytesDownloaded;
        int downloadedFiles;
        long fileOffset;
        int transferredFiles;
        boolean canceled;

        Fetch(String name) {
            this.name = name;
            source = new File(storeDir, name);
            staging = new File(packsDir, "." + name + ".download");
            listFiles(source, "", files);
            totalBytes = sizeOf(source);
            delete(staging);
        }

        @Override
        public void run() {
            synchronized (AssetPackManager.this) {
                if (canceled) {
                    return;
                }
                try {
                    if (downloadedFiles < files.size()) {
                        downloadChunk();
                        update(name, AssetPackStatus.DOWNLOADING, AssetPackErrorCode.NO_ERROR, bytesDownloaded, totalBytes, 0);
                    } else if (transferredFiles < files.size()) {
                        if (transferredFiles == 0) {
                            delete(new File(packsDir, name));
                        }
                        transferFile();
                        update(name, AssetPackStatus.TRANSFERRING, AssetPackErrorCode.NO_ERROR, bytesDownloaded, totalBytes,
                                transferredFiles * 100 / files.size());
                    } else {
                        assetsDir(name).mkdirs();
                        delete(staging);
                        fetches.remove(name);
                        update(name, AssetPackStatus.COMPLETED, AssetPackErrorCode.NO_ERROR, bytesDownloaded, totalBytes, 100);
                        return;
                    }
                } catch (IOException e) {
                    // Any I/O failure here reports INTERNAL_ERROR, where the library reports a
                    // code for the cause, such as a network or storage error.
                    fetches.remove(name);
                    delete(staging);
                    update(name, AssetPackStatus.FAILED, AssetPackErrorCode.INTERNAL_ERROR, bytesDownloaded, totalBytes, 0);
                    return;
                }
            }
            handler.post(this);
        }

        private void downloadChunk() throws IOException {
            String path = files.get(downloadedFiles);
            File target = new File(staging, path);
            target.getParentFile().mkdirs();
            byte[] buffer = new byte[CHUNK_BYTES];
            int read;
            try (RandomAccessFile in = new RandomAccessFile(new File(source, path), "r");
                 FileOutputStream out = new FileOutputStream(target, true)) {
                in.seek(fileOffset);
                read = Math.max(0, in.read(buffer));
                out.write(buffer, 0, read);
            }
            bytesDownloaded += read;
            fileOffset += read;
            if (fileOffset >= new File(source, path).length()) {
                downloadedFiles++;
                fileOffset = 0;
            }
        }

        private void transferFile() throws IOException {
            String path = files.get(transferredFiles);
            File target = new File(assetsDir(name), path);
            target.getParentFile().mkdirs();
            if (!new File(staging, path).renameTo(target)) {
                throw new IOException("cannot move " + path + " of asset pack " + name);
            }
            transferredFiles++;
        }
    }
}
