/*
 * Polls the current engine's input level and feeds it to the dialog's volume bar. It reschedules
 * itself every 100 ms until recognizing turns false or the engine object is null. Pending copies
 * are removed before each post, so only one is ever queued.
 */
package com.yo.voicetranslate.activity;

import android.util.Log;

class VolumeUpdateRunnable implements Runnable {
    final VoiceRecognitionDialog owner;

    VolumeUpdateRunnable(VoiceRecognitionDialog owner) {
        this.owner = owner;
    }

    public void run() {
        if(this.owner.recognizing) {
            long db;
            if(this.owner.useNuance) {
                if(this.owner.recognizer != null) {
                    float levelDb = this.owner.recognizer.getAudioLevel();
                    this.owner.handler.removeCallbacks(this.owner.volumeRunnable);
                    this.owner.handler.postDelayed(this.owner.volumeRunnable, 100L);
                    // SpeechKit levels under 45 show as an empty bar; a level of 60 reaches
                    // updateVolumeBar as 60 and is drawn at 110.
                    if(levelDb < 45.0F) {
                        levelDb = 0.0F;
                    }

                    db = (long)((int)levelDb);
                    this.owner.updateVolumeBar(db);
                }
            } else if(this.owner.baiduClient != null) {
                db = this.owner.baiduClient.getCurrentDBLevelMeter();
                this.owner.handler.removeCallbacks(this.owner.volumeRunnable);
                this.owner.handler.postDelayed(this.owner.volumeRunnable, 100L);
                // Baidu levels are scaled against the loudest level seen so far, which starts at
                // 20: with a max of 20, db 5 scales to 25 and is lifted to 45 because it is under
                // 50.
                if(db > VoiceRecognitionDialog.maxVolumeDb) {
                    VoiceRecognitionDialog.maxVolumeDb = db;
                }

                if(db > 0L) {
                    db = db * 100L / VoiceRecognitionDialog.maxVolumeDb;
                    if(db < 50L) {
                        db += 20L;
                    }
                } else {
                    db = 0L;
                }

                Log.d("YoRecognitionDialog", "baidu update volume transformed:" + db + "--max:" + VoiceRecognitionDialog.maxVolumeDb);
                this.owner.updateVolumeBar(db);
            }

        }
    }
}
