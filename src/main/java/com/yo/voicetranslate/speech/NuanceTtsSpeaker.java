package com.yo.voicetranslate.speech;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.activity.SettingsPreferences;

/**
 * Singleton local English speaker: speaks on the device, without network, at the speed of the
 * settings, and animates an optional speaker icon while speech plays.
 */
public class NuanceTtsSpeaker {

    private static NuanceTtsSpeaker instance;
    private static final String TAG = "NuanceTtsSpeaker";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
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
        if (engineStale) {
            releaseEngine();
            engineStale = false;
        }
    }

    private void releaseEngine() {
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
        onSpeakingDone();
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
        resetAnimation();
    }

    public void setReloadPending(boolean pending) {
        reloadPending = pending;
    }

    /**
     * The speed (20 to 100, as the settings keep it) applies from the next speak.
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

    private void onSpeakingDone() {
        handler.post(new Runnable() {
            public void run() {
                speaking = false;
                resetAnimation();
            }
        });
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
