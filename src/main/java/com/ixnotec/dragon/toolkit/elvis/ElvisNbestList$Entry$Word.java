package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.JSONObjectBuilder;
import com.ixnotec.dragon.toolkit.util.internal.ObjectEquality;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recognized word of an n-best entry. All fields are final and are set only by the
 * constructors.
 */
public class ElvisNbestList$Entry$Word implements JSONCompliant
{

    /** The full phrase that this word belongs to. */
    public final String fullPhrase;

    /** Indicates whether this word is generic speech. */
    public final boolean isGenericSpeech;

    /** The id of this word's phrase; -1 when not given. */
    public final int phraseId;

    /** The integer ids of this word; empty when not given. */
    public final int[] wordIds;

    /** The spoken form of this word, or null if it is empty. */
    public final String spokenForm;

    /** The surface form of this word. */
    public final String surfaceForm;

    /** The word slot that this word belongs to. */
    public final String wordSlot;

    ElvisNbestList$Entry$Word(String wordSlot, String surfaceForm, String spokenForm, String fullPhrase,
            int[] wordIds)
    {
        // Words built without a phrase id get -1 and are always marked as generic speech.
        this(wordSlot, surfaceForm, spokenForm, fullPhrase, wordIds, -1, true);
    }

    ElvisNbestList$Entry$Word(String wordSlot, String surfaceForm, String spokenForm, String fullPhrase,
            int[] wordIds, int phraseid, boolean isGenericSpeech)
    {
        this.wordSlot = wordSlot;
        this.surfaceForm = surfaceForm;
        // An empty spoken form is stored as null, so equals and hashCode treat "" and a missing
        // value the same way.
        this.spokenForm = (spokenForm == null || spokenForm.length() == 0) ? null : spokenForm;
        this.fullPhrase = fullPhrase;
        this.wordIds = wordIds;
        this.phraseId = phraseid;
        this.isGenericSpeech = isGenericSpeech;
    }

    public static ElvisNbestList$Entry$Word createFromJSON(final JSONObject value)
            throws JSONException
    {
        String wordSlot = value.getString("slot");
        String surfaceForm = value.getString("surface");
        // "spoken" and "wordids" are optional. Every other key is read with a getter that throws
        // JSONException when the key is absent.
        String spokenForm = value.optString("spoken", null);
        String fullPhrase = value.getString("phrase");
        boolean isGenericSpeech = value.getBoolean("generic");
        int phraseId = value.getInt("phraseid");
        // A missing "wordids" becomes an empty array, never null. This keeps the length check in
        // toJSON working.
        JSONArray wordids = value.optJSONArray("wordids");
        
        int[] wordIds;
        if (wordids != null)
        {
            wordIds = new int[wordids.length()];
            
            for (int i = 0; i < wordIds.length; i++)
                wordIds[i] = wordids.getInt(i);
            
        } else {
            
            // toJSON leaves out "wordids" when the array is empty, so a round trip gives back an
            // empty array.
            wordIds = new int[0];
        }
        
        ElvisNbestList$Entry$Word result = new ElvisNbestList$Entry$Word(wordSlot, surfaceForm, spokenForm,
                fullPhrase, wordIds, phraseId, isGenericSpeech);

        return result;
    }

    /**
     * Two generic speech words in the same word slot are always equal; otherwise all attributes are compared.
     */
    @Override
    public final boolean equals(Object obj)
    {
        if (obj instanceof ElvisNbestList$Entry$Word)
        {
            final ElvisNbestList$Entry$Word other = (ElvisNbestList$Entry$Word) obj;
            // Words in different slots are never equal, whatever their other fields.
            if (ObjectEquality.areEqual(this.wordSlot, other.wordSlot))
            {
                // if word slots are equal, and both are generic, always equal
                if (this.isGenericSpeech && other.isGenericSpeech)
                {
                    return true;
                }
                // if word slots are equal, and one is generic & other not, never equal
                else if (this.isGenericSpeech != other.isGenericSpeech)
                {
                    return false;
                }
                // If both slots are not generic, then compare the individual attributes.
                else
                {

                    // Non-generic words must match in phraseId, all three strings and each word
                    // id, in order.
                    return (this.phraseId == other.phraseId &&
                            ObjectEquality.areEqual(this.surfaceForm, other.surfaceForm) &&
                            ObjectEquality.areEqual(this.spokenForm, other.spokenForm) &&
                            ObjectEquality.areEqual(this.fullPhrase, other.fullPhrase) &&
                            Arrays.equals(this.wordIds, other.wordIds));
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        // Generic words in the same slot are equal, so only the slot contributes to their hash.
        if (this.isGenericSpeech)
            return (this.wordSlot == null) ? 0 : this.wordSlot.hashCode();
        final int prime = 31;
        int result = 1;

        result = prime * result + ((this.fullPhrase == null) ? 0 : this.fullPhrase.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (this.isGenericSpeech ? 1231 : 1237);
        result = prime * result + ((this.spokenForm == null) ? 0 : this.spokenForm.hashCode());
        result = prime * result + ((this.surfaceForm == null) ? 0 : this.surfaceForm.hashCode());
        result = prime * result + Arrays.hashCode(this.wordIds);
        result = prime * result + ((this.wordSlot == null) ? 0 : this.wordSlot.hashCode());
        result = prime * result + this.phraseId;
        return result;
    }
    
    @Override
    public JSONObject toJSON()
    {
        JSONObjectBuilder b = new JSONObjectBuilder();
        
        b.add("slot", wordSlot);
        b.add("surface", surfaceForm);
        b.add("spoken", spokenForm);
        b.add("phrase", fullPhrase);
        b.add("generic", Boolean.valueOf(isGenericSpeech));
        b.add("phraseid", Integer.valueOf(phraseId));
        // An empty id array is not written. createFromJSON turns the missing key back into an
        // empty array.
        if (wordIds.length > 0)
        {
            JSONArray ids = new JSONArray();
            for (int id : wordIds)
                ids.put(id);

            b.add("wordids", ids);
        }
        
        return b;
    }
    
    @Override
    public final String toString()
    {
        // A generic word prints as "[?]" whatever its phrase is.
        return this.isGenericSpeech ? "[?]" : this.fullPhrase;
    }
}
