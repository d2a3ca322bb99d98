/* Stand-in for libdmt_sse and libdmt_sse_neon, the native speech-signal enhancement engine of
 * NativeSseImpl, which can't be had. Both libraries are built from this file. Its pass returns
 * the input (the primary channel) unchanged; it keeps the settings it is initialized with, and a
 * frame shift of 0 becomes 10 ms of samples. The configuration it hands on for ASR is the sample
 * rate, the frame shift and the filters switched on (1 echo cancelling, 2 noise suppression, 4
 * beam forming), each as 4 little-endian bytes.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct {
    int rate;
    int channels;
    int frame_shift;
    int filters;
} sse_t;

#define FN(name) Java_com_ixnotec_dragon_toolkit_sse_NativeSseImpl_##name

JNIEXPORT jlong JNICALL FN(sseCreate)(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) calloc(1, sizeof(sse_t));
}

JNIEXPORT jint JNICALL FN(sseInitialize)(JNIEnv *env, jclass cls, jlong h, jint rate, jint channels, jint frame_shift,
        jboolean aec, jboolean ns, jboolean bf, jboolean sbc, jboolean alert_drop, jbyteArray tuning) {
    sse_t *s = (sse_t *) (intptr_t) h;
    if (s == NULL || rate <= 0 || channels <= 0 || frame_shift < 0) {
        return -1;
    }
    s->rate = rate;
    s->channels = channels;
    s->frame_shift = frame_shift > 0 ? frame_shift : rate / 100;
    s->filters = (aec ? 1 : 0) | (ns ? 2 : 0) | (bf ? 4 : 0);
    return 0;
}

static jint copy(JNIEnv *env, sse_t *s, jshortArray in, jshortArray out) {
    if (s == NULL || s->rate == 0 || in == NULL || out == NULL) {
        return -1;
    }
    jsize n = (*env)->GetArrayLength(env, in);
    jsize m = (*env)->GetArrayLength(env, out);
    jshort *samples = (*env)->GetShortArrayElements(env, in, NULL);
    (*env)->SetShortArrayRegion(env, out, 0, n < m ? n : m, samples);
    (*env)->ReleaseShortArrayElements(env, in, samples, JNI_ABORT);
    return 0;
}

JNIEXPORT jint JNICALL FN(sseProcessWithRef)(JNIEnv *env, jclass cls, jlong h, jshortArray in, jshortArray ref, jshortArray out) {
    return copy(env, (sse_t *) (intptr_t) h, in, out);
}

JNIEXPORT jint JNICALL FN(sseProcessWithoutRef)(JNIEnv *env, jclass cls, jlong h, jshortArray in, jshortArray out) {
    return copy(env, (sse_t *) (intptr_t) h, in, out);
}

JNIEXPORT jint JNICALL FN(sseProcessPic)(JNIEnv *env, jclass cls, jlong h, jobjectArray in, jshortArray out) {
    if (in == NULL || (*env)->GetArrayLength(env, in) < 1) {
        return -1;
    }
    jshortArray first = (jshortArray) (*env)->GetObjectArrayElement(env, in, 0);
    return copy(env, (sse_t *) (intptr_t) h, first, out);
}

JNIEXPORT void JNICALL FN(sseDestroy)(JNIEnv *env, jclass cls, jlong h) {
    free((sse_t *) (intptr_t) h);
}

JNIEXPORT jstring JNICALL FN(sseGetVersion)(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "stand-in 1.0 (pass-through)");
}

JNIEXPORT jint JNICALL FN(sseGetVoconConfigurationSize)(JNIEnv *env, jclass cls, jlong h) {
    sse_t *s = (sse_t *) (intptr_t) h;
    return s != NULL && s->rate > 0 ? 12 : 0;
}

JNIEXPORT jint JNICALL FN(sseGetVoconConfiguration)(JNIEnv *env, jclass cls, jlong h, jbyteArray config) {
    sse_t *s = (sse_t *) (intptr_t) h;
    if (s == NULL || s->rate == 0 || config == NULL || (*env)->GetArrayLength(env, config) < 12) {
        return -1;
    }
    jbyte bytes[12];
    for (int i = 0; i < 4; i++) {
        bytes[i] = (jbyte) (s->rate >> (8 * i));
        bytes[4 + i] = (jbyte) (s->frame_shift >> (8 * i));
        bytes[8 + i] = (jbyte) (s->filters >> (8 * i));
    }
    (*env)->SetByteArrayRegion(env, config, 0, 12, bytes);
    return 0;
}

JNIEXPORT jint JNICALL FN(sseGetFrameShift)(JNIEnv *env, jclass cls, jlong h) {
    sse_t *s = (sse_t *) (intptr_t) h;
    return s != NULL ? s->frame_shift : 0;
}
