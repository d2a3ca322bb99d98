/*
 * Describes audio by encoding and sample rate, with shared constants for common types, and
 * round-trips through JSON under the keys encoding and frequency. Equality and hashing use both
 * fields, which lets fromJSON map a decoded type back to the matching constant.
 */
package com.ixnotec.dragon.toolkit.audio;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.JSONObjectBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An encoding and a sample rate in Hz. Two types are equal when both match.
 */
public class AudioType implements JSONCompliant {
    public static final AudioType PCM_16k = new AudioType(AudioType$Encoding.PCM_16, 16000);
    public static final AudioType PCM_8k = new AudioType(AudioType$Encoding.PCM_16, 8000);
    public static final AudioType SPEEX_WB = new AudioType(AudioType$Encoding.SPEEX, 16000);
    public static final AudioType UNKNOWN = new AudioType(AudioType$Encoding.UNKNOWN, 0);

    public final AudioType$Encoding encoding;
    public final int frequency;

    public AudioType(AudioType$Encoding encoding, int frequency) {
        this.encoding = encoding;
        this.frequency = frequency;
    }

    /**
     * Reads what toJSON writes. A type equal to one of the constants comes back as that constant.
     */
    public static AudioType fromJSON(JSONObject json) throws JSONException {
        // Throws JSONException if a key is missing or frequency is not an int, and
        // IllegalArgumentException from valueOf for an unknown encoding name.
        AudioType type = new AudioType(AudioType$Encoding.valueOf(json.getString("encoding")), json.getInt("frequency"));
        // For example, {"encoding":"PCM_16","frequency":8000} returns PCM_8k itself, so == against
        // the constants holds for decoded known types; SPEEX at 8000 matches none and the new
        // object is returned.
        for (AudioType known : new AudioType[] {PCM_16k, PCM_8k, SPEEX_WB, UNKNOWN}) {
            if (known.equals(type)) {
                return known;
            }
        }
        return type;
    }

    @Override
    public JSONObject toJSON() {
        JSONObjectBuilder json = new JSONObjectBuilder();
        json.tryPut("encoding", this.encoding.name());
        json.tryPut("frequency", Integer.valueOf(this.frequency));
        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AudioType)) {
            return false;
        }
        AudioType other = (AudioType) o;
        return this.encoding == other.encoding && this.frequency == other.frequency;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: types with the same encoding and frequency always hash the same.
        return this.encoding.hashCode() * 31 + this.frequency;
    }

    @Override
    public String toString() {
        return this.encoding + "/" + this.frequency;
    }
}
