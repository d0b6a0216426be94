/*
 * Stands in for the game's native side (the host engine) that receives the patcher's results:
 * it implements the eleven natives of com.callalin.pub.bar.jni.NXPatcherJNICallback, which the
 * game defines. A game would act on each result; this stand-in records each call as one line,
 * "<native name>\t<arg>\t<arg>...", with a null string written as "(null)", and hands the lines
 * back, oldest first, through NXPatcherHostCalls.take() (stubs/com/callalin/pub/bar/jni).
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static const char NULL_TEXT[] = "(null)";
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char **calls;
static int count, capacity;

static void record(const char *format, ...)
{
    va_list args;
    char *line;
    int length;

    va_start(args, format);
    length = vsnprintf(NULL, 0, format, args);
    va_end(args);
    line = malloc(length + 1);
    if (line == NULL)
        return;
    va_start(args, format);
    vsnprintf(line, length + 1, format, args);
    va_end(args);

    pthread_mutex_lock(&lock);
    if (count == capacity) {
        int grown = capacity ? capacity * 2 : 64;
        char **bigger = realloc(calls, grown * sizeof(char *));
        if (bigger == NULL) {
            pthread_mutex_unlock(&lock);
            free(line);
            return;
        }
        calls = bigger;
        capacity = grown;
    }
    calls[count++] = line;
    pthread_mutex_unlock(&lock);
}

/* A Java string as UTF-8, "(null)" for null; release with text_free. */
static const char *text(JNIEnv *env, jstring value)
{
    const char *chars;

    if (value == NULL)
        return NULL_TEXT;
    chars = (*env)->GetStringUTFChars(env, value, NULL);
    return chars ? chars : NULL_TEXT;
}

static void text_free(JNIEnv *env, jstring value, const char *chars)
{
    if (chars != NULL_TEXT)
        (*env)->ReleaseStringUTFChars(env, value, chars);
}

#define NAME(n) Java_com_callalin_pub_bar_jni_NXPatcherJNICallback_##n

JNIEXPORT void JNICALL NAME(nativePatcherInitResult)(JNIEnv *env, jclass cls, jboolean isSuccess, jint errorCode, jstring message)
{
    const char *m = text(env, message);
    record("nativePatcherInitResult\t%d\t%d\t%s", isSuccess ? 1 : 0, errorCode, m);
    text_free(env, message, m);
}

JNIEXPORT void JNICALL NAME(nativeCheckBuildResult)(JNIEnv *env, jclass cls, jint status, jint errorCode, jstring message)
{
    const char *m = text(env, message);
    record("nativeCheckBuildResult\t%d\t%d\t%s", status, errorCode, m);
    text_free(env, message, m);
}

JNIEXPORT void JNICALL NAME(nativeCheckResourceProgress)(JNIEnv *env, jclass cls, jint totalCount, jint currentCount)
{
    record("nativeCheckResourceProgress\t%d\t%d", totalCount, currentCount);
}

JNIEXPORT void JNICALL NAME(nativeCheckResourceResult)(JNIEnv *env, jclass cls, jint status,
        jlong totalByte, jlong totalDownloaded, jint totalCount, jint totalDownloadedCount,
        jlong currentByte, jlong currentDownloaded, jint currentCount, jint currentDownloadedCount,
        jstring group, jstring groupLevel, jint targetPatchVersion, jint errorCode, jstring message)
{
    const char *g = text(env, group), *l = text(env, groupLevel), *m = text(env, message);
    record("nativeCheckResourceResult\t%d\t%lld\t%lld\t%d\t%d\t%lld\t%lld\t%d\t%d\t%s\t%s\t%d\t%d\t%s", status,
           (long long) totalByte, (long long) totalDownloaded, totalCount, totalDownloadedCount,
           (long long) currentByte, (long long) currentDownloaded, currentCount, currentDownloadedCount,
           g, l, targetPatchVersion, errorCode, m);
    text_free(env, group, g);
    text_free(env, groupLevel, l);
    text_free(env, message, m);
}

JNIEXPORT void JNICALL NAME(nativeOnDownloadProgress)(JNIEnv *env, jclass cls,
        jlong totalByte, jlong downloadedByte, jint totalFileCount, jint downloadedFileCount,
        jlong currentByte, jlong currentDownloadedByte, jint currentTotalFileCount, jint currentDownloadedFileCount,
        jstring group, jstring groupLevel, jint targetPatchVersion)
{
    const char *g = text(env, group), *l = text(env, groupLevel);
    record("nativeOnDownloadProgress\t%lld\t%lld\t%d\t%d\t%lld\t%lld\t%d\t%d\t%s\t%s\t%d",
           (long long) totalByte, (long long) downloadedByte, totalFileCount, downloadedFileCount,
           (long long) currentByte, (long long) currentDownloadedByte, currentTotalFileCount, currentDownloadedFileCount,
           g, l, targetPatchVersion);
    text_free(env, group, g);
    text_free(env, groupLevel, l);
}

JNIEXPORT void JNICALL NAME(nativeOnComplete)(JNIEnv *env, jclass cls, jstring patchedGroup, jstring patchedGroupLevel,
        jint status, jint errorCode, jstring message)
{
    const char *g = text(env, patchedGroup), *l = text(env, patchedGroupLevel), *m = text(env, message);
    record("nativeOnComplete\t%s\t%s\t%d\t%d\t%s", g, l, status, errorCode, m);
    text_free(env, patchedGroup, g);
    text_free(env, patchedGroupLevel, l);
    text_free(env, message, m);
}

JNIEXPORT void JNICALL NAME(nativeOnFileDownloaded)(JNIEnv *env, jclass cls, jstring filename, jstring resultCode)
{
    const char *f = text(env, filename), *r = text(env, resultCode);
    record("nativeOnFileDownloaded\t%s\t%s", f, r);
    text_free(env, filename, f);
    text_free(env, resultCode, r);
}

JNIEXPORT void JNICALL NAME(nativeOnCheckPatchVersionResult)(JNIEnv *env, jclass cls, jint status, jint errorCode, jstring message)
{
    const char *m = text(env, message);
    record("nativeOnCheckPatchVersionResult\t%d\t%d\t%s", status, errorCode, m);
    text_free(env, message, m);
}

JNIEXPORT void JNICALL NAME(nativeOnValidateResourceProgress)(JNIEnv *env, jclass cls, jint totalCount, jint currentCount)
{
    record("nativeOnValidateResourceProgress\t%d\t%d", totalCount, currentCount);
}

JNIEXPORT void JNICALL NAME(nativeOnValidateResourceResult)(JNIEnv *env, jclass cls, jint errorCode, jstring message)
{
    const char *m = text(env, message);
    record("nativeOnValidateResourceResult\t%d\t%s", errorCode, m);
    text_free(env, message, m);
}

/* The calls recorded so far, oldest first; the record is emptied. */
JNIEXPORT jobjectArray JNICALL Java_com_callalin_pub_bar_jni_NXPatcherHostCalls_take(JNIEnv *env, jclass cls)
{
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jobjectArray result;
    int i;

    if (stringClass == NULL)
        return NULL;
    pthread_mutex_lock(&lock);
    result = (*env)->NewObjectArray(env, count, stringClass, NULL);
    for (i = 0; result != NULL && i < count; i++) {
        jstring line = (*env)->NewStringUTF(env, calls[i]);
        if (line == NULL)
            break;
        (*env)->SetObjectArrayElement(env, result, i, line);
        (*env)->DeleteLocalRef(env, line);
    }
    for (i = 0; i < count; i++)
        free(calls[i]);
    count = 0;
    pthread_mutex_unlock(&lock);
    return result;
}
