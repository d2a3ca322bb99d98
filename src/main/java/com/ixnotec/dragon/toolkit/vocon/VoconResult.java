package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.recognition.LocalRecognitionResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A VoCon recognition result: whether speech was heard ("_speech"), whether it fell outside the
 * grammar ("_outOfGrammar"), and the choices ("_choices"), best first. A choice has a score, the
 * rule it started from and its items: terminals (words with orthography, confidence and times)
 * and rules holding items. A terminal "&lt;...&gt;" with a confidence is generic speech.
 */
public class VoconResult extends LocalRecognitionResult {
    static final String GENERIC_SPEECH = "<...>";

    public VoconResult(JSONObject raw) {
        super(raw);
    }

    public boolean isOutOfGrammar() {
        return this.raw.optBoolean("_outOfGrammar");
    }

    public boolean isSpeech() {
        return this.raw.optBoolean("_speech");
    }

    public JSONArray getChoiceList() {
        JSONArray choices = this.raw.optJSONArray("_choices");
        return choices != null ? choices : new JSONArray();
    }

    public int getChoiceCount() {
        return getChoiceList().length();
    }

    /**
     * False for a choice that does not exist.
     */
    public boolean hasGenericSpeech(int choice) {
        JSONObject c = getChoiceList().optJSONObject(choice);
        return c != null && hasGenericSpeech(c.optJSONArray("_items"));
    }

    private static boolean hasGenericSpeech(JSONArray items) {
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null && ("terminal".equals(item.optString("_type"))
                    ? GENERIC_SPEECH.equals(item.optString("_orthography")) && item.optInt("_conf") != 0
                    : hasGenericSpeech(item.optJSONArray("_items")))) {
                return true;
            }
        }
        return false;
    }
}
