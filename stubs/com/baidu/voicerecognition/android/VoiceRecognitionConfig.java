// Stand-in for the voice recognition SDK's settings; the stand-in client reads only the language
// code (844 Mandarin, 845 English, 846 Cantonese).
package com.baidu.voicerecognition.android;

public class VoiceRecognitionConfig {
    int language;
    private int prop;
    private String languageName;
    private boolean voicePower;
    private int beginSound;
    private int endSound;

    public VoiceRecognitionConfig(int language) {
        this.language = language;
    }

    public void enableVoicePower(boolean enabled) {
        voicePower = enabled;
    }

    public void setProp(int prop) {
        this.prop = prop;
    }

    public void setLanguage(String language) {
        languageName = language;
    }

    public void enableBeginSoundEffect(int resourceId) {
        beginSound = resourceId;
    }

    public void enableEndSoundEffect(int resourceId) {
        endSound = resourceId;
    }
}
