package com.callalin.pub.bar;

import android.content.Context;

import com.callalin.pub.bar.jni.NXPatcherXDelta3Patch;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Where the patcher keeps its files, under <files dir>/nxpatcher:
 * - resources/<path>: the patched resources the game reads, one per path;
 * - temp/<group>/<hash>.nx: a download in progress (or done, not yet checked), resumable;
 * - temp/<group>/<path>: a checked download, or the result of a bdiff, before it moves to resources.
 * The MD5 of each file in resources is kept in the preferences "nxpub_file_hash" by path.
 */
public class PatchFileUtils {
    private static final String ROOT_DIR = "nxpatcher";
    private static final String RESOURCE_DIR = "resources";
    private static final String TEMP_DIR = "temp";
    private static final String FILE_HASH_PREFERENCES = "nxpub_file_hash";

    public static File getResourceDir(Context context) {
        return new File(new File(context.getFilesDir(), ROOT_DIR), RESOURCE_DIR);
    }

    /**
     * The path is taken relative to the resource dir, e.g. "a/b.png" gives resources/a/b.png.
     */
    static File getTargetFile(Context context, String path) {
        return new File(getResourceDir(context), path);
    }

    /**
     * The name is either "<hash>.nx" for a download or the file's own path for a checked result.
     */
    static File getTempFile(Context context, String group, String name) {
        return new File(new File(new File(context.getFilesDir(), ROOT_DIR), TEMP_DIR), buildFilePath(group, name));
    }

    /**
     * For example, group "g1" and path "a/b.png" give "g1/a/b.png".
     */
    public static String buildFilePath(String group, String path) {
        return group + "/" + path;
    }

    /**
     * Files, recorded hashes and group codes are cleared together, so no hash entry names a file
     * that is gone.
     */
    public static void clearPatchFiles(Context context) {
        deleteRecursively(new File(context.getFilesDir(), ROOT_DIR));
        AppUtils.getPreferences(context, FILE_HASH_PREFERENCES).edit().clear().commit();
        AppUtils.clearGroupCodes(context);
    }

    public static Map<String, String> getFileHashes(Context context) {
        Map<String, String> hashes = new HashMap<>();
        for (Map.Entry<String, ?> entry : AppUtils.getPreferences(context, FILE_HASH_PREFERENCES).getAll().entrySet()) {
            // moveToTarget stores strings; String.valueOf keeps any other stored type readable.
            hashes.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return hashes;
    }

    /**
     * The resource is in place with the size of the patch data, and, with checkHash, its hash.
     */
    public static boolean isFileValid(Context context, NXPatcherFile file, boolean checkHash) {
        File target = getTargetFile(context, file.getPath());
        // The size is compared first, so a size mismatch skips reading the whole file for its MD5.
        return target.isFile() && target.length() == file.getSize() && (!checkHash || hashEquals(target, file.getHash()));
    }

    /**
     * The resource is in place (some version of it), and, with checkHash, it is the patch data's.
     */
    public static boolean isFileExists(Context context, NXPatcherFile file, boolean checkHash) {
        File target = getTargetFile(context, file.getPath());
        return target.isFile() && (!checkHash || hashEquals(target, file.getHash()));
    }

    public static long getFileSizeInTemp(Context context, String group, String name) {
        File temp = getTempFile(context, group, name);
        // 0 when there is no such file, the same as nothing downloaded yet.
        return temp.isFile() ? temp.length() : 0;
    }

    /**
     * The file's bdiff is fully downloaded and has its hash.
     */
    public static boolean isDownloadComplete(Context context, NXPatcherFile file) {
        BDiffInfo bdiff = file.getBDiffFile();
        if (bdiff == null) {
            // With no bdiff there is nothing to download, which counts as not complete.
            return false;
        }
        // Same name as applyBDiff reads: the bdiff's hash plus ".nx".
        File temp = getTempFile(context, file.getGroup(), bdiff.getHash() + ".nx");
        return temp.isFile() && temp.length() == bdiff.getSize() && hashEquals(temp, bdiff.getHash());
    }

    public static void deleteFile(Context context, String relativePath) {
        // The path is relative to temp, as buildFilePath gives it; File.delete leaves a non-empty
        // directory in place.
        new File(new File(new File(context.getFilesDir(), ROOT_DIR), TEMP_DIR), relativePath).delete();
    }

    /**
     * Decodes the downloaded bdiff against the resource in place into temp/<group>/<path>, and
     * keeps the result only when it has the file's hash. The bdiff is used up either way.
     */
    public static boolean applyBDiff(Context context, NXPatcherFile file) {
        // This needs a bdiff: a null one throws at bdiff.getHash() below.
        BDiffInfo bdiff = file.getBDiffFile();
        File source = getTargetFile(context, file.getPath());
        File patch = getTempFile(context, file.getGroup(), bdiff.getHash() + ".nx");
        File output = getTempFile(context, file.getGroup(), file.getPath());
        // The decoder writes into temp/<group>/<path>, whose directories may not exist yet.
        output.getParentFile().mkdirs();

        int result = NXPatcherXDelta3Patch.xdelta3Decode(source.getAbsolutePath(), patch.getAbsolutePath(), output.getAbsolutePath());
        // The bdiff is deleted whatever the result, so a failed decode means downloading it again.
        patch.delete();

        // Both a zero result and the file's hash are needed; a nonzero result skips reading the
        // output.
        boolean applied = result == 0 && hashEquals(output, file.getHash());
        NXPatcherLog.info("applyBDiff " + file.getPath() + ": result " + result + ", applied " + applied);
        if (!applied) {
            // A wrong output is removed so moveToTarget can never put it in resources.
            output.delete();
        }
        return applied;
    }

    /**
     * Moves temp/<group>/<path> to resources/<path> and records its hash.
     */
    public static boolean moveToTarget(Context context, String group, String path) {
        File from = getTempFile(context, group, path);
        File to = getTargetFile(context, path);
        to.getParentFile().mkdirs();
        // renameTo's handling of an existing target depends on the platform, so the old resource
        // goes first. If the rename then fails, resources has neither version and the new file
        // stays in temp.
        to.delete();

        if (!from.renameTo(to)) {
            NXPatcherLog.error("moveToTarget failed: " + from);
            return false;
        }

        // The hash is read back from the file in its final place.
        String hash = md5(to);
        if (hash != null) {
            AppUtils.getPreferences(context, FILE_HASH_PREFERENCES).edit().putString(path, hash).commit();
        }
        return true;
    }

    public static void deleteStaleFile(Context context, String path) {
        // The file and its hash entry are removed together.
        getTargetFile(context, path).delete();
        AppUtils.getPreferences(context, FILE_HASH_PREFERENCES).edit().remove(path).commit();
    }

    /**
     * The file's MD5 as lowercase hex, or null when it can't be read.
     */
    static String md5(File file) {
        // This reads in 8 KB chunks, so large resources are never held in memory whole.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // "%02x" keeps the leading zero, e.g. byte 0x0a gives "0a", for 32 hex characters
                // in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static boolean hashEquals(File file, String hash) {
        // A null expected hash never matches, and neither does an unreadable file, since
        // equalsIgnoreCase(null) is false. Case is ignored, so uppercase hashes match too.
        return hash != null && hash.equalsIgnoreCase(md5(file));
    }

    private static void deleteRecursively(File file) {
        // listFiles is null for a plain or missing file, which ends the recursion. Children go
        // first because File.delete can't remove a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
