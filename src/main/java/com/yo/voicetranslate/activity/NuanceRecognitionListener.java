/*
 * Handles speechkit Recognizer events for VoiceRecognitionDialog. It updates the dialog's
 * recognizing, finished, lastResult, recognizer and dialogShowing fields, manages the volume and
 * timeout runnables on the dialog's handler, and reports to RecognitionCallback. Recording begin
 * starts volume polling and recording done posts the timeout. onResults or onError end the session
 * and clear dialog.recognizer.
 */
package com.yo.voicetranslate.activity;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.ixnotec.nmdp.speechkit.Recognition;
import com.ixnotec.nmdp.speechkit.Recognizer;
import com.ixnotec.nmdp.speechkit.SpeechError;

class NuanceRecognitionListener implements Recognizer.Listener {
    final VoiceRecognitionDialog dialog;

    NuanceRecognitionListener(VoiceRecognitionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError(Recognizer recognizer, SpeechError error) {
        // Events from any recognizer other than the dialog's current one are ignored, so a
        // replaced or cleared recognizer cannot close a newer session.
        if (recognizer != dialog.recognizer) {
            Log.d("YoRecognitionDialog", "NuanceRecogListener onError return");
            return;
        }
        if (dialog.dialog.isShowing()) {
            dialog.dialog.dismiss();
        }
        dialog.finished = false;
        Log.d("YoRecognitionDialog", "nuance onError:" + dialog.finished);
        dialog.recognizing = false;
        dialog.dialogShowing = false;
        dialog.handler.removeCallbacks(dialog.volumeRunnable);
        dialog.handler.removeCallbacks(dialog.timeoutRunnable);
        // Once the recognizer is cleared, any later event from it fails the identity check above.
        dialog.recognizer = null;
        // Error code 5 only resets state. Any other code records a failure event, shows the detail
        // and suggestion, and calls onError. A null suggestion becomes empty so the toast never
        // shows the word null.
        if (error.getErrorCode() != 5) {
            StatService.onEvent(dialog.context, "failure_nuance", "failure_nuance");

            String message = error.getErrorDetail();
            String suggestion = error.getSuggestion();
            if (suggestion == null) {
                suggestion = "";
            }
            Toast.makeText(dialog.context, message + "\n" + suggestion, Toast.LENGTH_SHORT).show();
            dialog.callback.onError();
            Log.d("YoRecognitionDialog", "NuanceRecogListener onError errorType:" + error.getErrorDetail() + " errorCode:" + error.getErrorCode() + "--suggestion:" + error.getSuggestion());
        }
    }

    @Override
    public void onRecordingBegin(Recognizer recognizer) {
        Log.d("YoRecognitionDialog", "nuance onRecordingBegin:");
        StatService.onEvent(dialog.context, "total_nuance", "total_nuance");
        dialog.recognizing = true;
        dialog.lastResult = null;
        dialog.callback.onStart();
        dialog.handler.removeCallbacks(dialog.volumeRunnable);
        dialog.handler.postDelayed(dialog.volumeRunnable, 100);
    }

    @Override
    public void onRecordingDone(Recognizer recognizer) {
        Log.d("YoRecognitionDialog", "nuance onRecordingDone:");
        dialog.handler.removeCallbacks(dialog.volumeRunnable);
        // Any earlier timeout is removed before the new one is posted, so only one is pending at a
        // time.
        dialog.handler.removeCallbacks(dialog.timeoutRunnable);
        dialog.handler.postDelayed(dialog.timeoutRunnable, VoiceRecognitionDialog.timeoutMs);
        dialog.recognizing = false;
        dialog.showRecognizingState();
        dialog.callback.onSpeechEnd();
    }

    @Override
    public void onResults(Recognizer recognizer, Recognition results) {
        Log.d("YoRecognitionDialog", "nuance onResults:");
        if (recognizer != dialog.recognizer) {
            Log.d("YoRecognitionDialog", "NuanceRecogListener onResults return");
            return;
        }
        dialog.dialog.dismiss();
        dialog.recognizer = null;
        dialog.recognizing = false;
        dialog.finished = false;
        Log.d("YoRecognitionDialog", "nuance onResults:" + dialog.finished);
        dialog.handler.removeCallbacks(dialog.timeoutRunnable);
        dialog.dialogShowing = false;

        // Only the first recognition result is used; null, empty or whitespace-only text goes to
        // onError instead of onResult.
        String result = results.getResult(0).getText();
        if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(result.trim())) {
            dialog.callback.onResult(result);
        } else {
            dialog.callback.onError();
        }
    }
}
