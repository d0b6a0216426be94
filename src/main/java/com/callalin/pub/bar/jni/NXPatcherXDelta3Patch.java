package com.callalin.pub.bar.jni;

/**
 * Thin Java binding for a native delta decoder that writes a patched copy of the source file.
 */
public class NXPatcherXDelta3Patch {

    /**
     * Applies the patch file to the source file and writes the result to the output file.
     *
     * @param sourceFilePath  the absolute path of the source file
     * @param patchFilePath  the absolute path of the patch file
     * @param outputFilePath  the absolute path of the output file
     *
     * @return the native result code
     */
    public static native int xdelta3Decode(String sourceFilePath, String patchFilePath, String outputFilePath);
}
