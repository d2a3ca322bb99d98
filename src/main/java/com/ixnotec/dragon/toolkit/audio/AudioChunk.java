package com.ixnotec.dragon.toolkit.audio;

/**
 * A piece of audio with its time. PCM chunks carry audioShorts; encoded chunks (Speex, Opus)
 * carry audioBytes and are given their duration. Times are in milliseconds.
 */
public class AudioChunk extends AbstractAudioChunk {
    public final AudioType audioType;
    public final short[] audioShorts;
    public final byte[] audioBytes;
    public final int audioTimestamp;
    public final int audioDuration;
    public final int audioEndTimestamp;

    AudioChunk(AudioType audioType, short[] audioShorts, byte[] audioBytes, int timestamp, int duration) {
        this.audioType = audioType;
        this.audioShorts = audioShorts;
        this.audioBytes = audioBytes;
        this.audioTimestamp = timestamp;
        this.audioDuration = duration;
        this.audioEndTimestamp = timestamp + duration;
    }

    public AudioChunk(AudioType audioType, short[] audioShorts) {
        this(audioType, audioShorts, 0);
    }

    /**
     * The duration follows from the sample count, e.g. 1600 samples at 16000 Hz last 100 ms.
     */
    public AudioChunk(AudioType audioType, short[] audioShorts, int timestamp) {
        this(audioType, audioShorts, null, timestamp, durationOf(audioShorts.length, audioType));
    }

    public AudioChunk(AudioType audioType, byte[] audioBytes, int duration) {
        this(audioType, null, audioBytes, 0, duration);
    }

    static int durationOf(int samples, AudioType audioType) {
        return audioType.frequency > 0 ? (int) (samples * 1000L / audioType.frequency) : 0;
    }
}
