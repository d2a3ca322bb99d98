/*
 * Bridges recognition dialog events to the controller: each non-empty result becomes a
 * ConversationRecord carrying the controller's current language codes and recordType with id -1,
 * and is queued through addRecord. Speech start, end, cancel and error only push back the
 * no-action timeout, so the screen-on hold lasts while the user is still interacting.
 */
package com.yo.voicetranslate.activity;

import com.yo.voicetranslate.provider.ConversationRecord;

class DialogCallback implements RecognitionCallback {
    final TranslateMainController owner;

    DialogCallback(TranslateMainController controller) {
        owner = controller;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(String results) {
        if (results != null && results.length() != 0) {
            ConversationRecord record = new ConversationRecord();
            record.content = results;
            record.fromLang = owner.fromLanguageCode;
            record.toLang = owner.toLanguageCode;
            record.inputPosition = owner.recordType;
            record.id = -1L;
            owner.addRecord(record);
        }
    }

    @Override
    public void onSpeechStart() {
        owner.resetNoActionTimer();
    }

    @Override
    public void onSpeechEnd() {
        owner.resetNoActionTimer();
    }

    @Override
    public void onCancel() {
        owner.resetNoActionTimer();
    }

    @Override
    public void onError() {
        owner.resetNoActionTimer();
    }
}
