/* Stand-in for libdmt_audio, the native audio engine of NativeAudioImpl (a device's audio input
 * and output), which can't be had. It keeps time with the monotonic clock, in milliseconds since
 * the engine was created plus 1000, so that no timestamp is 0.
 * - A recorder yields a 440 Hz triangle tone in real time: a read returns one buffer (a quarter
 *   of the buffer duration) once that much time has passed, stamped with the time of its first
 *   sample, or 0 when none is ready yet.
 * - A player takes samples while its buffer (the buffer duration) has room and plays them in real
 *   time; it reports the time it started, and that it has stalled once all it took was played.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

typedef struct {
    long long base_us;
} engine_t;

typedef struct {
    engine_t *engine;
    int rate;
    int capacity;        /* samples the buffer holds */
    int started;
    int has_start_time;
    long long start_us;
    long long end_us;    /* when all the samples taken so far will have been played */
} player_t;

typedef struct {
    engine_t *engine;
    int rate;
    int buffer_samples;
    int buffer_ms;
    int started;
    long long start_us;
    long long buffers_read;
    long long phase;
} recorder_t;

static long long now_us(engine_t *e) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000000LL + ts.tv_nsec / 1000 - e->base_us + 1000000LL;
}

#define FN(name) Java_com_ixnotec_dragon_toolkit_audio_nat_NativeAudioImpl_##name

JNIEXPORT jlong JNICALL FN(audioCreate)(JNIEnv *env, jclass cls) {
    engine_t *e = calloc(1, sizeof(engine_t));
    if (e != NULL) {
        e->base_us = now_us(e) - 1000000LL;
    }
    return (jlong) (intptr_t) e;
}

JNIEXPORT void JNICALL FN(audioDestroy)(JNIEnv *env, jclass cls, jlong h) {
    free((engine_t *) (intptr_t) h);
}

JNIEXPORT jlong JNICALL FN(playerCreate)(JNIEnv *env, jclass cls, jlong h, jint rate, jint buffer_ms) {
    if (h == 0 || rate <= 0 || buffer_ms <= 0) {
        return 0;
    }
    player_t *p = calloc(1, sizeof(player_t));
    if (p != NULL) {
        p->engine = (engine_t *) (intptr_t) h;
        p->rate = rate;
        p->capacity = (int) ((long long) rate * buffer_ms / 1000);
    }
    return (jlong) (intptr_t) p;
}

JNIEXPORT void JNICALL FN(playerDestroy)(JNIEnv *env, jclass cls, jlong h) {
    free((player_t *) (intptr_t) h);
}

JNIEXPORT jboolean JNICALL FN(playerStart)(JNIEnv *env, jclass cls, jlong h) {
    player_t *p = (player_t *) (intptr_t) h;
    if (p == NULL) {
        return JNI_FALSE;
    }
    p->started = 1;
    p->has_start_time = 0;
    p->end_us = now_us(p->engine);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(playerStop)(JNIEnv *env, jclass cls, jlong h) {
    player_t *p = (player_t *) (intptr_t) h;
    if (p == NULL) {
        return JNI_FALSE;
    }
    p->started = 0;
    p->has_start_time = 0;
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL FN(playerWrite)(JNIEnv *env, jclass cls, jlong h, jshortArray buffer) {
    player_t *p = (player_t *) (intptr_t) h;
    if (p == NULL || !p->started || buffer == NULL) {
        return -1;
    }
    long long now = now_us(p->engine);
    if (p->end_us < now) {
        p->end_us = now; /* the buffer ran dry: playing resumes now */
    }
    int buffered = (int) ((p->end_us - now) * p->rate / 1000000LL);
    int room = p->capacity - buffered;
    int length = (*env)->GetArrayLength(env, buffer);
    int taken = length < room ? length : (room > 0 ? room : 0);
    if (taken > 0) {
        if (!p->has_start_time) {
            p->has_start_time = 1;
            p->start_us = now;
        }
        p->end_us += (long long) taken * 1000000LL / p->rate;
    }
    return taken;
}

JNIEXPORT jboolean JNICALL FN(playerHasStartTime)(JNIEnv *env, jclass cls, jlong h) {
    player_t *p = (player_t *) (intptr_t) h;
    return p != NULL && p->has_start_time ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL FN(getPlayerStartTime)(JNIEnv *env, jclass cls, jlong h) {
    player_t *p = (player_t *) (intptr_t) h;
    return p != NULL ? (jint) (p->start_us / 1000) : 0;
}

JNIEXPORT jboolean JNICALL FN(playerStalled)(JNIEnv *env, jclass cls, jlong h) {
    player_t *p = (player_t *) (intptr_t) h;
    return p != NULL && p->started && p->end_us <= now_us(p->engine) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jlong JNICALL FN(recorderCreate)(JNIEnv *env, jclass cls, jlong h, jint rate, jint buffer_ms) {
    if (h == 0 || rate <= 0 || buffer_ms < 4) {
        return 0;
    }
    recorder_t *r = calloc(1, sizeof(recorder_t));
    if (r != NULL) {
        r->engine = (engine_t *) (intptr_t) h;
        r->rate = rate;
        r->buffer_ms = buffer_ms / 4;
        r->buffer_samples = (int) ((long long) rate * r->buffer_ms / 1000);
    }
    return (jlong) (intptr_t) r;
}

JNIEXPORT void JNICALL FN(recorderDestroy)(JNIEnv *env, jclass cls, jlong h) {
    free((recorder_t *) (intptr_t) h);
}

JNIEXPORT jint JNICALL FN(getRecorderBufferSize)(JNIEnv *env, jclass cls, jlong h) {
    recorder_t *r = (recorder_t *) (intptr_t) h;
    return r != NULL ? r->buffer_samples : 0;
}

JNIEXPORT jint JNICALL FN(getRecorderBufferDuration)(JNIEnv *env, jclass cls, jlong h) {
    recorder_t *r = (recorder_t *) (intptr_t) h;
    return r != NULL ? r->buffer_ms : 0;
}

JNIEXPORT jint JNICALL FN(recorderStart)(JNIEnv *env, jclass cls, jlong h) {
    recorder_t *r = (recorder_t *) (intptr_t) h;
    if (r == NULL) {
        return -1;
    }
    r->started = 1;
    r->start_us = now_us(r->engine);
    r->buffers_read = 0;
    return 0;
}

JNIEXPORT jint JNICALL FN(recorderStop)(JNIEnv *env, jclass cls, jlong h) {
    recorder_t *r = (recorder_t *) (intptr_t) h;
    if (r == NULL) {
        return -1;
    }
    r->started = 0;
    return 0;
}

JNIEXPORT jint JNICALL FN(recorderRead)(JNIEnv *env, jclass cls, jlong h, jshortArray buffer) {
    recorder_t *r = (recorder_t *) (intptr_t) h;
    if (r == NULL || !r->started || buffer == NULL) {
        return 0;
    }
    long long ready = (now_us(r->engine) - r->start_us) / 1000 / r->buffer_ms;
    int length = (*env)->GetArrayLength(env, buffer);
    if (r->buffers_read >= ready || length < r->buffer_samples) {
        return 0;
    }
    jshort *samples = (*env)->GetShortArrayElements(env, buffer, NULL);
    int period = r->rate / 440;
    for (int i = 0; i < r->buffer_samples; i++, r->phase++) {
        int pos = (int) (r->phase % period);
        int half = period / 2;
        /* rises from -4000 to 4000 over half a period, then falls back */
        samples[i] = (jshort) (pos < half ? -4000 + 8000 * pos / half : 4000 - 8000 * (pos - half) / (period - half));
    }
    (*env)->ReleaseShortArrayElements(env, buffer, samples, 0);
    jint stamp = (jint) (r->start_us / 1000 + r->buffers_read * r->buffer_ms);
    r->buffers_read++;
    return stamp;
}
