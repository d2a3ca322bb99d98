package com.ixnotec.dragon.toolkit.audio;

/**
 * PCM audio of several channels stored one after the other (all of channel 0, then channel 1, ...).
 * The duration is that of one channel.
 */
public class MultiChannelAudioChunk extends AudioChunk {
    public final int channelCount;
    public final AbstractAudioChunk$SpeechStatus speechStatus;

    public MultiChannelAudioChunk(AudioType audioType, short[] audioShorts, int channelCount, AbstractAudioChunk$SpeechStatus speechStatus) {
        super(audioType, audioShorts, null, 0, durationOf(audioShorts.length / Math.max(channelCount, 1), audioType));
        this.channelCount = channelCount;
        this.speechStatus = speechStatus;
    }
}
