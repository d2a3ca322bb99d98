package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.language.LanguageEvent;

/**
 * Tells the language event's listener once the grammar has been cleared for the new language.
 */
final class LanguageChangeTask implements ElvisRecognizer.RebuildListener {
    final BaseElvisRecognizer recognizer;
    final LanguageEvent.Listener listener;

    LanguageChangeTask(BaseElvisRecognizer recognizer, LanguageEvent.Listener listener) {
        this.recognizer = recognizer;
        this.listener = listener;
    }

    @Override
    public void onComplete(ElvisRecognizer recognizer, boolean success) {
        if (this.listener != null) {
            this.listener.onHandled(recognizer, success);
        }
    }
}
