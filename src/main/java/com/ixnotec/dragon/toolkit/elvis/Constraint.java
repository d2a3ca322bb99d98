/*
 * A grammar rule held as an id plus a list of phrase strings, converted to and from JSON objects
 * with the keys "id" and "phrases". The constructor copies the given list, so later changes to the
 * caller's list do not reach the constraint. Equality and hashing use both the id and the phrase
 * list, in order.
 */
package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.util.json.JSONObjectBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A rule of a grammar: the phrases it accepts. A phrase names the word slots it takes words from
 * in angle brackets, as in "call &lt;contact&gt;".
 */
public class Constraint implements JSONCompliant {
    private final String id;
    private final List phrases;

    public Constraint(String id, List phrases) {
        Preconditions.checkStringArgument("id", id);
        Preconditions.checkNotNull("phrases", phrases);
        this.id = id;
        this.phrases = new ArrayList(phrases);
    }

    public static Constraint createFromJSON(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("phrases");
        List phrases = new ArrayList(array.length());
        for (int i = 0; i < array.length(); i++) {
            phrases.add(array.getString(i));
        }
        // A missing key or a non-string entry makes org.json throw JSONException; the id still
        // goes through the constructor's string check.
        return new Constraint(json.getString("id"), phrases);
    }

    public String getId() {
        return this.id;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this
     * constraint.
     */
    List getPhrases() {
        return this.phrases;
    }

    /**
     * The constructor copies the list again, so the copy shares no list with this constraint.
     */
    Constraint copy() {
        return new Constraint(this.id, this.phrases);
    }

    @Override
    public JSONObject toJSON() {
        JSONObjectBuilder json = new JSONObjectBuilder();
        json.add("id", this.id);
        json.add("phrases", new JSONArray(this.phrases));
        return json;
    }

    @Override
    public boolean equals(Object obj) {
        // Phrase order counts: the same phrases in another order are unequal, and RebuildTask then
        // removes the constraint and adds it again.
        return obj instanceof Constraint && this.id.equals(((Constraint) obj).id)
                && this.phrases.equals(((Constraint) obj).phrases);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since both the id and the ordered phrase list feed the hash.
        return 31 * this.id.hashCode() + this.phrases.hashCode();
    }
}
