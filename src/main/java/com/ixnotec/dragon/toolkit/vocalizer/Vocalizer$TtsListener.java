package com.ixnotec.dragon.toolkit.vocalizer;

/**
 * Told, on the thread that asked, how the generation of one text goes. Each call carries the text
 * and the context given to generateTts. ttsGenerationFinished comes last, with success false when
 * the generation failed or was cancelled.
 */
public interface Vocalizer$TtsListener {
    void ttsGenerationStarted(String text, Object context, Vocalizer vocalizer);

    void ttsGenerationFinished(String text, Object context, Vocalizer vocalizer, boolean success);

    void ttsStreamingStarted(String text, Object context, Vocalizer vocalizer);

    void ttsStreamingFinished(String text, Object context, Vocalizer vocalizer);
}
