/* Stand-in for libdmt_nvsl, the native speaker and language identification engine of
 * NativeNVSLImpl, which can't be had. It knows no voices and no languages. An operation runs on
 * the calling thread: it pulls the audio (taken as 16 kHz) through the listener until there is no
 * more or it is cancelled, measures it in 10 ms frames (a frame whose mean absolute sample value
 * is above 300 is speech) and reports the measures after each buffer: processed audio 1, the
 * share of speech, the duration in seconds, the speech level in thousandths of full scale, the
 * share of clipped samples in percent and the speech-to-noise ratio in dB (99 without noise).
 * An identification asked for at least one result then reports one speaker, heard from the first
 * to the last speech frame, when there was speech, and nobody otherwise; a language detection
 * reports no language. A cancelled operation reports that instead. Models are neither read nor
 * written.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct {
    jobject listener;
    volatile int cancelled;
} nvsl_t;

enum { ENROLL, IDENTIFY, DETECT_LANGUAGE };

#define RATE 16000
#define FRAME 160
#define SPEECH_LEVEL 300
#define FN(name) Java_com_ixnotec_dragon_toolkit_nvsl_NativeNVSLImpl_##name

static void call_name(JNIEnv *env, jobject listener, jclass cls, const char *method, const char *name) {
    jmethodID m = (*env)->GetMethodID(env, cls, method, "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, listener, m, (*env)->NewStringUTF(env, name));
}

static jint run(JNIEnv *env, jlong h, int kind, const char *name, int results) {
    nvsl_t *n = (nvsl_t *) (intptr_t) h;
    if (n == NULL) {
        return -1;
    }
    n->cancelled = 0;
    jobject l = n->listener;
    jclass cls = (*env)->GetObjectClass(env, l);
    jmethodID get_audio = (*env)->GetMethodID(env, cls, "onGetAudio", "([S)I");
    jmethodID processed = (*env)->GetMethodID(env, cls, "onProcessedAudio", "(Lcom/ixnotec/dragon/toolkit/nvsl/AudioInfoJni;)V");
    jclass info_cls = (*env)->FindClass(env, "com/ixnotec/dragon/toolkit/nvsl/AudioInfoJni");
    jmethodID info_init = (*env)->GetMethodID(env, info_cls, "<init>", "(FFFFFF)V");
    call_name(env, l, cls, "onStartAudio", name);

    jshortArray buffer = (*env)->NewShortArray(env, 4096);
    jshort samples[4096];
    long long total = 0, clipped = 0, speech_frames = 0, noise_frames = 0, first = -1, last = -1;
    double speech_sum = 0, noise_sum = 0;
    int frame_fill = 0;
    long long frame_sum = 0;
    while (!n->cancelled) {
        jint count = (*env)->CallIntMethod(env, l, get_audio, buffer);
        if ((*env)->ExceptionCheck(env) || count <= 0) {
            break;
        }
        (*env)->GetShortArrayRegion(env, buffer, 0, count, samples);
        for (int i = 0; i < count; i++) {
            int s = samples[i] < 0 ? -samples[i] : samples[i];
            frame_sum += s;
            clipped += s >= 32000;
            if (++frame_fill == FRAME) {
                long long frame = (total + i) / FRAME;
                if (frame_sum / FRAME > SPEECH_LEVEL) {
                    speech_frames++;
                    speech_sum += frame_sum;
                    if (first < 0) {
                        first = frame;
                    }
                    last = frame;
                } else {
                    noise_frames++;
                    noise_sum += frame_sum;
                }
                frame_fill = 0;
                frame_sum = 0;
            }
        }
        total += count;
        double speech_mean = speech_frames ? speech_sum / (speech_frames * FRAME) : 0;
        double noise_mean = noise_frames ? noise_sum / (noise_frames * FRAME) : 0;
        double frames = speech_frames + noise_frames;
        jobject info = (*env)->NewObject(env, info_cls, info_init, (jfloat) 1,
                (jfloat) (frames > 0 ? speech_frames / frames : 0), (jfloat) ((double) total / RATE),
                (jfloat) (speech_mean * 1000 / 32768), (jfloat) (100.0 * clipped / total),
                (jfloat) (noise_mean > 0 ? 20 * log10(speech_mean / noise_mean) : 99));
        (*env)->CallVoidMethod(env, l, processed, info);
        (*env)->DeleteLocalRef(env, info);
    }
    if ((*env)->ExceptionCheck(env)) {
        return -1;
    }
    if (n->cancelled) {
        (*env)->CallVoidMethod(env, l, (*env)->GetMethodID(env, cls, "onCanceled", "()V"));
    } else if (kind != ENROLL) {
        jclass result_cls = (*env)->FindClass(env, "com/ixnotec/dragon/toolkit/nvsl/ResultJni");
        jobject result = (*env)->NewObject(env, result_cls, (*env)->GetMethodID(env, result_cls, "<init>", "(Z)V"), JNI_TRUE);
        if (kind == IDENTIFY && first >= 0 && results > 0) {
            (*env)->CallVoidMethod(env, result, (*env)->GetMethodID(env, result_cls, "addSpeakers", "(I)V"), 1);
            (*env)->CallVoidMethod(env, result, (*env)->GetMethodID(env, result_cls, "addInterval", "(IFF)V"), 0,
                    (jfloat) (first * FRAME) / RATE, (jfloat) ((last + 1) * FRAME) / RATE);
        }
        (*env)->CallVoidMethod(env, l, (*env)->GetMethodID(env, cls, "onIdentificationResult", "(Lcom/ixnotec/dragon/toolkit/nvsl/ResultJni;)V"), result);
    }
    call_name(env, l, cls, "onStopAudio", name);
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}

JNIEXPORT jint JNICALL FN(nvslCreate)(JNIEnv *env, jobject self, jlongArray handle, jobject file_manager, jobject config, jobject listener) {
    nvsl_t *n = calloc(1, sizeof(nvsl_t));
    if (n == NULL || listener == NULL) {
        free(n);
        return -1;
    }
    n->listener = (*env)->NewGlobalRef(env, listener);
    jlong h = (jlong) (intptr_t) n;
    (*env)->SetLongArrayRegion(env, handle, 0, 1, &h);
    return 0;
}

JNIEXPORT void JNICALL FN(nvslDestroy)(JNIEnv *env, jobject self, jlong h) {
    nvsl_t *n = (nvsl_t *) (intptr_t) h;
    if (n != NULL) {
        (*env)->DeleteGlobalRef(env, n->listener);
        free(n);
    }
}

JNIEXPORT void JNICALL FN(nvslCancel)(JNIEnv *env, jobject self, jlong h) {
    if (h != 0) {
        ((nvsl_t *) (intptr_t) h)->cancelled = 1;
    }
}

JNIEXPORT void JNICALL FN(nvslEnableVerboseLogging)(JNIEnv *env, jobject self, jboolean enable) {
}

JNIEXPORT jint JNICALL FN(nvslStartAdapting)(JNIEnv *env, jobject self, jlong h, jstring file, jstring id, jint segments) {
    return run(env, h, ENROLL, "adaptation", 0);
}

JNIEXPORT jint JNICALL FN(nvslStartDetectingLanuage)(JNIEnv *env, jobject self, jlong h, jint max_speech_ms) {
    return run(env, h, DETECT_LANGUAGE, "language detection", 0);
}

JNIEXPORT jint JNICALL FN(nvslStartEnrolling)(JNIEnv *env, jobject self, jlong h, jstring speaker, jobjectArray files, jint segments) {
    return files != NULL && (*env)->GetArrayLength(env, files) > 0 ? run(env, h, ENROLL, "enrollment", 0) : -1;
}

JNIEXPORT jint JNICALL FN(nvslStartIdentifying)(JNIEnv *env, jobject self, jlong h, jobjectArray voiceprints, jint criteria, jint results, jboolean partial, jint length) {
    return voiceprints != NULL && (*env)->GetArrayLength(env, voiceprints) > 0 ? run(env, h, IDENTIFY, "identification", results) : -1;
}
