package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.util.json.JSONObjectBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A slot of a grammar that holds words, such as contact names. A slot that requires a word list
 * takes its words from the WordList attached to it. The attached list is not part of the JSON
 * form nor of equality.
 */
public class WordSlot implements JSONCompliant {
    private final String id;
    private final boolean wordListRequired;
    private WordList wordList;

    public WordSlot(String id, boolean wordListRequired) {
        Preconditions.checkStringArgument("id", id);
        this.id = id;
        this.wordListRequired = wordListRequired;
    }

    public static WordSlot createFromJSON(JSONObject json) throws JSONException {
        return new WordSlot(json.getString("id"), json.optBoolean("wordlist"));
    }

    public String getId() {
        return this.id;
    }

    public boolean getWordListRequired() {
        return this.wordListRequired;
    }

    void attachWordList(WordList wordList) {
        this.wordList = wordList;
    }

    WordList getWordList() {
        return this.wordList;
    }

    WordSlot copy() {
        WordSlot slot = new WordSlot(this.id, this.wordListRequired);
        slot.wordList = this.wordList;
        return slot;
    }

    @Override
    public JSONObject toJSON() {
        JSONObjectBuilder json = new JSONObjectBuilder();
        json.add("id", this.id);
        json.add("wordlist", Boolean.valueOf(this.wordListRequired));
        return json;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof WordSlot && this.id.equals(((WordSlot) obj).id)
                && this.wordListRequired == ((WordSlot) obj).wordListRequired;
    }

    @Override
    public int hashCode() {
        return 31 * this.id.hashCode() + (this.wordListRequired ? 1231 : 1237);
    }
}
