/*
 * Vibrates the device for a fixed time as a prompt. Starting it turns the vibrator on and posts a
 * delayed task, for the same duration, that completes the prompt. Cancel stops the vibrator and
 * removes that task, so done() is not called afterwards.
 */
package com.ixnotec.dragon.toolkit.speechkit;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;

import com.ixnotec.dragon.toolkit.util.Logger;

public class SKPrompt$Vibrate extends SKPrompt
{
    private Vibrator vibrator;
    private final int durationMs;
    Runnable stopTask;
    Handler handler;
    
    public SKPrompt$Vibrate(final Context context, final int durationMs) {
        // getSystemService can return null; onStart handles that case.
        this.vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        this.durationMs = durationMs;
    }
    
    @Override
    protected void onCancel() {
        if (this.vibrator != null) {
            this.vibrator.cancel();
            // Nulled here, so starting the prompt again after a cancel takes the error path and
            // completes at once.
            this.vibrator = null;
        }
        if (this.handler != null) {
            this.handler.removeCallbacks(this.stopTask);
            this.handler = null;
            this.stopTask = null;
        }
    }
    
    @Override
    protected void onStart() {
        if (this.vibrator == null) {
            Logger.error(this, "Unable to get vibrator service");
            this.done();
        }
        else {
            this.vibrator.vibrate((long)this.durationMs);
            // new Handler() binds to the calling thread's Looper. onStart therefore needs a thread
            // with a Looper, and the stop task runs on that thread.
            this.handler = new Handler();
            this.stopTask = new SKPrompt$Vibrate$1(this);
            // For example, with durationMs 500 the vibrator runs for 500 ms, and the prompt
            // completes about 500 ms after start.
            this.handler.postDelayed(this.stopTask, (long)this.durationMs);
        }
    }
}
