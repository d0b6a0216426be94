package com.callalin.pub.bar.jni;

/**
 * Stand-in side only: reads back the NXPatcherJNICallback calls that the stand-in host library
 * (stubs/native/nxpatcher_host.c, standing in for the game's native side) has recorded.
 */
public class NXPatcherHostCalls {
    /**
     * The calls recorded since the last take, oldest first, one line each:
     * "<native name>\t<arg>\t<arg>...", a null string as "(null)".
     */
    public static native String[] take();
}
