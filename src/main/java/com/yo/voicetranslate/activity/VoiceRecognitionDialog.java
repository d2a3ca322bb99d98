/*
 * Runs one voice-recognition session in a custom dialog, using the Baidu client for zh, en and yue
 * and a SpeechKit recognizer (useNuance) for every other language. startRecognition picks the
 * engine through setLanguage, builds and shows the dialog, then creates the engine. SpeechKit
 * starts recording inside initRecognizer, while Baidu starts in startBaiduRecognition. The
 * package's listeners and runnables read and change the package-private fields directly, and
 * dismissDialog or the back key ends the session by removing the handler callbacks and clearing
 * dialogShowing. The context must be a TranslateMainActivity, since SpeechKit errors reset the kit
 * through its controller.
 */
package com.yo.voicetranslate.activity;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.voicerecognition.android.Candidate;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.baidu.voicerecognition.android.VoiceRecognitionConfig;
import com.ixnotec.nmdp.speechkit.Recognizer;
import com.ixnotec.nmdp.speechkit.SpeechKit;
import com.yo.voicetranslate.R;
import com.yo.voicetranslate.speech.LanguageCodes;
import com.yo.voicetranslate.view.AlertDialogBuilder;
import com.yo.voicetranslate.view.NoTitleDialog;

import java.util.Iterator;
import java.util.List;

public class VoiceRecognitionDialog {
    private TextView titleView;
    private Button cancelButton;
    private Button okButton;
    private ProgressBar volumeBar;
    private ProgressBar progressBar;
    private SpeechKit speechKit;
    private Recognizer.Listener recognizerListener;
    NoTitleDialog dialog;
    Context context;
    Handler handler;
    Runnable timeoutRunnable;
    RecognitionCallback callback;
    /**
     * True while the engine is listening; VolumeUpdateRunnable keeps polling only while it holds,
     * and it is cleared on each start and in dismissDialog.
     */
    boolean recognizing = false;
    boolean finished = false;
    String lastResult = null;
    /**
     * Guards startRecognition against a second session; set in buildDialog and cleared by
     * dismissDialog and the back key.
     */
    boolean dialogShowing = false;
    boolean useNuance = false;//if use nuance, the language is not supported by baidu

    /**
     * Running maximum of Baidu levels, shared by all instances and only ever raised, used to scale
     * the volume bar.
     */
    static long maxVolumeDb = 20L;

    VoiceRecognitionClient baiduClient;
    Recognizer recognizer;

    /**
     * Static, so the last language set by any instance applies to all of them.
     */
    private static String language = "en";
    public static int timeoutMs = 20000;

    public VoiceRecognitionDialog(Context cx, String languageCode) {
        // The runnables and listener hold this instance. The no-argument Handler binds to the
        // calling thread's Looper, so the dialog must be constructed on the UI thread.
        this.timeoutRunnable = new TimeoutRunnable(this);
        this.volumeRunnable = new VolumeUpdateRunnable(this);
        this.context = cx;
        language = languageCode;
        this.handler = new Handler();
        this.recognizerListener = this.createRecognizerListener();
    }

    /**
     * Maps an engine error type and code to a message. A known type with an unknown code gives
     * null, while an unknown type keeps the generic client message. For example, type 196608 with
     * code 196610 gives the recorder-intercepted text, and the same type with code 1 gives null.
     */
    final String getErrorMessage(int errorType, int errorCode) {
        int stringResourceID = R.string.error_client_unknown;
        if(errorType == 131072) {
            switch(errorCode) {
                case 131073:
                    stringResourceID = R.string.error_client_unknown;
                    break;
                case 131074:
                    stringResourceID = R.string.error_client_nospeech;
                    break;
                case 131075:
                    stringResourceID = R.string.error_client_too_short;
                    break;
                case 131076:
                    stringResourceID = R.string.error_client_jni_exception;
                    break;
                default:
                    stringResourceID = -1;
            }
        } else if(errorType == 196608) {
            switch(errorCode) {
                case 196609:
                    stringResourceID = R.string.error_recorder_unavailable;
                    break;
                case 196610:
                    stringResourceID = R.string.error_recorder_intercepted;
                    break;
                default:
                    stringResourceID = -1;
            }
        } else if(errorType == 262144) {
            switch(errorCode) {
                case 262145:
                    stringResourceID = R.string.error_network_unuseabale;
                    break;
                case 262146:
                    stringResourceID = R.string.error_network_connect_error;
                    break;
                case 262148:
                    stringResourceID = R.string.error_network_parse_error;
                    break;
                case 262149:
                    stringResourceID = R.string.error_network_timeout;
                    break;
                default:
                    stringResourceID = -1;
            }
        } else if(errorType == 327680) {
            switch(errorCode) {
                case 339969:
                    stringResourceID = R.string.error_server_parameter_error;
                    break;
                case 339970:
                    stringResourceID = R.string.error_server_backend_error;
                    break;
                case 339971:
                    stringResourceID = R.string.error_server_recognition_error;
                    break;
                case 339972:
                    stringResourceID = R.string.error_server_invalid_app_name_error;
                    break;
                case 339973:
                    stringResourceID = R.string.error_server_speech_quality_error;
                    break;
                default:
                    stringResourceID = -1;
            }
        }

        // -1 marks an unmatched code; every matched case names a string resource.
        return stringResourceID != -1?this.context.getResources().getString(stringResourceID):null;
    }

    /**
     * A list whose first element is itself a list is read as candidate lists, one per segment;
     * otherwise the first element's text is used. Null, non-list and empty input give null.
     */
    String extractResultText(Object result) {
        if(result != null && result instanceof List && ((List)result).size() > 0) {
            if(((List)result).get(0) instanceof List) {
                return this.recoveryYueCandidates((List)result);
            } else {
                Object o = ((List)result).get(0);
                return o == null?null:o.toString();
            }
        } else {
            return null;
        }
    }

    /**
     * Joins the top candidate of each segment, skipping null or empty ones; [[hel, hal], [lo]]
     * gives "hello", and an empty outer list gives an empty string.
     */
    private String recoveryYueCandidates(List<List<Candidate>> candidates) {
        StringBuffer buf = new StringBuffer();
        Iterator iterator = candidates.iterator();

        while(iterator.hasNext()) {
            List item = (List)iterator.next();
            if(item != null && item.size() > 0) {
                String word = ((Candidate)item.get(0)).getWord();
                buf.append(word);
            }
        }

        return buf.toString();
    }

    /**
     * Releases the shared Baidu client instance, which initRecognizer obtains again through
     * getInstance.
     */
    public static void releaseClient() {
        VoiceRecognitionClient.releaseInstance();
    }

    Runnable volumeRunnable;

    /**
     * Zero or negative levels empty the bar; positive ones are shifted up by 50, so 30 is drawn as
     * 80.
     */
    void updateVolumeBar(long levelDb) {
        int level = 0;
        if(levelDb > 0L) {
            level = (int)levelDb;
            level += 50;
        }

        this.volumeBar.setProgress(level);
    }

    private void buildDialog() {
        // Set before show(); dismissDialog and the back key clear it.
        this.dialogShowing = true;
        View dialogContent = LayoutInflater.from(this.context).inflate(R.layout.yo_recognition_dialog, null);
        this.titleView = dialogContent.findViewById(R.id.record_to_text_title);
        this.titleView.setText(this.getPromptText());

        this.progressBar = dialogContent.findViewById(R.id.recongnition_progress_bar);
        this.volumeBar = dialogContent.findViewById(R.id.volume_progress_bar);
        this.cancelButton = dialogContent.findViewById(R.id.cancel_action);
        this.okButton = dialogContent.findViewById(R.id.ok_action);

        this.cancelButton.setOnClickListener(new CancelClickListener(this));

        this.okButton.setOnClickListener(new OkClickListener(this));

        AlertDialogBuilder builder = new AlertDialogBuilder(this.context);
        builder.setCustomView(dialogContent);
        // Kept in the field so the listeners, runnables and dismissDialog can close it.
        dialog = builder.create();

        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnKeyListener(new BackKeyListener(this));

        // Only SpeechKit sessions cancel their recognizer on dismissal; Baidu is stopped by
        // dismissDialog or the back key.
        if (useNuance){
            dialog.setOnDismissListener(new RecognizerDismissListener(this));
        }
        dialog.show();
    }

    /**
     * Ends the user's speech: the SpeechKit recognizer stops recording, or the Baidu client is
     * told the speaker finished. An IllegalStateException from SpeechKit resets the kit through
     * the host activity's controller.
     */
    final void stopRecording(){
        if (useNuance){
            try {
                if(this.recognizer != null) {
                    this.recognizer.stopRecording();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                ((TranslateMainActivity) context).controller.resetSpeechKit();
                Log.d("YoRecognitionDialog", "onFinish--IllegalStateException");
            }
        }else if (null != baiduClient){
            baiduClient.speakFinish();
        }
    }

    /**
     * Creates the engine for the current language. SpeechKit gets a dictation recognizer that uses
     * this dialog's listener and handler, and the recognizer is started at once. If that throws
     * IllegalStateException, the kit is reset, dropped and fetched again by a recursive retry.
     * Baidu takes the shared client from the application context.
     */
    private void initRecognizer(){
        if (useNuance){
            try {
                if (speechKit == null){
                    // The kit is fetched only when none was set through setSpeechKit or by an
                    // earlier call.
                    speechKit = TranslateMainController.getSpeechKit(context);
                }
                this.recognizer = speechKit.createRecognizer("dictation", 2, LanguageCodes.getLanguageCode(language),recognizerListener,handler);
                this.recognizer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.d("YoRecognitionDialog","initRecognizer--IllegalStateException");
                ((TranslateMainActivity) context).controller.resetSpeechKit();
                // Cleared so the retry fetches the kit again.
                speechKit = null;
                initRecognizer();
            }
        }else {
            baiduClient = VoiceRecognitionClient.getInstance(this.context.getApplicationContext());
        }
    }

    private Recognizer.Listener createRecognizerListener(){
        return new NuanceRecognitionListener(this);
    }

    private int getRecognitionLanguageCode(){
        // "yue" gives 846, "en" gives 845, and any other language gives 844; only zh, en and yue
        // reach this path.
        return language.equalsIgnoreCase("yue")?846:(language.equalsIgnoreCase("en") ? 845:844);
    }

    /**
     * Configures Baidu recognition and starts it with a BaiduRecognitionListener. A result of 0 is
     * success, 4 makes it stop the running recognition and start again, and any other value shows
     * a start-error toast.
     */
    private void startBaiduRecognition(){
        VoiceRecognitionConfig config = new VoiceRecognitionConfig(getRecognitionLanguageCode());
        config.enableVoicePower(true);
        config.setProp(20000);
        config.setLanguage(LanguageCodes.getLanguageCode(language));
        config.enableVoicePower(true);
        config.enableBeginSoundEffect(R.raw.bdspeech_recognition_start);
        config.enableEndSoundEffect(R.raw.bdspeech_speech_end);
        if(baiduClient != null) {
            int code = baiduClient.startVoiceRecognition(new BaiduRecognitionListener(this), config);
            if(code != 0) {
                if(code == 4) {
                    Log.d("VoiceTranslate", "YoRecognitionDialog-startYoRecognitionDialog-error:" + code + "--stopVoiceRecognition");
                    baiduClient.stopVoiceRecognition();
                    this.startBaiduRecognition();
                } else {
                    Toast.makeText(this.context, this.context.getString(R.string.error_start), Toast.LENGTH_SHORT).show();
                    Log.d("YoRecognitionDialog", "YoRecognitionDialog-startYoRecognitionDialog-error:" + code);
                }

            }
        }
    }

    /**
     * Builds the speak-now prompt with the language's display name; any code not listed here
     * returns null.
     */
    private String getPromptText(){
        String promptText = null;
        if ("zh".equalsIgnoreCase(language)){
            promptText = context.getString(R.string.please_speak_now,context.getString(R.string.Chinese));
        } else if ("en".equalsIgnoreCase(language)){
            promptText = context.getString(R.string.please_speak_now,context.getString(R.string.English));
        } else if ("yue".equalsIgnoreCase(language)){
            promptText = context.getString(R.string.please_speak_now,context.getString(R.string.Cantonese));
        } else if ("jp".equalsIgnoreCase(language)){
            promptText = context.getString(R.string.please_speak_now,context.getString(R.string.Japannese));
        } else if ("kor".equalsIgnoreCase(language)){
            promptText = context.getString(R.string.please_speak_now,context.getString(R.string.Korean));
        } else if ("spa".equalsIgnoreCase(language)){
            promptText = context.getString(R.string.please_speak_now,context.getString(R.string.Spanish));
        } else if ("th".equalsIgnoreCase(language)){
            promptText = context.getString(R.string.please_speak_now,context.getString(R.string.Thai));
        } else if("fra".equalsIgnoreCase(language)){
            promptText = context.getString(R.string.please_speak_now,context.getString(R.string.French));
        } else if ("de".equalsIgnoreCase(language)){
            promptText = context.getString(R.string.please_speak_now,context.getString(R.string.German));
        } else if ("ru".equalsIgnoreCase(language)){
            promptText = context.getString(R.string.please_speak_now,context.getString(R.string.Russian));
        }
        return promptText;
    }

    /**
     * Swaps the volume meter for the progress spinner and hides OK.
     */
    final void showRecognizingState() {
        this.volumeBar.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        this.titleView.setText(R.string.recognizing);
        this.okButton.setVisibility(View.GONE);
    }

    public void setSpeechKit(SpeechKit speechKit){
        this.speechKit = speechKit;
    }

    public void setCallback(RecognitionCallback callback){
        this.callback = callback;
    }

    /**
     * Writes the static language and picks the engine: zh, en and yue use Baidu and clear
     * lastResult, while every other code uses SpeechKit.
     */
    public void setLanguage(String language){
        this.language = language;
        if (language.equalsIgnoreCase("zh") || language.equalsIgnoreCase("en") || language.equalsIgnoreCase("yue")){
            useNuance = false;
            lastResult = null;
        } else {
            useNuance = true;
        }
    }

    /**
     * Ends the session. The dialog itself is dismissed here only for Baidu; the volume and timeout
     * callbacks are removed in both cases. With needCancelClient, the engine is cancelled and
     * callback.onCancel is called, so setCallback must have been used first.
     */
    public void dismissDialog(boolean needCancelClient){
        recognizing = false;
        if (!useNuance){
            dialog.dismiss();
        }
        handler.removeCallbacks(volumeRunnable);
        handler.removeCallbacks(timeoutRunnable);
        if (needCancelClient){
            if (useNuance){
                // A failing cancel resets SpeechKit instead of propagating, and onCancel is still
                // called.
                try {
                    if(this.recognizer != null) {
                        this.recognizer.cancel();
                    }
                } catch (IllegalStateException e) {
                    Log.d("YoRecognitionDialog","onCancel--IllegalStateException");
                    ((TranslateMainActivity) context).controller.resetSpeechKit();
                }
            } else if (null != baiduClient){
                baiduClient.stopVoiceRecognition();
            }
            callback.onCancel();
        }
        dialogShowing = false;
    }

    public boolean isDialogShowing(){
        return dialogShowing;
    }

    /**
     * Does nothing while a dialog is already showing. Otherwise it resets recognizing, selects the
     * engine, shows the dialog and creates the engine, in that order, since initRecognizer and
     * startBaiduRecognition read the useNuance flag and language set here.
     */
    public void startRecognition(String language){
        Log.d("YoRecognitionDialog","show--" + dialogShowing);
        if (!dialogShowing){
            this.recognizing = false;
            setLanguage(language);
            buildDialog();
            initRecognizer();
            // SpeechKit already started inside initRecognizer, so only Baidu needs this call.
            if (!useNuance){
                startBaiduRecognition();
            }
        }
    }
}
