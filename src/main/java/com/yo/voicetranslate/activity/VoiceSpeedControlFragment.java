/*
 * Lets the user pick the text-to-speech speed on a nine-step seek bar and hear a sample. Steps
 * 0..8 map to speeds 20..100 in tens through speedByProgress. Each change is saved to
 * SettingsPreferences at once and sets the shared NuanceTtsSpeaker's reload-pending flag. The step
 * and speed sit in static fields, so they outlive a single fragment instance, and the context
 * comes from onAttach for use from onCreate on.
 */
package com.yo.voicetranslate.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.speech.NuanceTtsSpeaker;
import com.yo.voicetranslate.speech.PermissionHelper;
import com.yo.voicetranslate.speech.Utility;
import com.yo.voicetranslate.view.SeekBarZTE;

public class VoiceSpeedControlFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * Static so the last choice survives a new fragment instance; loadSavedSpeed and
     * onProgressChanged keep step and speed matched.
     */
    private static int speedProgress = 2;
    private static int speedValue = 90;
    private SettingsPreferences settings;
    private SeekBarZTE speedControl;
    private TextView tryListenButton;
    private TextView tryListenTextView;
    /**
     * Sample sentence spoken by try-listen, taken from the layout's text view or else from the
     * string resource.
     */
    private static String tryListenText = null;

    private SparseIntArray speedByProgress = new SparseIntArray();
    /**
     * Returns 80 when progress lies outside 0..8 or the map is still empty; for example, progress
     * 3 gives 50 and progress 9 gives 80.
     */
    private int getSpeedForProgress(int progress) {
        int speed = 80;
        if (progress <= 8 && progress >= 0 && speedByProgress.size() != 0) {
            speed = speedByProgress.get(progress);
            Log.d("VoiceSpeedControlFragment", "get current speed =" + speed);
        } else {
            Log.d("VoiceSpeedControlFragment", "getSpeedParameter, the progress is invalid");
        }
        return speed;
    }

    private Context context = null;
    private void stopSpeechIfPlaying() {
        // Resets audio only if something is playing, leaving the speaker untouched otherwise.
        if(NuanceTtsSpeaker.getInstance(this.context.getApplicationContext()).isSpeaking()){
            NuanceTtsSpeaker.getInstance(this.context.getApplicationContext()).resetAudio();
        }
    }

    private void loadSavedSpeed() {
        int currentSpeed = settings.getSpeakSpeed();
        // A stored speed under 10 is treated as unset: it becomes 90 and is saved immediately.
        if (currentSpeed < 10) {
            currentSpeed = 90;
            speedValue = currentSpeed;
            saveSpeed();
        }
        speedValue = currentSpeed;
        // Reverse lookup: keys 0..8 were put in order, so the value's index equals its step; 90
        // sits at index 7, giving step 7. This needs initSpeedMap to have run.
        int distanceToCurrentSpeed = speedByProgress.indexOfValue(currentSpeed);
        speedProgress = speedByProgress.keyAt(distanceToCurrentSpeed);
    }

    private void saveSpeed() {
        settings.setSpeakSpeed(speedValue);
        NuanceTtsSpeaker.getInstance(this.context.getApplicationContext()).setReloadPending(true);
    }

    private void initSpeedMap() {
        speedByProgress.put(0, 20);
        speedByProgress.put(1, 30);
        speedByProgress.put(2, 40);
        speedByProgress.put(3, 50);
        speedByProgress.put(4, 60);
        speedByProgress.put(5, 70);
        speedByProgress.put(6, 80);
        speedByProgress.put(7, 90);
        speedByProgress.put(8, 100);
    }

    final void onTryListenClicked() {
        // Speaks at once before Marshmallow or when the permission request call returns false;
        // otherwise speech waits for onRequestPermissionsResult with request code 101.
        if(!Utility.isMarshmallowOrLater() || !PermissionHelper.requestStorageFromFragment(this, this.getActivity())) {
            speakTryListenText();
        }
    }

    private void speakTryListenText() {
        NuanceTtsSpeaker speaker = NuanceTtsSpeaker.getInstance(this.context.getApplicationContext());
        // Applies the current speed before each sample; the sample is always spoken with the "en"
        // language code.
        speaker.setSpeed(speedValue);
        speaker.speak(tryListenText, "en");
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored here because onCreate needs it and onAttach runs before onCreate.
        this.context = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.settings = SettingsPreferences.getInstance(this.context.getApplicationContext());
        // The map must be filled before loadSavedSpeed looks up the saved speed in it.
        initSpeedMap();
        loadSavedSpeed();

        // The volume keys change media volume on this screen.
        this.getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.getActivity().getActionBar().setTitle(R.string.settings_voice_speed_control);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_voice_speed_control, container, false);
        this.speedControl = view.findViewById(R.id.voice_speed_control);
        this.speedControl.applyTint(this.getResources().getColor(R.color.seekbar_color));
        this.speedControl.setOnSeekBarChangeListener(this);
        // Restores the thumb to the stored step.
        this.speedControl.setProgress(speedProgress);
        this.tryListenButton = view.findViewById(R.id.try_listen_button);
        this.tryListenButton.setOnClickListener(new TryListenClickListener(this));
        this.tryListenTextView = view.findViewById(R.id.try_listen_text_view);
        String text = this.tryListenTextView.getText().toString();
        // Text from the layout wins; when the view is empty, the string resource is used and also
        // shown in it.
        if(text != null && text.length() > 0) {
            tryListenText = text;
        } else {
            tryListenText = this.context.getString(R.string.settings_try_listen_text);
            this.tryListenTextView.setText(R.string.settings_try_listen_text);
        }

        return view;
    }

    public void onPause() {
        super.onPause();
        // Leaving the screen saves the speed and cuts off any sample still playing.
        this.saveSpeed();
        this.stopSpeechIfPlaying();
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        this.speedControl.setProgress(progress);
        speedProgress = progress;
        // Steps outside 0..8 fall back to speed 80 in getSpeedForProgress.
        speedValue = this.getSpeedForProgress(progress);
        this.saveSpeed();
    }

    /**
     * Speaks only when at least one result came back and every result is granted; an empty
     * array does nothing.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode) {
            case 101:
                boolean allowed = true;
                int[] results = grantResults;
                int gratedLength = grantResults.length;

                boolean good;
                for(int grated = 0; grated < gratedLength; ++grated) {
                    int result = results[grated];
                    good = result == PackageManager.PERMISSION_GRANTED;
                    allowed = allowed && good;
                }

                good = gratedLength != 0;
                if(good && allowed) {
                    this.speakTryListenText();
                }
            default:
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing the thumb stops any sample that is still playing.
        this.stopSpeechIfPlaying();
    }

}
