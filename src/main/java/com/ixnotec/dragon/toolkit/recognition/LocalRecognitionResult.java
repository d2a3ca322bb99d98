package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;

import org.json.JSONObject;

/**
 * A result of a local recognition engine, as the JSON the engine gave.
 */
public abstract class LocalRecognitionResult implements JSONCompliant {
    protected final JSONObject raw;

    protected LocalRecognitionResult(JSONObject raw) {
        this.raw = raw;
    }

    @Override
    public JSONObject toJSON() {
        return this.raw;
    }
}
