/*
 * Stands in for the xdelta3 decoder library that the game ships for the patcher
 * (NXPatcherXDelta3Patch.xdelta3Decode, loaded by NXPatcher as "nxpatcher_xdelta3").
 * Debian serves xdelta3 as a tool only (package xdelta3, no library), so this JNI library
 * hands the decode on to that tool: xdelta3 -d -f -q -s <source> <patch> <output>.
 * Returns 0 when the tool decoded the patch, its exit status when it failed, -1 when it could
 * not be started (or a path is missing) and 128 + n when signal n stopped it.
 */
#include <errno.h>
#include <jni.h>
#include <spawn.h>
#include <stdlib.h>
#include <sys/types.h>
#include <sys/wait.h>

extern char **environ;

static int run_xdelta3(const char *source, const char *patch, const char *output)
{
    char *argv[] = { "xdelta3", "-d", "-f", "-q", "-s", (char *) source, (char *) patch, (char *) output, NULL };
    pid_t pid;
    int status;

    if (posix_spawnp(&pid, "xdelta3", NULL, NULL, argv, environ) != 0)
        return -1;
    while (waitpid(pid, &status, 0) < 0) {
        if (errno != EINTR)
            return -1;
    }
    if (WIFEXITED(status))
        return WEXITSTATUS(status);
    return WIFSIGNALED(status) ? 128 + WTERMSIG(status) : -1;
}

JNIEXPORT jint JNICALL
Java_com_callalin_pub_bar_jni_NXPatcherXDelta3Patch_xdelta3Decode(JNIEnv *env, jclass cls,
        jstring sourceFilePath, jstring patchFilePath, jstring outputFilePath)
{
    const char *source, *patch, *output;
    int result;

    if (sourceFilePath == NULL || patchFilePath == NULL || outputFilePath == NULL)
        return -1;
    source = (*env)->GetStringUTFChars(env, sourceFilePath, NULL);
    patch = (*env)->GetStringUTFChars(env, patchFilePath, NULL);
    output = (*env)->GetStringUTFChars(env, outputFilePath, NULL);

    result = (source && patch && output) ? run_xdelta3(source, patch, output) : -1;

    if (source)
        (*env)->ReleaseStringUTFChars(env, sourceFilePath, source);
    if (patch)
        (*env)->ReleaseStringUTFChars(env, patchFilePath, patch);
    if (output)
        (*env)->ReleaseStringUTFChars(env, outputFilePath, output);
    return result;
}
