/*
 * Stands in for the SDK's native ping wrapper (libnxping-wrapper): the natives of
 * com.callalin.platform.network.ping.NXPingBridge over the ping engine (libnxping, nxping.c).
 * report() measures a host with four echo requests, unless sampleRate (0..1) leaves it out, and
 * keeps the measurement as JSON for getResult() on the same thread.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define PINGS 4
#define TIMEOUT_MS 1000

int nxping_measure(const char *host, int count, int timeout_ms, double *rtt_ms);

static char package_name[256];
static char identifier[256];
static __thread char result[2048];

static void copy_string(JNIEnv *env, jstring from, char *to, size_t size)
{
    const char *chars;

    to[0] = 0;
    if (from == NULL)
        return;
    chars = (*env)->GetStringUTFChars(env, from, NULL);
    if (chars == NULL)
        return;
    snprintf(to, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, from, chars);
}

/* JSON string text: quotes, backslashes and control characters are dropped. */
static void clean(char *text)
{
    char *out = text;

    for (; *text; text++)
        if (*text != '"' && *text != '\\' && (unsigned char)*text >= 0x20)
            *out++ = *text;
    *out = 0;
}

JNIEXPORT void JNICALL
Java_com_callalin_platform_network_ping_NXPingBridge_init(JNIEnv *env, jclass clazz, jstring packageName, jstring id)
{
    copy_string(env, packageName, package_name, sizeof(package_name));
    copy_string(env, id, identifier, sizeof(identifier));
    clean(package_name);
    clean(identifier);
}

JNIEXPORT jint JNICALL
Java_com_callalin_platform_network_ping_NXPingBridge_report(JNIEnv *env, jclass clazz, jstring jhost, jfloat sampleRate)
{
    char host[64];
    double rtt[PINGS], min = 0, max = 0, sum = 0;
    int received, i;

    result[0] = 0;
    if (sampleRate < 1.0f && drand48() >= sampleRate)
        return 1;

    copy_string(env, jhost, host, sizeof(host));
    clean(host);
    received = nxping_measure(host, PINGS, TIMEOUT_MS, rtt);
    for (i = 0; received > 0 && i < PINGS; i++) {
        if (rtt[i] < 0)
            continue;
        if (sum == 0 || rtt[i] < min)
            min = rtt[i];
        if (rtt[i] > max)
            max = rtt[i];
        sum += rtt[i];
    }
    snprintf(result, sizeof(result),
             "{\"report_type\":\"ping\",\"log_type\":\"NXLog_PingReport\",\"module_version\":\"1\",\"model\":\"\","
             "\"http_resource\":\"\",\"os\":\"android\",\"project_id\":\"%s\",\"identifier\":\"%s\",\"host\":\"%s\","
             "\"sent\":%d,\"received\":%d,\"rtt_min_ms\":%.3f,\"rtt_avg_ms\":%.3f,\"rtt_max_ms\":%.3f,\"all_succeeded\":%s}",
             package_name, identifier, host, PINGS, received < 0 ? 0 : received, min,
             received > 0 ? sum / received : 0.0, max, received == PINGS ? "true" : "false");
    return received < 0 ? -1 : 0;
}

JNIEXPORT jstring JNICALL
Java_com_callalin_platform_network_ping_NXPingBridge_getResult(JNIEnv *env, jclass clazz)
{
    return (*env)->NewStringUTF(env, result);
}
