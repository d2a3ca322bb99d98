/*
 * Stores a copy of the hypotheses and serves them by index, as JSON, and as the best text. JSON
 * written by toJSON can be read back by createFromJSON, since both use the "hypotheses" array with
 * "text" and "conf" keys.
 */
package com.ixnotec.dragon.toolkit.recognition.dictation.internal;

import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResult;
import com.ixnotec.dragon.toolkit.util.json.JSONObjectBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A dictation result over its hypotheses, best first. The word tokens it is given are not kept:
 * nothing reads them back.
 */
public final class ChoiceIndex implements DictationResult {
    private final List hypotheses;

    public ChoiceIndex(List hypotheses, Map tokens) {
        // Copied so later changes to the caller's list do not reach this result.
        this.hypotheses = new ArrayList(hypotheses);
    }

    public static DictationResult createFromJSON(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("hypotheses");
        List hypotheses = new ArrayList(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject h = array.getJSONObject(i);
            hypotheses.add(new Hypothesis(h.getString("text"), h.getDouble("conf")));
        }
        // The JSON holds no token map, so null is passed; the constructor ignores it anyway.
        return new ChoiceIndex(hypotheses, null);
    }

    @Override
    public Hypothesis sentenceAt(int index) {
        // An index outside the list throws IndexOutOfBoundsException.
        return (Hypothesis) this.hypotheses.get(index);
    }

    @Override
    public JSONObject toJSON() {
        JSONArray array = new JSONArray();
        for (Object hypothesis : this.hypotheses) {
            JSONObjectBuilder h = new JSONObjectBuilder();
            h.add("text", hypothesis.toString());
            h.add("conf", Double.valueOf(((Hypothesis) hypothesis).getConfidenceScore()));
            array.put(h);
        }
        JSONObjectBuilder json = new JSONObjectBuilder();
        json.add("hypotheses", array);
        return json;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when the hypothesis lists match in order, each by text and confidence.
        return obj instanceof ChoiceIndex && this.hypotheses.equals(((ChoiceIndex) obj).hypotheses);
    }

    @Override
    public int hashCode() {
        return this.hypotheses.hashCode();
    }

    @Override
    public String toString() {
        // An empty list reads as an empty string rather than failing.
        return this.hypotheses.isEmpty() ? "" : this.hypotheses.get(0).toString();
    }
}
