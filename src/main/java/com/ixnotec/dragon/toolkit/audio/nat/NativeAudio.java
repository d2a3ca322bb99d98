package com.ixnotec.dragon.toolkit.audio.nat;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;

/**
 * The native audio engine: players and recorders of 16-bit mono PCM at a given sample rate.
 */
interface NativeAudio {
    boolean initialize();

    void release();

    Player createPlayer(int sampleRate);

    Recorder createRecorder(int sampleRate);

    interface Player {
        /**
         * Returns how many samples the player took, 0 when it is full, or a negative error.
         */
        int write(short[] samples);

        boolean start();

        boolean stop();

        /**
         * True when everything written has been played.
         */
        boolean isStalled();

        void release();

        /**
         * The next chunk known to have been played, or null.
         */
        AudioChunk getPlayedAudio();
    }

    interface Recorder {
        boolean start();

        boolean stop();

        /**
         * The next recorded chunk, or null when none is ready.
         */
        AudioChunk read();

        void release();

        int getBufferSizeMs();
    }
}
