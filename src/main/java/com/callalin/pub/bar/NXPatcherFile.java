/*
 * Holds one patch resource's metadata, read once from its JSON entry and fixed afterwards,
 * together with mutable download progress: its state, optional binary-diff info and bytes
 * downloaded so far. Callers update that progress through the setters.
 */
package com.callalin.pub.bar;

import org.json.JSONObject;

/**
 * One resource of the patch data: {"resource_path":"a/b.bin","size":n,"hash":"md5","group":"g"}.
 * A file without a group belongs to the default group. Its URL is the patch data's base URL
 * followed by its path.
 */
public class NXPatcherFile {
    public enum FileState {
        NeedResourceDownload,
        NeedBDiffDownload,
        Completed
    }

    private final String path;
    private final long size;
    private final String hash;
    private final String group;
    private final String url;
    /**
     * Every file starts out needing a full resource download; callers move it on to
     * NeedBDiffDownload or Completed through setState.
     */
    private FileState state = FileState.NeedResourceDownload;
    private BDiffInfo bdiff;
    private long downloadedSize = 0;

    protected NXPatcherFile(String baseUrl, JSONObject json) {
        this.path = json.optString("resource_path");
        // A missing or non-numeric size becomes 0.
        this.size = json.optLong("size", 0);
        // The hash is null when the key is absent, unlike the path, which optString turns into an
        // empty string.
        this.hash = json.optString("hash", null);
        this.group = json.optString("group", NXPatcher.DEFAULT_GROUP_NAME);
        this.url = baseUrl + "/" + path;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getHash() {
        return hash;
    }

    public String getGroup() {
        return group;
    }

    public String getUrl() {
        return url;
    }

    public FileState getState() {
        return state;
    }

    public void setState(FileState state) {
        this.state = state;
    }

    public BDiffInfo getBDiffFile() {
        return bdiff;
    }

    public void setBDiffInfo(BDiffInfo bdiff) {
        this.bdiff = bdiff;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }
}
