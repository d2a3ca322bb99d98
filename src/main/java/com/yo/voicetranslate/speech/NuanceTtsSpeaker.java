package com.yo.voicetranslate.speech;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixnotec.dragon.toolkit.speechkit.SKVocalizer;
import com.ixnotec.dragon.toolkit.speechkit.SKVocalizer$Listener;
import com.ixnotec.dragon.toolkit.speechkit.SpeechKit;
import com.ixnotec.dragon.toolkit.vocalizer.VocalizerConfig;
import com.yo.voicetranslate.R;
import com.yo.voicetranslate.activity.SettingsPreferences;

/**
 * Singleton local English speaker on the speech toolkit's local vocalizer: speaks on the device,
 * without network, and animates an optional speaker icon while speech plays. Call it on the main
 * thread; the vocalizer answers there.
 */
public class NuanceTtsSpeaker implements SKVocalizer$Listener {

    private static NuanceTtsSpeaker instance;
    private static final String TAG = "NuanceTtsSpeaker";

    private final Context context;
    private SpeechKit speechKit;
    private SKVocalizer vocalizer;
    /**
     * The context of the text being spoken; done reports of texts spoken before are ignored.
     */
    private Object current;
    private int speed;
    private boolean reloadPending = false;
    private boolean engineStale = true;
    private boolean speaking = false;

    private AnimationDrawable animDrawable = null;
    private Drawable originalDrawable = null;
    private ImageView iconView = null;

    private NuanceTtsSpeaker(Context context) {
        this.context = context;
        speed = SettingsPreferences.getInstance(context).getSpeakSpeed();
    }

    public static synchronized NuanceTtsSpeaker getInstance(Context context) {
        if (instance == null) {
            instance = new NuanceTtsSpeaker(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Rebuilds the engine when the speed changed: the saved one after setReloadPending, or the
     * one given to setSpeed.
     */
    private void assureEngine() {
        if (reloadPending) {
            reloadPending = false;
            setSpeed(SettingsPreferences.getInstance(context).getSpeakSpeed());
        }
        if (engineStale || vocalizer == null) {
            releaseEngine();
            speechKit = new SpeechKit(null, new VocalizerConfig(speed), context);
            vocalizer = speechKit.createVocalizer(this);
            engineStale = false;
        }
    }

    private void releaseEngine() {
        if (vocalizer != null) {
            vocalizer.cancel();
            vocalizer = null;
        }
        if (speechKit != null) {
            speechKit.release();
            speechKit = null;
        }
    }

    /**
     * Null or empty text is ignored; speech in progress is stopped first.
     */
    public void speak(String text, String lang) {
        Log.d(TAG, "speak--" + lang);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (speaking) {
            resetAudio();
        }
        assureEngine();
        speaking = true;
        current = new Object();
        vocalizer.speakString(text, current);
    }

    /**
     * 100 selects the black animation and any other usage the white one.
     */
    public void speakWithAnimation(String text, String lang, ImageView icon, int usage) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        speak(text, lang);
        if (icon != null && speaking) {
            iconView = icon;
            originalDrawable = icon.getDrawable();
            icon.setImageResource(100 == usage ? R.drawable.aim_speaker_black : R.drawable.aim_speaker_white);
            animDrawable = (AnimationDrawable) icon.getDrawable();
            animDrawable.start();
        }
    }

    public boolean isSpeaking() {
        return speaking;
    }

    /**
     * Stops the speech and restores the icon.
     */
    public void resetAudio() {
        speaking = false;
        current = null;
        if (vocalizer != null) {
            vocalizer.cancel();
        }
        resetAnimation();
    }

    public void setReloadPending(boolean pending) {
        reloadPending = pending;
    }

    /**
     * The speed (20 to 100, as the settings keep it) applies from the next speak, which builds
     * the engine anew at that pace.
     */
    public void setSpeed(int speed) {
        if (this.speed != speed) {
            this.speed = speed;
            engineStale = true;
        }
    }

    /**
     * Releases the engine and clears the singleton; callers must call getInstance() again.
     */
    public void destroy() {
        resetAudio();
        releaseEngine();
        synchronized (NuanceTtsSpeaker.class) {
            instance = null;
        }
    }

    @Override
    public void onSpeakingBegin(SKVocalizer vocalizer, Object context) {
        Log.d(TAG, "onSpeakingBegin");
    }

    @Override
    public void onSpeakingDone(SKVocalizer vocalizer, boolean moreQueued, boolean error, Object context) {
        Log.d(TAG, "onSpeakingDone-error:" + error);
        if (context != null && context == current) {
            speaking = false;
            current = null;
            resetAnimation();
            if (error) {
                Toast.makeText(this.context, R.string.local_play_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void resetAnimation() {
        if (iconView != null && animDrawable != null) {
            animDrawable.stop();
            if (originalDrawable != null) {
                iconView.setImageDrawable(originalDrawable);
            }
        }
        iconView = null;
        animDrawable = null;
        originalDrawable = null;
    }
}
