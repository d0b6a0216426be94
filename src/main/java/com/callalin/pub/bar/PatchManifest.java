/*
 * Models one patch version. The constructor reads the version, the patch data URL and per-group
 * binary-diff URLs; downloadPatchData fetches the resource list, keeps only files matching the
 * configured language, texture format and quality level, and files them by group, then, when
 * xdelta is available, fetches diff lists that switch matching files to diff download. analyze
 * compares each file in the chosen groups with local storage, resumes partial temp downloads,
 * applies finished diffs and fills the download target map and the size and count totals; validate
 * checks files on disk. The counters and maps are shared state reset by setPatchData and analyze,
 * so analyze relies on a successful downloadPatchData first.
 */
package com.callalin.pub.bar;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class PatchManifest implements Serializable {
    /**
     * Linear scan of the groups built by setGroupCategoryList; before that runs the list is empty
     * and every name yields false.
     */
    boolean hasGroup(String name) {
        if (!_groupList.isEmpty()) {
            for (String group : _groupList) {
                if (name.equals(group)) {
                    return true;
                }
            }
        }

        return false;
    }

    interface PatchCallback {
        void onComplete(NXPatcher.Error error);
    }

    private final static String XD3EXETENSION = ".xd3";
    private final static String NXPatchPatchKeyResources = "resources";
    private final static String NXPatchPatchKeyPatchVersion = "patch_version";
    private final static String NXPatchPatchKeyCount = "count";
    private final static String NXPatchPatchKeySize = "size";
    private final static String NXPatchPatchKeyPatchDataUrl = "resource_path";
    private final static String NXPatchPatchKeyBinaryDiffDataUrl = "bdiff_path";

    private final static String CATEGORY_GROUP = "group";
    private final static String CATEGORY_LANG = "lang";
    private final static String CATEGORY_ENCODING_TYPE = "texture_encode_type";
    private final static String CATEGORY_QUALITY_LEVEL = "texture_quality_level";

    private int _patchVersion;
    private String _patchDataUrl;
    private String _patchFileBaseUrl;

    /**
     * Group name to file path to file; setPatchData clears and rebuilds it.
     */
    private Map<String, Map<String, NXPatcherFile>> _files = new HashMap<>();
    /**
     * Keyed by file path alone across groups, so the same path in two analyzed groups keeps only
     * the last file seen.
     */
    private Map<String, NXPatcherFile> _downloadTargetFiles = new HashMap<>();
    private List<String> _sortedDownloadFiles = new ArrayList<>();
    private List<String> _groupList = new ArrayList<>();
    /**
     * Holds default-group totals after setPatchData and totals over the analyzed groups after
     * analyze.
     */
    private long _totalSize = 0;
    private int _fileCount = 0;
    private int _downloadedFileCount = 0;
    private long _downloadedSize = 0;
    /**
     * Both maps are keyed by the integer group code taken from the bdiff_path entries.
     */
    private Map<Integer, String> _bdiffDataUrl = new HashMap<>();
    private Map<Integer, String> _bdiffFileBaseUrl = new HashMap<>();

    interface AnalyzeListener {
        void onProgress(int current, int total);

        void onDownloadedSize(long size);
    }

    interface ValidateListener {
        void onProgress(int current, int total);
    }

    Map getFiles() {
        return _files;
    }

    String getPatchFileBaseUrl() {
        return _patchFileBaseUrl;
    }

    int getPatchVersion() {
        return _patchVersion;
    }

    int getDownloadedFileCount() {
        return _downloadedFileCount;
    }

    int getTotalCount() {
        return _fileCount;
    }

    List<String> getSortedDownloadFiles() {
        return _sortedDownloadFiles;
    }

    Map getDownloadTargetFiles() {
        return _downloadTargetFiles;
    }

    long getDownloadedSize() {
        return _downloadedSize;
    }

    long getTotalSize() {
        return _totalSize;
    }

    PatchManifest(Context context, JSONObject robj) {
        try {
            // getInt and getString throw when a key is missing, so the fields stay unset; if only
            // bdiff_path is missing, the version and URLs are kept and the diff maps stay empty.
            _patchVersion = robj.getInt(NXPatchPatchKeyPatchVersion);
            _patchDataUrl = robj.getString(NXPatchPatchKeyPatchDataUrl);

            if (_patchDataUrl != null && _patchDataUrl.length() > 0) {
                // Drops the file name after the last slash, e.g. "cdn/p/12/data.json" becomes
                // "cdn/p/12"; the result is handed to each PatchFile.
                _patchFileBaseUrl = _patchDataUrl.substring(0, _patchDataUrl.lastIndexOf("/"));
            }

            JSONArray bdiffURLArray = robj.getJSONArray(NXPatchPatchKeyBinaryDiffDataUrl);

            if (bdiffURLArray != null) {
                for (int i = 0; i < bdiffURLArray.length(); i++) {
                    JSONObject data = bdiffURLArray.getJSONObject(i);
                    Iterator<String> iterator = data.keys();

                    // Each array element is an object whose keys are group codes as text, e.g.
                    // {"2": "x/y/b.json"} maps code 2 to that URL and to "x/y".
                    while (iterator != null && iterator.hasNext()) {
                        String key = iterator.next().toString();
                        String val = data.getString(key);
                        String baseUrl = val.substring(0, val.lastIndexOf("/"));

                        _bdiffDataUrl.put(Integer.parseInt(key), val);
                        _bdiffFileBaseUrl.put(Integer.parseInt(key), baseUrl);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return _patchVersion + " : " + _patchDataUrl;
    }

    private List<String> fromJsonArrayToStringArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        List<String> stringList = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); ++i) {
            stringList.add(jsonArray.optString(i));
        }

        return stringList;
    }

    /**
     * Marks each group code without a diff URL as already done, so the completion check in
     * setBDiffData waits only for codes whose list is requested; returns whether any code has a
     * URL.
     */
    private boolean hasBDiffURL(Map<Integer, Boolean> bdiffStateMaps)
    {
        boolean isContainsBdiffUrl = false;

        for (Integer bdiffKey: bdiffStateMaps.keySet()) {
            if (_bdiffDataUrl.containsKey(bdiffKey)) {
                isContainsBdiffUrl = true;
                continue;
            }

            bdiffStateMaps.put(bdiffKey, true);
        }

        return isContainsBdiffUrl;
    }


    private void setGroupCategoryList(JSONObject robj) {
        // 그룹 지정이 없는 경우 defualt 로 넣어준다.
        if (_groupList.isEmpty()) {
            _groupList.add(NXPatcher.DEFAULT_GROUP_NAME);
        }

        // patchData parsing
        JSONObject categoryObj = robj.optJSONObject("category");

        if (categoryObj != null) {
            // Only the "group" key of the category object is read; its names are appended after
            // the existing entries.
            for (Iterator<String> iter = categoryObj.keys(); iter.hasNext(); ) {
                String key = iter.next();
                if (key.equals(CATEGORY_GROUP)) {
                    JSONArray groupArray = categoryObj.optJSONArray(key);
                    if (groupArray != null && groupArray.length() > 0) {
                        List<String> groupList = fromJsonArrayToStringArray(groupArray);
                        _groupList.addAll(groupList);
                    }
                }
            }
        }
    }

    private void putFileIntoGroup(NXPatcherFile file, String group) {
        Map<String, NXPatcherFile> fileMaps = _files.get(group);

        if (fileMaps == null) {
            fileMaps = new HashMap<>();
        }

        // A second file with the same path in one group replaces the first.
        fileMaps.put(file.getPath(), file);
        _files.put(group, fileMaps);
    }

    private boolean setPatchData(Context context, JSONObject robj) {
        try {
            // Here the version arrives as a string, unlike the int read in the constructor; a
            // mismatch clears the stored patch files and reports failure.
            int patch_version = Integer.parseInt(robj.getString("patch_version"));
            if (patch_version != _patchVersion) {
                PatchFileUtils.clearPatchFiles(context);
                return false;
            }

            _fileCount = 0;
            _totalSize = 0;

            JSONArray files = robj.getJSONArray(NXPatchPatchKeyResources);

            setGroupCategoryList(robj);

            _files.clear();

            final NXPatcher.Config config = NXPatcher.getConfig();
            final String dstLang = config.getLanguage();
            final String dstType = config.getTextureFormat();
            final int dstLevel = config.getQualityLevel();

            for (int fileIndex = 0; fileIndex < files.length(); fileIndex++) {
                JSONObject json = files.getJSONObject(fileIndex);

                // A file is kept when it has no language or the configured one; the texture type
                // works the same way, and quality level 0 means any level, so with config level 2
                // levels 0 and 2 stay and level 1 is dropped.
                String strLang = json.optString(CATEGORY_LANG, null);
                if (strLang != null && !strLang.equals(dstLang)) {
                    continue;
                }

                String strType = json.optString(CATEGORY_ENCODING_TYPE, null);

                if (strType != null && !strType.equals(dstType)) {
                    continue;
                }

                int nLevel = json.optInt(CATEGORY_QUALITY_LEVEL, 0);
                if (nLevel != 0 && nLevel != dstLevel) {
                    continue;
                }

                // file 객체를 그룹별로 나눠서 저장한다.
                final NXPatcher.PatchFile file = new NXPatcher.PatchFile(_patchFileBaseUrl, json);
                final String group = file.getGroup();

                // Only default-group files count toward these totals; analyze recomputes them for
                // the groups it is given.
                if (group.equals(NXPatcher.DEFAULT_GROUP_NAME)) {
                    _fileCount++;
                    _totalSize += file.getSize();
                }

                putFileIntoGroup(file, group);
            }

            return true;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    private void setBDiffDataToFiles(Context context, Integer groupCode, JSONObject responseJson) {
        try {
            JSONArray resourceArray = responseJson.getJSONArray("resources");
            // All resources in one response belong to this group code and share its base URL.
            String baseUrl = _bdiffFileBaseUrl.get(groupCode);

            // 그룹별로 정리
            for (String groupName : this._files.keySet()) {
                // Group names are mapped to codes by AppUtils; only groups whose code equals the
                // responded one are updated.
                int currentGroupCode = AppUtils.getGroupCode(context, groupName);

                if (groupCode != currentGroupCode) {
                    continue;
                }

                Map<String, NXPatcherFile> fileList = this._files.get(groupName);
                if (resourceArray == null) {
                    continue;
                }

                // get bdiff
                for (int index = 0; index < resourceArray.length(); ++index) {
                    JSONObject bdiffObj = resourceArray.getJSONObject(index);
                    // The diff path minus ".xd3" must equal a manifest file path, e.g.
                    // "ui/a.png.xd3" matches "ui/a.png"; replace removes every occurrence, not
                    // only a trailing one, and diffs without a matching file are ignored.
                    String key = bdiffObj.getString("resource_path").replace(XD3EXETENSION, "");
                    if (fileList.get(key) == null) {
                        continue;
                    }

                    BDiffInfo bdiff = new BDiffInfo(baseUrl, bdiffObj);
                    NXPatcherFile file = fileList.get(key);
                    file.setBDiffInfo(bdiff);
                    // This state is what sends the file down the diff branch in analyze.
                    file.setState(NXPatcherFile.FileState.NeedBDiffDownload);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setBDiffData(final Context context, final BDiffCallback callback) {
        final Map<Integer, Boolean> bdiffStates = new HashMap<>();

        for (String groupName : this._files.keySet()) {
            // Codes of 0 or below are left out, so those groups get no diff request.
            int groupCode = AppUtils.getGroupCode(context, groupName);

            if (groupCode > 0) {
                bdiffStates.put(groupCode, false);
            }
        }

        // With no URL for any code, completion is reported at once, and the loop below sends
        // nothing because every key lacks a URL.
        if (!hasBDiffURL(bdiffStates)) {
            callback.onBDiffComplete(null);
        }

        for (final Integer key : bdiffStates.keySet()) {
            if (!_bdiffDataUrl.containsKey(key)) {
                continue;
            }

            HttpClient.HttpCallback httpCallback = new HttpClient.HttpCallback() {
                @Override
                public void onResponse(HttpResponse response) {
                    // A null result from Error.build is the success case; diff data is applied
                    // only then.
                    NXPatcher.Error error = NXPatcher.Error.build(context, response.getStatusCode(), response.getMessage());
                    JSONObject responseJson = response.getJson();

                    if (error == null) {
                        setBDiffDataToFiles(context, key, responseJson);
                    }

                    // 403 응답은 오류로 보지 않는다.
                    if (response.getStatusCode() == 403) {
                        error = null;
                    }

                    // Each response flips its code to true, and the callback fires once every
                    // entry is true, with the error of the response that completed the set; e.g.
                    // codes 1 and 3 requested and 5 already true without a URL, it runs when both
                    // 1 and 3 have answered.
                    synchronized (this) {
                        bdiffStates.put(key, true);
                        boolean isCompleted = true;

                        for (boolean flag : bdiffStates.values()) {
                            if (!flag || !isCompleted) {
                                isCompleted = false;
                            }
                        }

                        if (isCompleted) {
                            callback.onBDiffComplete(error);
                        }
                    }
                }
            };

            HttpClient.request(context, HttpClient.HttpMethod.GET, _bdiffDataUrl.get(key), null, httpCallback);
        }
    }

    interface BDiffCallback {
        void onBDiffComplete(NXPatcher.Error error);
    }

    void downloadPatchData(final Context context, final PatchCallback callback) {
        HttpClient.HttpCallback httpCallback = new HttpClient.HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                // A null error means the manifest request succeeded; parsing and the optional diff
                // step follow.
                NXPatcher.Error error = NXPatcher.Error.build(context, response.getStatusCode(), response.getMessage());
                if (error == null) {
                    // A parse failure or version mismatch is reported as createPatchDataFailed.
                    if (!setPatchData(context, response.getJson())) {
                        callback.onComplete(NXPatcher.Error.createPatchDataFailed());
                    } else {
                        if (NXPatcher.isXDeltaAvailable()) {
                            setBDiffData(context, new BDiffCallback() {
                                @Override
                                public void onBDiffComplete(final NXPatcher.Error error) {
                                    NXPatcherLog.info("Set BDiff Data Complete.");
                                    callback.onComplete(error);
                                }
                            });
                        } else {
                            callback.onComplete(null);
                        }
                    }
                } else {
                    callback.onComplete(error);
                }
            }
        };

        HttpClient.request(context, HttpClient.HttpMethod.GET, _patchDataUrl, null, httpCallback);
    }

    void analyze(Context context, Set<String> targetGroups, boolean forceValidation, AnalyzeListener listener) {
        _downloadTargetFiles.clear();
        _downloadedFileCount = 0;
        _downloadedSize = 0;

        // Stored hashes keyed by file path, compared below with the manifest hash as a quick
        // check.
        Map<String, String> fileHashs = PatchFileUtils.getFileHashes(context);

        _fileCount = 0;
        _totalSize = 0;

        // gTotalCount is the progress denominator: all manifest files in the requested groups,
        // counted before any checks.
        int gTotalCount = 0;
        // 전체 파일 갯수를 계산한다.
        for (String groupName : targetGroups) {
            if (this._files.containsKey(groupName)) {
                gTotalCount += this._files.get(groupName).size();
            }
        }

        for (String groupName : targetGroups) {
            NXPatcherLog.debug("Analyze group: " + groupName);
            Map<String, NXPatcherFile> fileList = this._files.get(groupName);

            if (fileList == null || fileList.isEmpty()) {
                continue;
            }

            for (String path : fileList.keySet()) {
                NXPatcherFile file = fileList.get(path);
                String hash = fileHashs.get(path);

                String tempFile = null;

                if (file != null) {
                    _fileCount++;
                    _totalSize += file.getSize();

                    // 해시 비교 후 로컬 파일을 검증한다.
                    if ((!forceValidation && file.getHash().equals(hash) && PatchFileUtils.isFileValid(context, file, false)) ||
                            PatchFileUtils.isFileValid(context, file, true)) {
                        //이미 다운로드 했음
                        _downloadedSize += file.getSize();
                        // A file counts as done when, without forceValidation, its stored hash
                        // matches and isFileValid with false passes, or when isFileValid with true
                        // passes; otherwise it goes down one of the download branches.
                        _downloadedFileCount += 1;

                        file.setState(NXPatcherFile.FileState.Completed);
                    } else {
                        // 미리 다운된 bdiff 리소스가 있는 경우 logic
                        if (file.getState() == NXPatcherFile.FileState.NeedBDiffDownload && PatchFileUtils.isFileExists(context, file, false)) {
                            // 최종 용량에 다운로드 진행 용량으로 계산 합산 (bdiff file size - resource size)
                            _totalSize += file.getBDiffFile().getSize() - file.getSize();
                            // Temp downloads are named by hash plus ".nx", and the size already in
                            // that file is the resume offset; e.g. a 1000-byte file with a
                            // 200-byte diff adds -800, so the total counts the 200 bytes to fetch.
                            tempFile = file.getBDiffFile().getHash() + ".nx";
                            file.getBDiffFile().setDownloadedSize(PatchFileUtils.getFileSizeInTemp(context, file.getGroup(), tempFile));
                            // 이전 다운로드 파일 사이즈만큼 진행 데이터를 추가
                            _downloadedSize += file.getBDiffFile().getDownloadedSize();

                            // xdelta download 가 complete 되고 origin file이 있으면 xdelta 진행시킨다.
                            if ((file.getBDiffFile().getSize() - file.getBDiffFile().getDownloadedSize()) == 0 && PatchFileUtils.isDownloadComplete(context, file)) {
                                // 기존에 있는 결과 파일이 있다면 삭제한다.
                                String xdeltaSaveFilePath = PatchFileUtils.buildFilePath(file.getGroup(), file.getPath());
                                // Removes any earlier result at the target path before the diff is
                                // applied.
                                PatchFileUtils.deleteFile(context, xdeltaSaveFilePath);

                                if (PatchFileUtils.applyBDiff(context, file)) {
                                    file.setState(NXPatcherFile.FileState.Completed);
                                    // The result is moved into place only after applyBDiff reports
                                    // success.
                                    PatchFileUtils.moveToTarget(context, file.getGroup(), file.getPath());
                                } else {
                                    /**
                                     * xdelta 실패 시 파일을 다시 받도록 진행 용량을 되돌리고 관련 파일을 전부 삭제한다.
                                     */
                                    _downloadedSize -= file.getBDiffFile().getDownloadedSize();
                                    file.getBDiffFile().setDownloadedSize(0);

                                    String resBdiffTempPath = PatchFileUtils.buildFilePath(file.getGroup(), file.getBDiffFile().getPath());
                                    PatchFileUtils.deleteFile(context, resBdiffTempPath); // bdiff temp file

                                    String resPath = PatchFileUtils.buildFilePath(file.getGroup(), file.getPath());
                                    PatchFileUtils.deleteFile(context, resPath); // xdelta resource file
                                }
                            }
                        } else {
                            NXPatcherLog.info("getFileSizeInTemp = " + PatchFileUtils.getFileSizeInTemp(context, file.getGroup(), file.getHash() + ".nx"));
                            tempFile = file.getHash() + ".nx";
                            // Full-file branch: the resume offset comes from the hash-named temp
                            // file, and the diff info is dropped so the whole resource is fetched.
                            file.setDownloadedSize(PatchFileUtils.getFileSizeInTemp(context, file.getGroup(), tempFile));
                            _downloadedSize += file.getDownloadedSize();
                            file.setState(NXPatcherFile.FileState.NeedResourceDownload);
                            file.setBDiffInfo((BDiffInfo) null);
                        }

                        // Files completed by a diff apply above are not queued.
                        if (file.getState() != NXPatcherFile.FileState.Completed) {
                            _downloadTargetFiles.put(path, file);
                        }
                    }
                }

                if (listener != null) {
                    listener.onProgress(_fileCount, gTotalCount); //현재  총 진행 갯수 넘겨준다.
                }
            }
        }

        if (listener != null) {
            // Reported once at the end with the bytes already on disk, resumed temp data included.
            listener.onDownloadedSize(_downloadedSize);
        }
    }

    boolean validate(Context context, Set<String> targetGroups, boolean checkHash, ValidateListener listener) {
        // A null or empty target set counts as failure.
        if (targetGroups == null || targetGroups.isEmpty()) {
            return false;
        }

        boolean result = true;
        int totalCount = 0;

        for (String groupName: targetGroups) {
            // An unknown group fails at once in this counting pass, before any file is checked or
            // progress reported.
            if (!this.hasGroup(groupName)) {
                return false;
            }

            Map<String, NXPatcherFile> files = this._files.get(groupName);
            if (files == null || files.isEmpty()) {
                continue;
            }

            totalCount += files.size();
        }

        int currentCount = 0;

        for (String groupName : targetGroups) {
            if (!this.hasGroup(groupName)) {
                return false;
            }

            Map<String, NXPatcherFile> files = this._files.get(groupName);

            if (files == null || files.isEmpty()) {
                continue;
            }

            // Checking goes on after a failure, so every failing file is handled and progress
            // reaches totalCount.
            for (String key : files.keySet()) {
                NXPatcherFile file = files.get(key);

                // A missing file is a failure. With checkHash, a file that fails the hash check
                // is deleted and counted as a failure too.
                if (PatchFileUtils.isFileExists(context, file, false)) {
                    if (checkHash && !PatchFileUtils.isFileExists(context, file, true)) {
                        PatchFileUtils.deleteStaleFile(context, file.getPath());
                        result = false;
                    }
                } else {
                    result = false;
                }

                if (listener != null) {
                    listener.onProgress(++currentCount, totalCount);
                }
            }
        }

        return result;
    }
}
