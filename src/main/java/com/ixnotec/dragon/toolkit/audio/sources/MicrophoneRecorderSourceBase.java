/*
 * Records 16-bit PCM through an AudioRecord. startRecordingInternal opens and starts the recorder,
 * reports the start, and schedules a task on a handler of its own thread that reads about 100 ms
 * of samples and reposts itself. Each non-empty read goes to handleNewAudio through the
 * overridable createNewAudioChunk, and samplesRead, counted in frames across reads, gives each
 * chunk its timestamp. A read error and stopRecordingInternal both end in closeRecord, which
 * cancels the task and releases the recorder before the base class is told the source closed.
 */
package com.ixnotec.dragon.toolkit.audio.sources;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.AudioType$Encoding;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.Arrays;

/**
 * Records 16-bit PCM from the device microphone through AudioRecord. A read of 100 ms of audio is
 * scheduled every 100 ms on the worker thread; each read becomes a chunk through
 * createNewAudioChunk, stamped with the time of its first sample since the start.
 */
public abstract class MicrophoneRecorderSourceBase extends RecorderSource {
    private static final int READ_INTERVAL_MS = 100;
    private final int audioSource;
    private final int bufferSize;
    protected int channelConfig;
    protected int channelCount;
    private AudioRecord record;
    private Handler readHandler;
    private Runnable readTask;
    /**
     * Frames, not shorts, read since the start; as a long, the millisecond product below does not
     * overflow on long recordings.
     */
    private long samplesRead;

    public MicrophoneRecorderSourceBase(AudioType audioType) {
        this(MediaRecorder.AudioSource.MIC, audioType, AudioFormat.CHANNEL_IN_MONO, null);
    }

    public MicrophoneRecorderSourceBase(AudioType audioType, Handler workerHandler) {
        this(MediaRecorder.AudioSource.MIC, audioType, AudioFormat.CHANNEL_IN_MONO, workerHandler);
    }

    public MicrophoneRecorderSourceBase(AudioType audioType, int audioSource, Handler workerHandler) {
        this(audioSource, audioType, AudioFormat.CHANNEL_IN_MONO, workerHandler);
    }

    public MicrophoneRecorderSourceBase(int audioSource, AudioType audioType) {
        this(audioSource, audioType, AudioFormat.CHANNEL_IN_MONO, null);
    }

    public MicrophoneRecorderSourceBase(int audioSource, AudioType audioType, int channelConfig, Handler workerHandler) {
        this(audioSource, audioType, channelConfig, 0, workerHandler);
    }

    /**
     * A buffer size of 0 or less uses the device minimum, and at least one second of audio.
     */
    public MicrophoneRecorderSourceBase(int audioSource, AudioType audioType, int channelConfig, int bufferSize, Handler workerHandler) {
        super(audioType, workerHandler);
        this.audioSource = audioSource;
        this.channelConfig = channelConfig;
        // Only CHANNEL_IN_STEREO counts as two channels; any other config is treated as one.
        this.channelCount = channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        this.bufferSize = bufferSize;
    }

    @Override
    protected boolean isCodecSupported(AudioType audioType) {
        return audioType.encoding == AudioType$Encoding.PCM_16 && audioType.frequency > 0;
    }

    /**
     * Subclasses may override this to build their own chunk; the timestamp is narrowed to int,
     * which holds about 24 days of milliseconds.
     */
    protected AudioChunk createNewAudioChunk(AudioType audioType, short[] data, long timestampMs) {
        return new AudioChunk(audioType, data, (int) timestampMs);
    }

    @Override
    protected boolean startRecordingInternal(final AudioType audioType) {
        if (this.record != null) {
            Logger.error(this, "Recorder already active");
            return false;
        }
        int size = this.bufferSize;
        if (size <= 0) {
            int minSize = AudioRecord.getMinBufferSize(audioType.frequency, this.channelConfig, AudioFormat.ENCODING_PCM_16BIT);
            // Frequency times 2 bytes times channels is one second: 16000 Hz mono gives 32000
            // bytes unless the device minimum is larger.
            size = Math.max(minSize, audioType.frequency * 2 * this.channelCount);
        }
        AudioRecord newRecord = new AudioRecord(this.audioSource, audioType.frequency, this.channelConfig, AudioFormat.ENCODING_PCM_16BIT, size);
        // A recorder the device could not set up is released at once and the start fails.
        if (newRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Logger.error(this, "Unable to open the microphone");
            newRecord.release();
            return false;
        }
        newRecord.startRecording();
        this.record = newRecord;
        this.samplesRead = 0;
        // new Handler() binds to the looper of the thread running this method, so reads run on the
        // same thread as the other *Internal methods.
        this.readHandler = new Handler();
        // Frames per read: 16000 Hz gives 1600, which is 100 ms.
        final int frames = audioType.frequency * READ_INTERVAL_MS / 1000;
        this.readTask = new Runnable() {
            @Override
            public void run() {
                short[] data = new short[frames * MicrophoneRecorderSourceBase.this.channelCount];
                // In the default blocking mode this waits until data.length shorts have arrived or
                // the recorder stops.
                int read = MicrophoneRecorderSourceBase.this.record.read(data, 0, data.length);
                // A negative result is an error code: the recorder is closed, the close is
                // reported as an error, and the task is not posted again.
                if (read < 0) {
                    Logger.error(MicrophoneRecorderSourceBase.this, "Error reading the microphone: " + read);
                    closeRecord();
                    handleSourceClosed(false);
                    return;
                }
                if (read > 0) {
                    // A short read is trimmed so the chunk holds only the samples that arrived.
                    short[] samples = read < data.length ? Arrays.copyOf(data, read) : data;
                    // Uses the frames counted before this read: at 16000 Hz, after 3200 frames the
                    // chunk is stamped 200 ms.
                    long timestamp = MicrophoneRecorderSourceBase.this.samplesRead * 1000 / audioType.frequency;
                    // read counts shorts, so it is divided by the channel count to count frames;
                    // stereo reads of 3200 shorts add 1600.
                    MicrophoneRecorderSourceBase.this.samplesRead += read / MicrophoneRecorderSourceBase.this.channelCount;
                    handleNewAudio(createNewAudioChunk(audioType, samples, timestamp));
                }
                // Reposted even after an empty read; only an error or closeRecord ends the loop.
                MicrophoneRecorderSourceBase.this.readHandler.postDelayed(this, READ_INTERVAL_MS);
            }
        };
        // The first read waits one interval so about 100 ms of audio has built up.
        this.readHandler.postDelayed(this.readTask, READ_INTERVAL_MS);
        handleStarted();
        return true;
    }

    @Override
    protected void stopRecordingInternal() {
        // A stop with no open recorder does nothing, so the close is never reported twice.
        if (this.record != null) {
            closeRecord();
            handleSourceClosed();
        }
    }

    /**
     * Needs an open recorder: stopRecordingInternal checks for null first, and the read task runs
     * only while the recorder is open.
     */
    private void closeRecord() {
        this.readHandler.removeCallbacks(this.readTask);
        this.record.stop();
        this.record.release();
        this.record = null;
    }
}
