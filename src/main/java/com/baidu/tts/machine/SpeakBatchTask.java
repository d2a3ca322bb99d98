/*
 * Pool task that speaks a list of bags in list order, making one proxy speak call per bag.
 */
package com.baidu.tts.machine;

import android.text.TextUtils;

import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.data.TextParams;

import java.util.List;
import java.util.concurrent.Callable;

class SpeakBatchTask implements Callable {
    final SpeechSynthesizerMachine machine;
    List bags;

    public SpeakBatchTask(SpeechSynthesizerMachine machine, List bags) {
        this.machine = machine;
        this.bags = bags;
    }

    public Void runBatch() {
        if (this.bags != null) {
            int count = this.bags.size();
            if (count > 0) {
                for (int index = 0; index < count; ++index) {
                    SpeechSynthesizeBag bag = (SpeechSynthesizeBag) this.bags.get(index);
                    String text = bag.getText();
                    String uttId = bag.getUtteranceId();
                    // A null or empty id is replaced by the bag's list position and written back
                    // into the bag. For example, the third bag with no id gets "2", and its
                    // callbacks report that id.
                    if (TextUtils.isEmpty(uttId)) {
                        uttId = String.valueOf(index);
                        bag.setUtteranceId(uttId);
                    }

                    // shutdownNow interrupts this thread, so a stop or destroy ends the batch
                    // before the next bag is spoken.
                    if (Thread.currentThread().isInterrupted()) {
                        break;
                    }

                    this.machine.ttsProxy.speak(new TextParams(text, uttId));
                }
            }
        }

        return null;
    }

    @Override
    public Object call() {
        return this.runBatch();
    }
}
