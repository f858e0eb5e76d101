/* Stand-in for the radar SDK presence-sensing library (libradar_sdk_executable.so) behind protocol.RadarSdkJni: a
   plain motion detector. create() takes the JSON configuration and reads the presence/absence confirm counts, run()
   compares each frame with the previous one, getResult() answers 0 while presence is confirmed and 1 otherwise.
   Every call returns 0 on success; run() before create() returns -1. */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

static int created, presence, hits, misses, presence_count = 5, absence_count = 4, prev_len;
static float *prev;

static int config_int(const char *json, const char *key, int fallback)
{
    const char *p = strstr(json, key);
    return p && (p = strchr(p, ':')) ? atoi(p + 1) : fallback;
}

JNIEXPORT jint JNICALL Java_protocol_RadarSdkJni_create(JNIEnv *e, jobject self, jstring config)
{
    const char *json = config ? (*e)->GetStringUTFChars(e, config, NULL) : "";
    presence_count = config_int(json, "\"IFX_PRESENCE_CONFIRM_COUNT\"", 5);
    absence_count = config_int(json, "\"IFX_ABSENCE_CONFIRM_COUNT\"", 4);
    if (config)
        (*e)->ReleaseStringUTFChars(e, config, json);
    created = 1;
    presence = hits = misses = prev_len = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_protocol_RadarSdkJni_destroy(JNIEnv *e, jobject self)
{
    created = 0;
    free(prev);
    prev = NULL;
    prev_len = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_protocol_RadarSdkJni_run(JNIEnv *e, jobject self, jfloatArray data)
{
    int n = data ? (*e)->GetArrayLength(e, data) : 0;
    if (!created || n == 0)
        return -1;
    float *x = (*e)->GetFloatArrayElements(e, data, NULL);
    double mean = 0, spread = 0, change = 0;
    for (int i = 0; i < n; i++)
        mean += x[i] / n;
    for (int i = 0; i < n; i++) {
        spread += fabs(x[i] - mean) / n;
        change += prev_len == n ? fabs(x[i] - prev[i]) / n : 0;
    }
    int moving = prev_len == n && change > 0.05 * spread + 1e-6;
    hits = moving ? hits + 1 : 0;
    misses = moving ? 0 : misses + 1;
    if (hits >= presence_count)
        presence = 1;
    if (misses >= absence_count)
        presence = 0;
    prev = realloc(prev, sizeof(float) * n);
    memcpy(prev, x, sizeof(float) * n);
    prev_len = n;
    (*e)->ReleaseFloatArrayElements(e, data, x, JNI_ABORT);
    return 0;
}

JNIEXPORT jint JNICALL Java_protocol_RadarSdkJni_getResult(JNIEnv *e, jobject self) { return presence ? 0 : 1; }
JNIEXPORT jint JNICALL Java_protocol_RadarSdkJni_createResult(JNIEnv *e, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_protocol_RadarSdkJni_destroyResult(JNIEnv *e, jobject self) { return 0; }

/* protocol.ifxRadarSDK (processing chain of the BGT60TRxx and its applications in the radar GUI): no simulated board
   is a BGT60TRxx, so these give plain answers: a handle, success, no result, and outputs left as the GUI set them. */
JNIEXPORT jlong JNICALL Java_protocol_ifxRadarSDK_createSdk(JNIEnv *e, jobject self, jstring config) { return 1; }
JNIEXPORT void JNICALL Java_protocol_ifxRadarSDK_destroySdk(JNIEnv *e, jobject self, jlong sdk) {}
JNIEXPORT jint JNICALL Java_protocol_ifxRadarSDK_runSdk(JNIEnv *e, jobject self, jlong sdk, jfloatArray frame) { return 0; }
JNIEXPORT jint JNICALL Java_protocol_ifxRadarSDK_getSdkResult(JNIEnv *e, jobject self, jlong sdk, jobject result) { return 0; }
JNIEXPORT void JNICALL Java_protocol_ifxRadarSDK_processBgt60(JNIEnv *e, jobject self, jobject in, jobject out) {}
JNIEXPORT void JNICALL Java_protocol_ifxRadarSDK_processBgt60Tr13C(JNIEnv *e, jobject self, jobject in, jobject out) {}
