/*
 * Bridges an audio source to the native engine for a single operation. Chunks pushed by the source
 * land in a deque; the engine, running the posted operation, pulls them through onGetAudioChunk,
 * which cuts them to its size and, for enrollments, copies them to the segment file. Reason codes
 * travel as ints where a negative value means success, and outcomes go out through reportResult or
 * reportEnrollment, which first detach the source on the default handler. The volatile flags let
 * stopListening, cancel and sourceClosed end the pull loop from other threads.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * One enrollment, adaptation, identification or language detection. The audio of the source is
 * queued as it comes; the native engine, run on the identifier's handler, pulls it until the
 * source ends or stopListening() is called, and reports signal updates and results, which go to
 * the listeners on the callback handler. An enrollment or adaptation keeps the audio in a new
 * segment file of the voiceprint; audio that breaks the configured limits is dropped with an
 * error instead.
 */
final class RecognitionTask extends AudioSink implements NVSLAudioListener, NVSLResultListener {
    /** The longest speech a language detection listens to, in ms. */
    static final int LANGUAGE_DETECTION_SPEECH_MS = 10000;
    final BaseNVSLIdentifier identifier;
    final NVSLIdentifier$ResultListener resultListener;
    final NVSLIdentifier$SignalListener signalListener;
    final NVSLIdentifier$EnrollmentListener enrollmentListener;
    /**
     * Filled by chunksAvailable and drained by onGetAudioChunk; addFirst puts back the unread tail
     * of an oversized chunk so sample order holds.
     */
    private final LinkedBlockingDeque<AudioChunk> audio = new LinkedBlockingDeque<AudioChunk>();
    /**
     * Set only after the last chunks are queued, so this flag with an empty queue means the audio
     * is over.
     */
    private volatile boolean sourceEnded;
    /**
     * stopped ends the pull and lets the engine finish; cancelled also turns a result or an
     * enrollment into CANCELED.
     */
    private volatile boolean stopped;
    private volatile boolean cancelled;
    /**
     * Latest signal update; enroll treats null as too-short audio and otherwise checks it against
     * the thresholds.
     */
    private AudioInfoJni audioInfo;
    /**
     * Open only during an enrollment or adaptation; writeSegment sets it null on a write failure,
     * which enroll reads as FILE_ERROR.
     */
    private OutputStream segment;

    RecognitionTask(BaseNVSLIdentifier identifier, NVSLIdentifier$ResultListener resultListener, NVSLIdentifier$SignalListener signalListener, NVSLIdentifier$EnrollmentListener enrollmentListener) {
        this.identifier = identifier;
        this.resultListener = resultListener;
        this.signalListener = signalListener;
        this.enrollmentListener = enrollmentListener;
    }

    /**
     * Runs on the identifier's handler after the source is connected. A false return from the
     * native start is reported as CANT_START; otherwise the outcome arrives through
     * onIdentificationResult or onCanceled.
     */
    void start(AudioSource source, final List voiceprints, final IdentifyParam param, final boolean languageDetection) {
        run(source, new Runnable() {
            @Override
            public void run() {
                boolean started;
                if (languageDetection) {
                    // Reports LANGID_NOT_SUPPORTED without starting any native work.
                    if (!identifier.languageIdentification) {
                        reportResult(null, NVSLError$Reason.LANGID_NOT_SUPPORTED);
                        return;
                    }
                    started = identifier.nativeNVSL.startLanguageDetection(LANGUAGE_DETECTION_SPEECH_MS, RecognitionTask.this, RecognitionTask.this);
                } else {
                    // The engine is given voiceprint file names in list order, not the voiceprint
                    // objects.
                    List files = new ArrayList(voiceprints.size());
                    for (Object voiceprint : voiceprints) {
                        files.add(((NVSLVoiceprint) voiceprint).getVpFileName());
                    }
                    started = identifier.nativeNVSL.startIdentifying(files, param.getMaxResults(), identifier.identifyMode.ordinal(),
                            param.isMultiIdent(), param.getPartialResultTimerMs(), RecognitionTask.this, RecognitionTask.this);
                }
                if (!started) {
                    reportResult(null, NVSLError$Reason.CANT_START);
                }
            }
        });
    }

    void startEnrollment(AudioSource source, NVSLVoiceprint voiceprint) {
        enroll(source, voiceprint, false);
    }

    void startAdaptation(AudioSource source, NVSLVoiceprint voiceprint) {
        enroll(source, voiceprint, true);
    }

    /**
     * The checks run in order and the first failing one decides the error, before any file is
     * created, so a rejected request writes no segment. A voiceprint whose type is UNKNOWN accepts
     * any source type.
     */
    private void enroll(final AudioSource source, final NVSLVoiceprint voiceprint, final boolean adapt) {
        run(source, new Runnable() {
            @Override
            public void run() {
                AudioType type = source.getAudioType();
                if (voiceprint.getNumOfAudioSegFiles() >= voiceprint.getMaxAudioSegNum()) {
                    reportEnrollment(voiceprint, NVSLError$Reason.MAX_AUDIO_NUM);
                    return;
                }
                if (!voiceprint.getAudioType().equals(AudioType.UNKNOWN) && !voiceprint.getAudioType().equals(type)) {
                    reportEnrollment(voiceprint, NVSLError$Reason.AUDIO_INCONSISTENT);
                    return;
                }
                if (adapt && !voiceprint.isReady()) {
                    reportEnrollment(voiceprint, NVSLError$Reason.CANT_START);
                    return;
                }
                String file = voiceprint.generatePcmFileName();
                segment = identifier.fileManager.openFileForWriting(file);
                // Enrollment builds the model from all stored segments plus the new one;
                // adaptation passes only the new file with the total count, e.g. 2 stored segments
                // give 3.
                List files = new ArrayList(voiceprint.getAudioSegFiles());
                files.add(file);
                boolean started = adapt
                        ? identifier.nativeNVSL.startAdapting(voiceprint.getVpFileName(), file, files.size(), RecognitionTask.this)
                        : identifier.nativeNVSL.startEnrolling(voiceprint.getModelFileName(), files, files.size(), RecognitionTask.this);
                // Captured before closeSegment nulls the field: null here means the file never
                // opened or a write failed.
                boolean written = segment != null;
                closeSegment();
                // The first matching case wins: a start failure outranks a file error, which
                // outranks cancellation, then missing signal info; otherwise the thresholds
                // decide, a negative value meaning the audio is accepted.
                int reason = !started ? NVSLError$Reason.CANT_START
                        : !written ? NVSLError$Reason.FILE_ERROR
                        : cancelled ? NVSLError$Reason.CANCELED
                        : audioInfo == null ? NVSLError$Reason.AUDIO_TOO_SHORT : identifier.thresholds.check(audioInfo.toAudioInfo());
                // A rejected segment file is deleted so no unused audio stays on storage.
                if (reason >= 0) {
                    identifier.fileManager.delete(file);
                } else {
                    voiceprint.addAudioSegFile(file, type);
                    if (!adapt) {
                        // Only enrollment, not adaptation, points the voiceprint at its freshly
                        // built model and tags it with the current speaker-id configuration.
                        voiceprint.setConfigSetName(identifier.speakerIdName);
                        voiceprint.setVpFileName(voiceprint.getModelFileName());
                    }
                    voiceprint.setReady(true);
                }
                reportEnrollment(voiceprint, reason);
            }
        });
    }

    /** Queues the source's audio from now on and runs the operation on the identifier's handler. */
    private void run(AudioSource source, Runnable operation) {
        connectAudioSource(source);
        this.identifier.handler.post(operation);
    }

    /**
     * Without cancel, the pull loop ends at its next check and the engine keeps the audio it has;
     * with cancel, the native work is aborted too.
     */
    void stopListening(boolean cancel) {
        if (cancel) {
            cancel();
        } else {
            this.stopped = true;
        }
    }

    void cancel() {
        // The flag is set before the native cancel so a result that still arrives is reported as
        // CANCELED.
        this.cancelled = true;
        disconnectAudioSource();
        this.identifier.nativeNVSL.cancel();
    }

    @Override
    public void chunksAvailable(AudioSource source) {
        AbstractAudioChunk chunk;
        // Drains every chunk the source holds for this sink, so one call may queue several.
        while ((chunk = source.getAudioChunkForSink(this)) != null) {
            this.audio.add((AudioChunk) chunk);
        }
    }

    @Override
    public void framesDropped(AudioSource source) {
    }

    @Override
    public void sourceClosed(AudioSource source) {
        // Drained before the flag is set; otherwise the pull loop could see the flag with an empty
        // queue and end before the last chunks are queued.
        chunksAvailable(source);
        this.sourceEnded = true;
    }

    /**
     * Called by the engine to pull audio. Returns null, ending the pull, when stopped or
     * cancelled, when the source has ended and the queue is empty, or on interrupt. The 20 ms poll
     * lets the flags be rechecked while no audio comes.
     */
    @Override
    public AudioChunk onGetAudioChunk(int maxShorts) {
        try {
            while (!this.cancelled && !this.stopped) {
                AudioChunk chunk = this.audio.poll(20, TimeUnit.MILLISECONDS);
                if (chunk == null) {
                    if (this.sourceEnded && this.audio.isEmpty()) {
                        return null;
                    }
                    continue;
                }
                short[] samples = chunk.audioShorts;
                // Example: 500 samples with maxShorts 320 returns the first 320 and puts the other
                // 180 back at the front for the next call.
                if (samples.length > maxShorts) {
                    this.audio.addFirst(new AudioChunk(chunk.audioType, Arrays.copyOfRange(samples, maxShorts, samples.length)));
                    chunk = new AudioChunk(chunk.audioType, Arrays.copyOf(samples, maxShorts));
                }
                // Only the samples handed to the engine are written, so the segment holds exactly
                // the audio that was processed.
                writeSegment(chunk.audioShorts);
                return chunk;
            }
        } catch (InterruptedException e) {
            // Restores the interrupt status for the pulling thread.
            Thread.currentThread().interrupt();
        }
        return null;
    }

    private void writeSegment(short[] samples) {
        if (this.segment != null) {
            // 16-bit little-endian PCM: sample 0x1234 becomes bytes 0x34, 0x12; -2 becomes 0xFE,
            // 0xFF.
            byte[] bytes = new byte[samples.length * 2];
            for (int i = 0; i < samples.length; i++) {
                bytes[2 * i] = (byte) samples[i];
                bytes[2 * i + 1] = (byte) (samples[i] >> 8);
            }
            try {
                this.segment.write(bytes);
            } catch (IOException e) {
                Logger.error(this, "Unable to write audio segment", e);
                // Closing here nulls the segment, so later chunks are not written and enroll
                // reports FILE_ERROR.
                closeSegment();
            }
        }
    }

    private void closeSegment() {
        if (this.segment != null) {
            try {
                this.segment.close();
            } catch (IOException e) {
                Logger.error(this, "Unable to close audio segment", e);
            }
            this.segment = null;
        }
    }

    @Override
    public void onSignalUpdate(AudioInfoJni info) {
        // Kept even without a signal listener, since enroll judges the last update.
        this.audioInfo = info;
        if (this.signalListener != null) {
            final NVSLAudioInfo update = info.toAudioInfo();
            this.identifier.callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    signalListener.onSignalUpdate(identifier, update);
                }
            });
        }
    }

    @Override
    public void onStartAudioPull(String name) {
    }

    @Override
    public void onStopAudioPull(String name) {
        // Once the engine stops pulling, the source is detached so no more chunks are queued.
        disconnect();
    }

    @Override
    public void onCanceled() {
        // Skipped for a task built without a result listener.
        if (this.resultListener != null) {
            reportResult(null, NVSLError$Reason.CANCELED);
        }
    }

    @Override
    public void onIdentificationResult(ResultJni result) {
        // A cancelled task reports CANCELED instead of whatever the engine returned.
        if (this.cancelled) {
            onCanceled();
            return;
        }
        // A null conversion is reported as NO_RESULT; -1 marks success.
        NVSLResult nvslResult = result.createNVSLResult(this.identifier.speakerIdName);
        reportResult(nvslResult, nvslResult == null ? NVSLError$Reason.NO_RESULT : -1);
    }

    private void disconnect() {
        // Detaching is posted to the default handler rather than done on the calling thread.
        this.identifier.defaultHandler.post(new Runnable() {
            @Override
            public void run() {
                disconnectAudioSource();
            }
        });
    }

    /**
     * Detaches the source first, then runs the listener on the callback handler; a negative reason
     * selects onResult, any other builds an NVSLError for onError.
     */
    private void reportResult(final NVSLResult result, final int reason) {
        disconnect();
        this.identifier.callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (reason < 0) {
                    resultListener.onResult(identifier, result);
                } else {
                    resultListener.onError(identifier, new NVSLError(reason));
                }
            }
        });
    }

    /**
     * Same order as reportResult, for the enrollment listener.
     */
    private void reportEnrollment(final NVSLVoiceprint voiceprint, final int reason) {
        disconnect();
        this.identifier.callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (reason < 0) {
                    enrollmentListener.onEnrolled(identifier, voiceprint);
                } else {
                    enrollmentListener.onEnrollmentError(identifier, voiceprint, new NVSLError(reason));
                }
            }
        });
    }
}
