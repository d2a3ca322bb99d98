package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.grammar.Word;

import java.util.List;

/**
 * Gives the engine the words' spoken forms as the pronunciations of their surface forms.
 */
final class PronunciationTask implements Runnable {
    static final String CUSTOM = "custom";
    final BaseElvisRecognizer recognizer;
    final List words;

    PronunciationTask(BaseElvisRecognizer recognizer, List words) {
        this.recognizer = recognizer;
        this.words = words;
    }

    @Override
    public void run() {
        for (Object o : this.words) {
            Word word = (Word) o;
            this.recognizer.engine.addPronunciation(CUSTOM, word.getSurfaceForm(), word.getSpokenForm(), 0);
        }
    }
}
