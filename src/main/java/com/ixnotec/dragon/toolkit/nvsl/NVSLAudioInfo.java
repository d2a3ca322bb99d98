/*
 * Holds six float measurements of a recording and converts them to and from JSON. createFromJSON
 * and toJSON use the same six lowercase keys, so a value written by one can be read back by the
 * other. equals compares each float exactly, and hashCode truncates each value after scaling it by
 * 100.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.JSONObjectBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class stores the information of an audio file or a speech recording.
 */
public class NVSLAudioInfo implements JSONCompliant {
    /**
     * Processed audio segment ratio.
     */
    public float processedAudio;

    /**
     * Processed speech segment ratio.
     */
    public float processedSpeech;

    /**
     * Total duration of the audio.
     */
    public float totalAudioDuration;

    /**
     * Speech level.
     */
    public float speechLevel;

    /**
     * Saturation level of the audio.
     */
    public float saturationLevel;

    /**
     * Signal-to-noise ratio.
     */
    public float snr;

    /**
     * getDouble throws JSONException if any of the six keys is missing or not numeric, so no
     * partially filled object is returned. Narrowing each double to float can drop precision,
     * which means the float written back by toJSON may differ from the original text.
     */
    public static NVSLAudioInfo createFromJSON(JSONObject obj) throws JSONException {
        NVSLAudioInfo info = new NVSLAudioInfo();
        info.processedAudio =  (float)obj.getDouble("processedaudio");
        info.processedSpeech =  (float)obj.getDouble("processedspeech");
        info.totalAudioDuration =  (float)obj.getDouble("totalaudioduration");
        info.speechLevel =  (float)obj.getDouble("speechlevel");
        info.saturationLevel =  (float)obj.getDouble("saturationlevel");
        info.snr =  (float)obj.getDouble("snr");
        return info;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        NVSLAudioInfo other = (NVSLAudioInfo) obj;
        // Float != treats 0.0f and -0.0f as equal. A NaN field never matches, so only the identity
        // check above makes such an instance equal to itself.
        if (this.processedAudio != other.processedAudio)
            return false;
        if (this.processedSpeech != other.processedSpeech)
            return false;
        if (this.totalAudioDuration != other.totalAudioDuration)
            return false;
        if (this.speechLevel != other.speechLevel)
            return false;
        if (this.saturationLevel != other.saturationLevel)
            return false;
        if (this.snr != other.snr)
            return false;
        return true;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each value is multiplied by 100 and truncated toward zero, so 0.756 gives 75 and 0.759
        // also gives 75. Equal objects still hash alike, so these collisions are allowed. NaN
        // casts to 0, and huge values saturate at the int limits.
        result = prime * result + (int)(processedAudio * 100);
        result = prime * result + (int)(processedSpeech * 100);
        result = prime * result + (int)(totalAudioDuration * 100);
        result = prime * result + (int)(speechLevel * 100);
        result = prime * result + (int)(saturationLevel * 100);
        result = prime * result + (int)(snr * 100);
        return result;
    }

    @Override
    public JSONObject toJSON() {
        // The builder is returned directly as the JSONObject.
        JSONObjectBuilder obj = new JSONObjectBuilder();
        obj.putValue("processedaudio", Float.valueOf(processedAudio));
        obj.putValue("processedspeech", Float.valueOf(processedSpeech));
        obj.putValue("totalaudioduration", Float.valueOf(totalAudioDuration));
        obj.putValue("speechlevel", Float.valueOf(speechLevel));
        obj.putValue("saturationlevel", Float.valueOf(saturationLevel));
        obj.putValue("snr", Float.valueOf(snr));
        return obj;
    }
}
