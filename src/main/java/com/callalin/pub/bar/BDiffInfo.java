package com.callalin.pub.bar;

import org.json.JSONObject;

/**
 * One binary diff (xdelta3) from the bdiff list: {"resource_path":"a/b.bin.xd3","size":n,"hash":"md5"}.
 * It turns the group's previous version of a file into the current one.
 */
public class BDiffInfo {
    private final String path;
    private final long size;
    private final String hash;
    private final String url;
    private long downloadedSize = 0;

    public BDiffInfo(String baseUrl, JSONObject json) {
        this.path = json.optString("resource_path");
        this.size = json.optLong("size", 0);
        this.hash = json.optString("hash", null);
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

    public String getUrl() {
        return url;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }
}
