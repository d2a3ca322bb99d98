/*
 * Turns status events of the Baidu voice recognition client into state changes on a
 * VoiceRecognitionDialog and calls on its RecognitionCallback. It writes the dialog's recognizing,
 * finished and lastResult fields directly, and it posts or removes the dialog's volume and timeout
 * runnables on its handler. A session normally goes through start recording, speech start,
 * optional partial results, speech end and then finish. onError can end it at any point and still
 * delivers a non-empty partial result.
 */
package com.yo.voicetranslate.activity;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.yo.voicetranslate.R;

class BaiduRecognitionListener implements VoiceRecognitionClient.VoiceClientStatusChangeListener {
    final VoiceRecognitionDialog dialog;

    BaiduRecognitionListener(VoiceRecognitionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClientStatusChange(int status, Object obj) {
        switch (status) {
            case 0: // CLIENT_STATUS_START_RECORDING
                Log.d("YoRecognitionDialog", "VoiceRecognitionClient.CLIENT_STATUS_START_RECORDING");
                // Each new recording resets the flags and drops text from the previous session, so
                // a later error cannot deliver stale text.
                dialog.recognizing = true;
                dialog.finished = false;
                dialog.lastResult = null;
                StatService.onEvent(dialog.context, "total_baidu", "total_baidu");
                dialog.callback.onStart();
                // Removing before posting leaves only one pending volume poll, which starts 100 ms
                // later.
                dialog.handler.removeCallbacks(dialog.volumeRunnable);
                dialog.handler.postDelayed(dialog.volumeRunnable, 100);
                break;

            case 10: // CLIENT_STATUS_UPDATE_RESULTS
                Log.d("YoRecognitionDialog", "VoiceRecognitionClient.CLIENT_STATUS_UPDATE_RESULTS");
                // Partial text is kept so that onError can still hand it to the callback if
                // recognition fails later.
                dialog.lastResult = dialog.extractResultText(obj);
                break;

            case 61440: // CLIENT_STATUS_USER_CANCELED
                Log.d("YoRecognitionDialog", "VoiceRecognitionClient.CLIENT_STATUS_USER_CANCELED");
                dialog.lastResult = null;
                dialog.recognizing = false;
                dialog.callback.onCancel();
                break;

            case 2: // CLIENT_STATUS_SPEECH_START
                Log.d("YoRecognitionDialog", "VoiceRecognitionClient.CLIENT_STATUS_SPEECH_START");
                // finished becomes true once speech is detected and goes back to false only at the
                // next start recording.
                dialog.finished = true;
                dialog.callback.onSpeechStart();
                break;

            case 4: // CLIENT_STATUS_SPEECH_END
                Log.d("YoRecognitionDialog", "VoiceRecognitionClient.CLIENT_STATUS_SPEECH_END");

                // Volume polling stops and the timeout is posted timeoutMs later while the client
                // processes the audio; finish or onError removes it again.
                dialog.handler.removeCallbacks(dialog.volumeRunnable);
                dialog.handler.postDelayed(dialog.timeoutRunnable, VoiceRecognitionDialog.timeoutMs);
                dialog.recognizing = false;
                dialog.showRecognizingState();
                dialog.callback.onSpeechEnd();

                break;

            case 5: // CLIENT_STATUS_FINISH
                Log.d("YoRecognitionDialog", "VoiceRecognitionClient.CLIENT_STATUS_FINISH");
                // 识别结束
                dialog.recognizing = false;
                // The final text replaces any partial result. Null or empty text is reported with
                // a toast and onError instead of onResult.
                dialog.lastResult = dialog.extractResultText(obj);
                dialog.dialog.dismiss();
                dialog.handler.removeCallbacks(dialog.timeoutRunnable);
                dialog.dialogShowing = false;
                if (TextUtils.isEmpty(dialog.lastResult)) {
                    Toast.makeText(dialog.context, R.string.error_client_unknown, Toast.LENGTH_SHORT).show();
                    dialog.callback.onError();
                } else {
                    dialog.callback.onResult(dialog.lastResult);
                }
                break;

        }
    }

    @Override
    public void onNetworkStatusChange(int status, Object obj) {
        // nothing to do
    }

    @Override
    public void onError(int errorType, int errorCode) {
        dialog.recognizing = false;
        Log.d("YoRecognitionDialog", "YoVoiceRecogListener onError errorType:" + errorType + " errorCode:" + errorCode);
        String message = dialog.getErrorMessage(errorType, errorCode);
        StatService.onEvent(dialog.context, "failure_baidu", "failure_baidu");
        Toast.makeText(dialog.context, message, Toast.LENGTH_SHORT).show();
        dialog.callback.onError();

        // With partial text available, the callback gets onError followed by onResult with that
        // text and the dialog is dismissed directly. Without it, dismissDialog(false) closes the
        // dialog.
        dialog.handler.removeCallbacks(dialog.timeoutRunnable);
        if (dialog.lastResult != null && dialog.lastResult.length() != 0) {
            dialog.dialog.dismiss();
            dialog.callback.onResult(dialog.lastResult);
            dialog.dialogShowing = false;
        } else {
            dialog.dismissDialog(false);
        }
    }
}
