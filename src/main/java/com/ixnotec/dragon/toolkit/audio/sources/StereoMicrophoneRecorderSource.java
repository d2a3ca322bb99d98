/*
 * Microphone recorder that forces two-channel capture and turns each interleaved buffer into a
 * chunk whose channels lie one after the other; its constructors pass their arguments through
 * unchanged.
 */
package com.ixnotec.dragon.toolkit.audio.sources;

import android.media.AudioFormat;
import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk$SpeechStatus;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.MultiChannelAudioChunk;

public class StereoMicrophoneRecorderSource extends MicrophoneRecorderSourceBase {
    public StereoMicrophoneRecorderSource(AudioType audioType) {
        super(audioType);
    }

    public StereoMicrophoneRecorderSource(AudioType audioType, Handler workerHandler) {
        super(audioType, workerHandler);
    }

    public StereoMicrophoneRecorderSource(AudioType audioType, int audioSource, Handler workerHandler) {
        super(audioType, audioSource, workerHandler);
    }

    public StereoMicrophoneRecorderSource(int audioSource, AudioType audioType) {
        super(audioSource, audioType);
    }

    public StereoMicrophoneRecorderSource(int audioSource, AudioType audioType, int channelConfig, Handler workerHandler) {
        super(audioSource, audioType, channelConfig, workerHandler);
    }

    public StereoMicrophoneRecorderSource(int audioSource, AudioType audioType, int channelConfig, int bufferSize, Handler workerHandler) {
        super(audioSource, audioType, channelConfig, bufferSize, workerHandler);
    }

    protected MultiChannelAudioChunk createNewAudioChunk(AudioType audioType, short[] data, long denoiseTime) {
        // De-interleave the samples so that each channel is stored contiguously
        short[] deinterleaved = new short[data.length];
        // Frames per channel: with six samples L0 R0 L1 R1 L2 R2 and two channels this is 3, and
        // the output becomes L0 L1 L2 R0 R1 R2.
        int sourceLength = data.length / this.channelCount;

        // If the length is not a multiple of the channel count, the trailing input samples are
        // skipped and the last output slots stay zero; five samples give 2 frames, filling indices
        // 0 to 3.
        for(int chunk = 0; chunk < this.channelCount; ++chunk) {
            for(int sample = 0; sample < sourceLength; ++sample) {
                // Sample s of channel c sits at s*channels+c in the input and at c*frames+s in the
                // output; for c=1, s=0 and 3 frames that moves index 1 to index 3.
                int sourceIndex = sample * this.channelCount + chunk;
                int newDataIndex = chunk * sourceLength + sample;
                deinterleaved[newDataIndex] = data[sourceIndex];
            }
        }

        return new MultiChannelAudioChunk(audioType, deinterleaved, this.channelCount, AbstractAudioChunk$SpeechStatus.UNKNOWN);
    }

    protected boolean startRecordingInternal(AudioType audioType) {
        // Both fields are set before delegating, so they are in place when the base start runs and
        // when later buffers are split by channelCount.
        this.channelConfig = AudioFormat.CHANNEL_IN_STEREO;
        this.channelCount = 2;
        return super.startRecordingInternal(audioType);
    }
}
