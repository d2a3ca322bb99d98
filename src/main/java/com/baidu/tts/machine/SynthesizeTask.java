/*
 * Pool task queued by synthesizeAsync. When run on an executor thread, it passes one text and its
 * utterance id to the proxy's synthesize call and itself returns null.
 */
package com.baidu.tts.machine;

import com.baidu.tts.data.TextParams;

import java.util.concurrent.Callable;

class SynthesizeTask implements Callable {
    final SpeechSynthesizerMachine machine;
    private String text;
    private String utteranceId;

    public SynthesizeTask(SpeechSynthesizerMachine machine, String text, String utteranceId) {
        this.machine = machine;
        this.text = text;
        this.utteranceId = utteranceId;
    }

    public Void synthesize() {
        this.machine.ttsProxy.synthesize(new TextParams(this.text, this.utteranceId));
        return null;
    }

    @Override
    public Object call() {
        return this.synthesize();
    }
}
