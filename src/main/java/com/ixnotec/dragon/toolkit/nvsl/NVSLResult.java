/*
 * Top-level container for one result: a flag telling whether it is final, a list of speakers and a
 * list of languages. createFromJSON reads "final", then hands each element of "speakers" and
 * "languages" to the matching nested class's createFromJSON, appending in array order; toJSON
 * walks the same lists and writes the same keys back. equals and hashCode depend on the flag and
 * on both lists, which compare their elements in order, so each nested type's equals and hashCode
 * feed into these.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.internal.ChoiceList;
import com.ixnotec.dragon.toolkit.util.json.JSONObjectBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NVSLResult implements JSONCompliant {
    /**
     * Final fields created by the constructor, so the list objects are never replaced, only
     * appended to.
     */
    private final List speakers;
    private final List languages;
    private boolean finalResult;

    public NVSLResult(boolean finalResult) {
        this.speakers = new ArrayList();
        this.languages = new ArrayList();
        this.finalResult = finalResult;
    }

    public static NVSLResult createFromJSON(JSONObject json) throws JSONException {
        // Each getter throws JSONException when its key is missing or has the wrong type, so a
        // result needs all three keys even when the arrays are empty.
        boolean finalResult = json.getBoolean("final");
        NVSLResult result = new NVSLResult(finalResult);
        JSONArray jsonSpeakers = json.getJSONArray("speakers");

        int j;
        // The shared index j is reset to zero before each loop, so both arrays are read from their
        // first element.
        for (j = 0; j < jsonSpeakers.length(); ++j) {
            result.addSpeaker(NVSLResult$Speaker.createFromJSON(jsonSpeakers.getJSONObject(j)));
        }

        JSONArray jsonLanguages = json.getJSONArray("languages");

        for (j = 0; j < jsonLanguages.length(); ++j) {
            result.addLanguage(NVSLResult$Language.createFromJSON(jsonLanguages.getJSONObject(j)));
        }

        return result;
    }

    final void addLanguage(NVSLResult$Language lang) {
        this.languages.add(lang);
    }

    /**
     * Public, unlike addLanguage, so code outside the package can add speakers while languages are
     * added only from within this package.
     */
    public final void addSpeaker(NVSLResult$Speaker speaker) {
        this.speakers.add(speaker);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (!(obj instanceof NVSLResult)) {
            return false;
        } else {
            NVSLResult other = (NVSLResult)obj;
            if (this.finalResult != other.finalResult) {
                return false;
            } else {
                if (this.speakers == null) {
                    if (other.speakers != null) {
                        return false;
                    }
                } else if (!this.speakers.equals(other.speakers)) {
                    return false;
                }

                if (this.languages == null) {
                    if (other.languages != null) {
                        return false;
                    }
                } else if (!this.languages.equals(other.languages)) {
                    return false;
                }

                return true;
            }
        }
    }

    /**
     * Hands out a ChoiceList built over the list instead of the field itself.
     */
    public final List getLanguages() {
        return new ChoiceList(this.languages);
    }

    public final List getSpeakers() {
        return new ChoiceList(this.speakers);
    }

    @Override
    public final int hashCode() {
        byte result1 = 1;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false, mixed in with
        // the same multiplier 31 as the list hashes.
        int result2 = 31 * result1 + (this.finalResult?1231:1237);
        result2 = 31 * result2 + (this.speakers == null?0:this.speakers.hashCode());
        result2 = 31 * result2 + (this.languages == null?0:this.languages.hashCode());
        return result2;
    }

    public final boolean isFinal() {
        return this.finalResult;
    }

    @Override
    public final JSONObject toJSON() {
        JSONObjectBuilder jbuilder = new JSONObjectBuilder();
        jbuilder.tryPut("final", Boolean.valueOf(this.finalResult));
        // Speakers are serialized before languages, and each element's own toJSON builds its
        // nested object.
        JSONArray spd = new JSONArray();
        Iterator languageEntry = this.speakers.iterator();

        while(languageEntry.hasNext()) {
            NVSLResult$Speaker jlang = (NVSLResult$Speaker)languageEntry.next();
            spd.put(jlang.toJSON());
        }

        jbuilder.tryPut("speakers", spd);
        JSONArray langs = new JSONArray();
        Iterator spks = this.languages.iterator();

        while(spks.hasNext()) {
            NVSLResult$Language langEntry = (NVSLResult$Language)spks.next();
            langs.put(langEntry.toJSON());
        }

        jbuilder.tryPut("languages", langs);
        return jbuilder;
    }
}
