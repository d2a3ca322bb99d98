/*
 * Holds one recognition hypothesis as a constraint name, an integer score and an ordered word
 * list, plus a flag that records whether any added word is generic speech. Instances start with no
 * words and are filled through addWord, so the flag always matches the words. toJSON writes the
 * constraint, the score and the words, but not the flag. createFromJSON rebuilds the flag by
 * replaying addWord for each parsed word.
 */
package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.JSONObjectBuilder;
import com.ixnotec.dragon.toolkit.util.internal.ChoiceList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents one item in the recognized n-best list. Each entry contains the name of its constraint, its score,
 * and the words in that item.
 */
public class ElvisNbestList$Entry implements JSONCompliant
{
    ElvisNbestList$Entry(final String constraint, final int score)
    {
        this.constraint = constraint;
        // Starts empty, and words are appended only through addWord, so containsGenericSpeech
        // stays in step with the list.
        this.words = new ArrayList<ElvisNbestList$Entry$Word>();
        this.score = score;
    }

    public static ElvisNbestList$Entry createFromJSON(final JSONObject value)
            throws JSONException
    {
        String constraint = value.getString("constraint");
        int score = value.getInt("score");
        
        ElvisNbestList$Entry result = new ElvisNbestList$Entry(constraint, score);
        
        // "words" is a required key: getJSONArray throws JSONException if it is missing, and one
        // word lacking a required key fails the whole entry.
        JSONArray words = value.getJSONArray("words");
        
        for (int i = 0; i < words.length(); i++)
        {
            ElvisNbestList$Entry$Word word = ElvisNbestList$Entry$Word.createFromJSON(words.getJSONObject(i));
            
            // Goes through addWord rather than words.add, so a parsed generic word sets
            // containsGenericSpeech.
            result.addWord(word);
        }
        
        return result;
    }
    
    final void addWord(ElvisNbestList$Entry$Word word)
    {
        this.words.add(word);
        
        // The flag only ever turns on; once a generic word has been added it stays true for the
        // life of the entry.
        if (!this.containsGenericSpeech && word.isGenericSpeech)
        {
            this.containsGenericSpeech = true;
        }
    }

    /**
     * Two Entries are considered equal if their score, constraint, generic speech flag and words are identical.
     */
    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ElvisNbestList$Entry other = (ElvisNbestList$Entry) obj;
        if (this.score != other.score)
            return false;
        if (this.constraint == null)
        {
            if (other.constraint != null)
                return false;
        }
        else if (!this.constraint.equals(other.constraint))
            return false;
        if (this.containsGenericSpeech != other.containsGenericSpeech)
            return false;
        // Lists compare element by element with the word class's equals, so generic words in the
        // same slot match even when their surface forms differ.
        if (this.words == null)
        {
            if (other.words != null)
                return false;
        }
        else if (!this.words.equals(other.words))
            return false;
        return true;
    }

    /**
     * Returns the name of the constraint rule that was used on recognition.
     */
    public String getConstraint()
    {
        return this.constraint;
    }
    
    /** The n-best score. */
    public int getScore()
    {
        return this.score;
    }
    
    /** The sequence of words that this entry is composed of. */
    public List<ElvisNbestList$Entry$Word> getWords()
    {
        // Returns the list wrapped in a ChoiceList rather than the field itself.
        return new com.ixnotec.dragon.toolkit.util.internal.ChoiceList(this.words);
    }
    
    /** Returns true if any word of this entry is generic speech. */
    public boolean hasGenericSpeech()
    {
        return this.containsGenericSpeech;
    }

    @Override
    public final int hashCode()
    {
        final int prime = 31;
        int result = 1;

        result = prime * result + this.score;
        result = prime * result + ((this.constraint == null) ? 0 : this.constraint.hashCode());
        result = prime * result + (this.containsGenericSpeech ? 1231 : 1237);
        // A list's hashCode combines each word's hashCode, and a generic word hashes only its
        // slot, so this stays consistent with equals.
        result = prime * result + (this.words != null ? this.words.hashCode() : 0);

        return result;
    }

    /**
     * Not final because addWord may set it after construction.
     */
    private boolean containsGenericSpeech;

    private final String constraint;
    private final List<ElvisNbestList$Entry$Word> words;
    private final int score;
    
    @Override
    public JSONObject toJSON()
    {
        JSONObjectBuilder b = new JSONObjectBuilder();
        
        b.add("constraint", constraint);
        b.add("score", Integer.valueOf(score));
        JSONArray words = new JSONArray();
        for (ElvisNbestList$Entry$Word word : this.words)
            words.put(word.toJSON());
        
        b.add("words", words);
        
        return b;
    }

    @Override
    public final String toString()
    {
        final StringBuilder buf = new StringBuilder();
        String separator = "";

        // Joins words with single spaces and no trailing separator, and a generic word prints as
        // "[?]": words with phrases "call", then a generic word, then "home" give "call [?] home".
        for (ElvisNbestList$Entry$Word word : this.words)
        {
            buf.append(separator);
            buf.append(word.toString());
            separator = " ";
        }
        return buf.toString();
    }
}
