/*
 * Speaks text through a SpeechKit Vocalizer held by one shared instance and animates a speaker
 * icon while it speaks. getInstance builds that instance on first use, with a main-looper Handler
 * and a vocalizer created for en_US. speak switches the language on each call and picks a named
 * voice for Korean and Thai. speakWithIcon adds a network check and the icon animation, and
 * onSpeakingDone or cancel set playing back to false and restore the icon. destroy cancels speech
 * and clears instance, so the next getInstance builds a fresh speaker.
 */
package com.yo.voicetranslate.speech;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixnotec.nmdp.speechkit.SpeechError;
import com.ixnotec.nmdp.speechkit.Vocalizer;
import com.yo.voicetranslate.R;
import com.yo.voicetranslate.activity.TranslateMainController;

public class NuanceCloudTtsSpeaker implements Vocalizer.Listener {

    private static NuanceCloudTtsSpeaker instance;
    private static String TAG = "NuanceTtsSpeaker";

    private Vocalizer vocalizer;
    public Context context;
    Handler handler;
    private int iconColor;

    private AnimationDrawable animDrawable = null;
    private Drawable originalDrawable = null;
    private ImageView iconView = null;
    private boolean playing = false;

    public NuanceCloudTtsSpeaker(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
        this.vocalizer = TranslateMainController.getSpeechKit(context).createVocalizerWithLanguage("en_US", this, this.handler);
        Log.d(TAG, "NuanceTtsSpeaker-mVocalizer = TranslateMainController:");
    }
    /**
     * Double-checked creation means only the first call's context is used; later calls return the
     * existing instance whatever context they pass.
     */
    public static NuanceCloudTtsSpeaker getInstance(Context context) {
        Log.d(TAG, "NuanceTtsSpeaker-getInstance:");
        if (instance == null) {
            synchronized (NuanceCloudTtsSpeaker.class){
                if (instance == null) {
                    instance = new NuanceCloudTtsSpeaker(new Handler(Looper.getMainLooper()), context);
                }
            }
        }
        return instance;
    }

    /**
     * Acts only when both an icon and an animation are held, so calling it again after a reset
     * does nothing.
     */
    private void resetAnimation() {
        if (iconView != null && animDrawable != null) {
            animDrawable.stop();
            Log.d(TAG, "onSpeakingDone-mAnimDrawable.stop");
            if (originalDrawable != null) {
                iconView.setImageDrawable(originalDrawable);
            }
            iconView = null;
            animDrawable = null;
            originalDrawable = null;
        }
    }

    /**
     * Cancels any current utterance, restoring its icon, before starting, and sets playing before
     * speakString so that isPlaying is true at once. nuanceLocal must be non-null for the voice
     * checks.
     */
    public void speak(String text, String nuanceLocal) {

        Log.d(TAG, "speak--" + nuanceLocal);

        if (!TextUtils.isEmpty(text)) {
            if (playing) {
                cancel();
            }

            playing = true;

            vocalizer.setLanguage(nuanceLocal);
            if(nuanceLocal.equals("ko_KR")){
                vocalizer.setVoice("Sora");
            }else if(nuanceLocal.equals("th_TH")){
                vocalizer.setVoice("Kanya");
            }

            vocalizer.speakString(text, null);
        }
    }

    public void speakWithIcon(String text, String nuanceLocal, ImageView icon,
                              int translateColor) {

        if (!TextUtils.isEmpty(text)) {

            // Without a network only a toast is shown, and nothing is spoken.
            if (!Utility.isNetworkConnected(context)) {
                Toast.makeText(context, R.string.speaker_need_network,
                        Toast.LENGTH_SHORT).show();
            } else {
                // speak runs before the new icon is stored, so its cancel restores the previous
                // icon, not this one.
                speak(text, nuanceLocal);

                iconView = icon;
                iconColor = translateColor;

                if (iconView != null) {

                    originalDrawable = iconView.getDrawable();

                    // iconColor 100 picks the black animation and any other value the white one;
                    // the cast needs both to be animation drawables.
                    if (100 == iconColor) {
                        iconView.setImageResource(R.drawable.aim_speaker_black);
                    } else {
                        iconView.setImageResource(R.drawable.aim_speaker_white);
                    }

                    animDrawable = (AnimationDrawable) iconView.getDrawable();

                    Log.d(TAG, "mAnimDrawable.start");
                    animDrawable.start();
                }
            }
        }
    }

    public boolean isPlaying() {
        return this.playing;
    }

    public void cancel() {

        if (vocalizer != null) {
            vocalizer.cancel();
        }

        playing = false;
        Log.d(TAG, "cancel");
        resetAnimation();
    }

    @Override
    public void onSpeakingBegin(Vocalizer vocalizer, String text, Object context) {
        Log.d(TAG, "onSpeakingBegin");
    }

    @Override
    public void onSpeakingDone(Vocalizer vocalizer, String text, com.ixnotec.nmdp.speechkit.SpeechError error, Object context) {
        Log.d(TAG, "onSpeakingDone");
        // Error code 5 matches neither branch and leaves playing and the icon unchanged. Any other
        // error resets state and shows a message from Utility, and a null error is a normal end.
        if (error != null && error.getErrorCode() != 5) {
            playing = false;
            // Something went wrong. Check Error for more information about the error.
            int errorCode = error.getErrorCode();
            String errorDetail = error.getErrorDetail();

            resetAnimation();

            Toast.makeText(this.context, Utility.getSpeechErrorMessage(this.context, errorCode),
                           Toast.LENGTH_SHORT).show();

            Log.d(TAG, "onSpeakingDone-SpeechError:" + errorDetail + "--errorCode:" + errorCode);

        } else if (error == null) {
            playing = false;
            resetAnimation();
            Log.d(TAG, "onSpeakingDone-:--isPlaying:" + playing);
        }
    }

    /**
     * Nulling instance lets getInstance build a new speaker, and nulling vocalizer makes a later
     * cancel skip it.
     */
    public void destroy() {
        if (vocalizer != null) {
            vocalizer.cancel();
            vocalizer = null;
        }

        Log.d(TAG, "onDestroy-mVocalizer = null");
        if (animDrawable != null) {
            animDrawable.stop();
        }
        iconView = null;
        animDrawable = null;
        originalDrawable = null;
        instance = null;
    }
}
