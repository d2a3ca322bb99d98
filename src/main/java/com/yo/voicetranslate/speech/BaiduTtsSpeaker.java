/*
 * Speaks text through the Baidu online synthesizer and replays cached WAV files through one shared
 * MediaPlayer, with all state held in static fields. getSynthesizer must run first, because it
 * creates the synthesizer, the worker executor, the audio buffer map and the audio directory path.
 * speakText and speakWithIcon normalise the text into currentText and hand a runnable to the
 * executor. Synthesized bytes then arrive in onSynthesizeDataArrived and are collected under
 * currentText's hash, and onSynthesizeFinish queues a WavWriteTask. onSpeechFinish, onCompletion
 * and both onError callbacks clear playing and send message 2 to the main-thread handler, while
 * the icon fields track one animated speaker icon at a time.
 */
package com.yo.voicetranslate.speech;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.yo.voicetranslate.R;
import com.yo.voicetranslate.activity.SettingsPreferences;
import com.yo.voicetranslate.offline.OfflineFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaiduTtsSpeaker implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, SpeechSynthesizerListener {

    static String TAG = "VoiceTranslte_Speaker";

    static Context context;

    static Handler uiHandler;

    /**
     * ISO-8859-1 maps each byte value 0 to 255 to exactly one char, so audio bytes kept as String
     * text in audioBuffers turn back into the same bytes with this charset.
     */
    static String charset = "ISO-8859-1";
    private static int chunkSize = 30;
    /**
     * 30 * 8 * 2 = 480.
     */
    static int bufferSize = chunkSize * 8 * 2;

    /**
     * Cleared by stopPlayback, a failed prepare and every completion, finish or error callback;
     * both speak methods check it so they can cancel the current utterance first.
     */
    static boolean playing = false;
    private static ExecutorService executor;
    /**
     * Keyed by currentText.hashCode(), and each value is a StringBuilder of ISO-8859-1 decoded
     * audio bytes. It is emptied on each getSynthesizer call and nulled by release.
     */
    static SparseArray audioBuffers;
    static SpeechSynthesizer synthesizer = null;
    private static BaiduTtsSpeaker instance = null;
    private static MediaPlayer player;

    private static String speed = null;
    private static String volume = null;
    private static String speaker = null;
    /**
     * Normalised text being spoken, which is also the lock for buffer access, so a speak call must
     * set it before any synthesis data callback runs.
     */
    static String currentText;
    private static AnimationDrawable animDrawable = null;
    private static Drawable originalDrawable = null;
    private static ImageView iconView = null;
    private static int iconColor;

    static String audioDir;
    /**
     * "Expression" together with complete offline files makes playCachedAudio read from the
     * offline expressions directory; speakText always resets it to "Conversation".
     */
    static String mode = "Conversation";

    /**
     * Creates the singleton listener, and only while synthesizer is null, the synthesizer and its
     * helpers; the listener must exist before it is registered. Each call clears buffered audio
     * and replaces context, so a second caller drops any partly collected data.
     */
    public static SpeechSynthesizer getSynthesizer(Context mContext) {

        if (instance == null) {
            instance = new BaiduTtsSpeaker();
        }

        if (synthesizer == null) {
            synthesizer = SpeechSynthesizer.getInstance();
            synthesizer.setContext(mContext);
            synthesizer.setAppId("YOUR_BAIDU_APP_ID");
            synthesizer.setApiKey("YOUR_BAIDU_API_KEY",
                    "YOUR_BAIDU_SECRET_KEY");
            synthesizer.initTts(TtsMode.ONLINE);
            synthesizer.setSpeechSynthesizerListener(instance);

            getUiHandler();
            executor = Executors.newCachedThreadPool();
            audioBuffers = new SparseArray<StringBuilder>();
            // For example a data dir of /x yields /x/audio/, where cached WAV files are looked up
            // by hash.
            audioDir = new StringBuilder(String.valueOf(Utility.getDataDir(mContext)))
                    .append("/audio").append(File.separator).toString();
        }

        audioBuffers.clear();

        BaiduTtsSpeaker.context = mContext;

        return synthesizer;
    }

    /**
     * The synthesizer is released first with its listener detached, so no synthesis callback
     * reaches the buffers cleared below. Afterwards getSynthesizer rebuilds everything, because
     * synthesizer is null again.
     */
    public synchronized static void release() {
        releaseSynthesizer();

        BaiduTtsSpeaker.releasePlayer();

        if (audioBuffers != null) {
            audioBuffers.clear();
            audioBuffers = null;
        }

        if (executor != null) {
            // shutdown lets tasks already queued finish but accepts no new ones.
            executor.shutdown();
        }

        uiHandler = null;
    }

    /**
     * prepare() runs synchronously on the calling thread. On an IOException playing is cleared and
     * false is returned.
     */
    private static boolean playFile(File target) {
        BaiduTtsSpeaker.prepareMediaPlayer();
        try {
            player.setDataSource(target.getPath());
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare blocks until the file is ready; start then plays, and onCompletion or
            // onError reports the end.
            player.prepare();
            player.start();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            playing = false;
            return false;
        }
    }

    /**
     * Cancels any current speech, restores the previous icon's saved image before adopting the new
     * icon, and queues SpeakFallbackRunnable. Text with Chinese characters is kept as is; in other
     * text "%" and digit runs are spelled out, e.g. "50%" becomes "50 percent" and NumberWords
     * then spells the 50.
     */
    public static void speakWithIcon(String text, ImageView icon, int translateColor, String mode) {

        if (!TextUtils.isEmpty(text)) {
            Log.d(TAG, "speak--manual");
            if (playing) {
                Log.d(TAG, "isPlaying--cancel");
                BaiduTtsSpeaker.stopPlayback();
            }

            if (iconView != null) {
                if (originalDrawable != null) {
                    iconView.setImageDrawable(originalDrawable);
                }
            }

            iconView = icon;
            iconColor = translateColor;

            if (!NumberWords.containsChinese(text)) {
                currentText = NumberWords.convertDigitsInText(NumberWords.replacePercent(text));
            } else {
                currentText = text;
            }

            BaiduTtsSpeaker.mode = mode;

            // Before getSynthesizer has created the executor, the request is only logged and
            // dropped.
            if (executor == null) {
                Log.d(TAG, "speak--sExecutor == null");
            } else {
                executor.execute(new SpeakFallbackRunnable());
            }
        }
    }

    /**
     * Same text normalisation as speakWithIcon, but with no icon and with mode forced to
     * Conversation. executor is used without a null check, so getSynthesizer must have run first.
     */
    public static void speakText(String text, boolean useWifi) {
        if (!TextUtils.isEmpty(text)) {

            if (playing) {
                Log.d(TAG, "isPlaying--cancel");
                BaiduTtsSpeaker.stopPlayback();
            }

            if (!NumberWords.containsChinese(text)) {
                currentText = NumberWords.convertDigitsInText(NumberWords.replacePercent(text));
            } else {
                currentText = text;
            }

            BaiduTtsSpeaker.mode = "Conversation";

            executor.execute(new SpeakRunnable(useWifi));
        }
    }

    /**
     * Clears playing, stops any synthesis, stops the player only while it is playing, and restores
     * and then forgets the icon.
     */
    public static void stopPlayback() {
        playing = false;

        if (synthesizer != null) {
            synthesizer.stop();
        }

        if (BaiduTtsSpeaker.isPlayerActive()) {
            player.stop();
        }

        if (iconView != null) {
            if (originalDrawable != null) {
                iconView.setImageDrawable(originalDrawable);
            }
        }
        iconView = null;
        animDrawable = null;
        originalDrawable = null;
    }

    /**
     * Returns false when the directory is missing, no file matches or the file can't be prepared.
     * On a hit, playing is set before playback starts.
     */
    static boolean playCachedAudio(String text) {

        File dir;

        // The offline expressions directory is used only in Expression mode with complete offline
        // files; otherwise the online cache under audioDir is searched.
        if (BaiduTtsSpeaker.useOfflineVoice()) {
            dir = new File(OfflineFileUtils.getExpressionsDir(context));
        } else {
            dir = new File(BaiduTtsSpeaker.audioDir);
        }

        // Files are named by the text's hashCode, e.g. a hash of -42 gives "-42.wav", and the
        // filter picks that name out of the directory listing.
        String hash = String.valueOf(text.hashCode());
        String fileName = new StringBuilder(hash).append(".wav").toString();
        FileNameFilter filter = new FileNameFilter(fileName);

        if (dir.exists()) {
            File[] filter_files = dir.listFiles(filter);
            // listFiles returns null on an I/O error or when dir is not a directory, hence the
            // null check.
            if (filter_files != null && filter_files.length > 0) {
                playing = true;
                return BaiduTtsSpeaker.playFile(filter_files[0]);
            }
        }

        return false;
    }

    public static boolean isPlaying() {
        return playing;
    }

    /**
     * Built lazily on the main looper so its messages are handled on the UI thread; synchronized
     * so that concurrent first calls build only one handler.
     */
    public synchronized static Handler getUiHandler() {
        if (uiHandler == null) {
            uiHandler = new SpeakHandler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "MediaPlayer-onCompletion");
        playing = false;
        // Message 2 is the shared end-of-playback signal sent by every completion and error path.
        uiHandler.sendEmptyMessage(2);
    }

    @Override
    public void onError(String utteranceId, SpeechError error) {
        playing = false;
        if (error != null && !TextUtils.isEmpty(error.description)) {
            // A toast appears only when the error carries a description, but message 2 is sent
            // either way.
            Toast.makeText(context, error.description, Toast.LENGTH_SHORT).show();
            Log.d(TAG, "speak onError:" + error.description + "--errorcode:"
                    + error.code + "--id:" + utteranceId);
        }
        uiHandler.sendEmptyMessage(2);
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        playing = false;
        Toast.makeText(context, R.string.local_play_error, Toast.LENGTH_SHORT).show();
        uiHandler.sendEmptyMessage(2);
        Log.d(TAG, "MediaPlayer-onError-what:" + what + "--extra:" + extra);
        // Returning false makes MediaPlayer also call onCompletion, which sends message 2 again.
        return false;
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        playing = false;
        uiHandler.sendEmptyMessage(2);
        Log.d(TAG, "onSpeechFinish--utteranceId:" + utteranceId);
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        Log.d(TAG, "onSpeechStart--utteranceId:" + utteranceId);
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {
        Log.d(TAG, "onNewDataArrive-progress:" + progress + "--utteranceId:"
                + utteranceId);
        // Each chunk is decoded byte-for-char and appended to the builder stored under the current
        // text's hash, which is created for the first chunk. The builder therefore ends up holding
        // the whole utterance in arrival order.
        synchronized (currentText) {
            int hash = currentText.hashCode();
            StringBuilder current = (StringBuilder) audioBuffers.get(hash);
            String value = null;
            try {
                value = new String(data, charset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (current == null) {
                current = new StringBuilder();
                current.append(value);
            } else {
                current.append(value);
            }
            audioBuffers.put(hash, current);
        }
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        Log.d(TAG, "onSynthesizeFinish--utteranceId:" + utteranceId);

        if (executor == null) {
            Log.d(TAG, "onSynthesizeFinish--return" + utteranceId);
            return;
        }

        // The task is handed to the executor so this callback returns without running it itself.
        synchronized (currentText) {
            executor.execute(new WavWriteTask());
        }
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
        Log.d(TAG, "onSynthesizeStart--utteranceId:" + utteranceId);

    }

    private static void releaseSynthesizer() {
        if (synthesizer != null) {
            synthesizer.setSpeechSynthesizerListener(null);
            synthesizer.release();
            synthesizer = null;
        }
    }

    /**
     * Reads speed, volume and speaker from settings on each call, so it always uses the current
     * values. Pitch is fixed at "5", and audio is requested as AMR with the 15K85 rate constant.
     * Needs synthesizer and context set by getSynthesizer.
     */
    static void applySynthParams() {
        int speedValue = SettingsPreferences.getInstance(context).getSpeakSpeed();
        int volumeValue = SettingsPreferences.getInstance(context).getVolume();
        int speakerValue = SettingsPreferences.getInstance(context).getSpeaker();
        Log.d(TAG, "volume =" + volumeValue);
        speed = String.valueOf(speedValue);
        volume = String.valueOf(volumeValue);
        speaker = String.valueOf(speakerValue);

        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, speaker);
        synthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, volume);
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, speed);
        synthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");

        synthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_ENCODE,
                SpeechSynthesizer.AUDIO_ENCODE_AMR);
        synthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE,
                SpeechSynthesizer.AUDIO_BITRATE_AMR_15K85);
    }

    /**
     * Listeners are detached before release so the released player calls nothing back.
     */
    private static void releasePlayer() {
        if (player != null) {
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            player.release();
            player = null;
        }
    }

    static boolean useOfflineVoice() {
        if (OfflineFileUtils.isExpressionsComplete(context, null) && "Expression".equals(mode)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates the player once with the singleton as its listener, so getSynthesizer must already
     * have created instance. reset on every call returns the player to idle, which setDataSource
     * requires after earlier playback.
     */
    private synchronized static void prepareMediaPlayer() {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnCompletionListener(instance);
            player.setOnErrorListener(instance);
        }

        player.reset();
    }

    private static boolean isPlayerActive() {
        return player != null && player.isPlaying();
    }

    /**
     * Saves the current image, then shows the black animation when iconColor is 100 and the white
     * one otherwise; the cast needs both resources to be animation drawables.
     */
    static void startAnimation() {
        if (iconView != null) {
            Log.d("AnimationTest", "startAnimation");
            originalDrawable = iconView.getDrawable();

            if (100 == iconColor) {
                iconView.setImageResource(R.drawable.aim_speaker_black);
            } else {
                iconView.setImageResource(R.drawable.aim_speaker_white);
            }
            animDrawable = (AnimationDrawable) iconView.getDrawable();
            animDrawable.start();
        }
    }

    /**
     * Works with any field null: it stops a running animation, restores the saved image when both
     * it and the icon are known, and forgets all three.
     */
    static void stopAnimation() {
        Log.d("AnimationTest", "stopAnimDrawble");
        if (animDrawable != null) {
            animDrawable.stop();
        }
        if (originalDrawable != null && iconView != null) {
            iconView.setImageDrawable(originalDrawable);
        }
        iconView = null;
        animDrawable = null;
        originalDrawable = null;
    }
}
