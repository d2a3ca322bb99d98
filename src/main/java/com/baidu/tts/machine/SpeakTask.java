/*
 * Pool task queued by speakAsync. When run on an executor thread, it passes one text and its
 * utterance id to the proxy's speak call and returns null.
 */
package com.baidu.tts.machine;

import com.baidu.tts.data.TextParams;

import java.util.concurrent.Callable;

class SpeakTask implements Callable {
    final SpeechSynthesizerMachine machine;
    private String text;
    private String utteranceId;

    public SpeakTask(SpeechSynthesizerMachine machine, String text, String utteranceId) {
        this.machine = machine;
        this.text = text;
        this.utteranceId = utteranceId;
    }

    public Void speak() {
        this.machine.ttsProxy.speak(new TextParams(this.text, this.utteranceId));
        return null;
    }

    @Override
    public Object call() {
        return this.speak();
    }
}
