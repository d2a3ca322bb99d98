/*
 * Holds one interpreted recognition choice: a transcript, recognition type, score, optional extra
 * dictionary and an ordered list of phrases that is also indexed by key in a map. The constructor
 * builds the map and the allRecognized flag once from the phrase list, and no later step changes
 * these fields. createFromJSON and toJSON convert between the object and a JSON object with the
 * keys "trans", "type", "score", "phrases" and an optional "extra". resolveUnrecognizedPhrases
 * uses matches to pick choices of another recognition, takes recognized phrases from them in place
 * of this choice's unrecognized ones, and returns a new choice.
 */
package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.data.Data$Dictionary;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.ListJoiner;
import com.ixnotec.dragon.toolkit.util.internal.ObjectEquality;
import com.ixnotec.dragon.toolkit.util.json.JSONArrayBuilder;
import com.ixnotec.dragon.toolkit.util.json.JSONObjectBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** This class represents an interpreted recognition choice. It contains the transcription, recognition type and
 * score, as well as interpreted parses ({@link InterpretedRecognition$Phrase}) for the marked fields. */
public final class InterpretedRecognition$Choice implements JSONCompliant
{
    private final Data$Dictionary extra;
    private final boolean         allRecognized;
    /**
     * Derived from phrases in the constructor, keyed by each phrase's key, so getPhrase finds a
     * phrase without scanning the list.
     */
    private final Map             phraseMap;
    /**
     * Keeps the caller's phrase order, which matches, resolveUnrecognizedPhrases and toJSON all
     * rely on.
     */
    private final List            phrases;

    private final String          recognitionType;

    private final int             score;

    private final String          transcript;

    /**
     * @param transcript
     * @param recognitionType
     * @param score
     * @param phrases
     * @param extra
     */
    private InterpretedRecognition$Choice(final String transcript,
            final String recognitionType,
            final int score,
            final List phrases,
            final Data$Dictionary extra)
    {
        this.recognitionType = recognitionType;
        phraseMap = new HashMap<String, InterpretedRecognition$Phrase>();
        // The caller's list is copied into a new ArrayList, so later changes to that list do not
        // change this choice; getPhrases still returns this internal list.
        this.phrases = new ArrayList(phrases.size());
        this.transcript = transcript;
        this.score = score;
        this.extra = extra;
        boolean allRecog = true;
        this.phrases.addAll(phrases);
        final Iterator it = phrases.iterator();
        while (it.hasNext())
        {
            final InterpretedRecognition$Phrase phrase = (InterpretedRecognition$Phrase) it.next();
            // With duplicate keys the later phrase overwrites the earlier one, so getPhrase
            // returns the last phrase with that key; a null key is allowed, since the map is a
            // HashMap.
            phraseMap.put(phrase.getKey(), phrase);
            if (!phrase.isRecognized())
            {
                allRecog = false;
            }
        }
        // Stays true for an empty phrase list, because the loop never clears it.
        this.allRecognized = allRecog;
    }

    /** Package-level access to the private constructor, used by {@link InterpretedRecognition#addChoice}. */
    InterpretedRecognition$Choice(final String transcript,
            final String recognitionType,
            final int score,
            final List phrases,
            final Data$Dictionary extra,
            final byte marker)
    {
        // The byte argument is never read; it only gives this constructor a different signature
        // from the private one.
        this(transcript, recognitionType, score, phrases, extra);
    }

    /**
     * Recreate a choice from its JSON representation.
     *
     * @param json
     *            JSON representation
     * @return the choice
     * @throws JSONException
     */
    public static InterpretedRecognition$Choice createFromJSON(final JSONObject json) throws JSONException
    {
        final String transcript = json.getString("trans");
        final String type = json.getString("type");
        // The "trans", "type", "score" and "phrases" keys are required, and a missing one makes
        // the getters throw JSONException; "extra" is optional and leaves extra null when absent.
        final int score = json.getInt("score");
        final JSONArray jphrases = json.getJSONArray("phrases");
        final ArrayList phrases = new ArrayList(jphrases.length());
        for (int i = 0; i < jphrases.length(); i++)
        {
            final InterpretedRecognition$Phrase phrase = InterpretedRecognition$Phrase.createFromJSON(jphrases
                    .getJSONObject(i));
            phrases.add(phrase);
        }

        final JSONObject extraJson = json.optJSONObject("extra");
        Data$Dictionary extra = null;
        if (extraJson != null)
        {
            extra = Data$Dictionary.createFromJSON(extraJson);
        }

        // allRecognized and the phrase map are not read from JSON; the constructor rebuilds them
        // from the parsed phrases.
        return new InterpretedRecognition$Choice(transcript, type, score, phrases, extra);
    }

    @Override
    public final boolean equals(final Object obj)
    {
        if (this != obj)
        {
            if (obj == null)
            {
                return false;
            }
            else if (getClass() != obj.getClass())
            {
                return false;
            }
            else
            {
                final InterpretedRecognition$Choice other = (InterpretedRecognition$Choice) obj;
                // Compares every field, including the derived phraseMap and allRecognized, so two
                // choices with equal fields and equal phrase lists are equal.
                if (extra == null)
                {
                    if (other.extra != null)
                    {
                        return false;
                    }
                }
                else if (!extra.equals(other.extra))
                {
                    return false;
                }
                if (allRecognized != other.allRecognized)
                {
                    return false;
                }
                else if (phraseMap == null)
                {
                    if (other.phraseMap != null)
                    {
                        return false;
                    }
                }
                else if (!phraseMap.equals(other.phraseMap))
                {
                    return false;
                }
                if (phrases == null)
                {
                    if (other.phrases != null)
                    {
                        return false;
                    }
                }
                else if (!phrases.equals(other.phrases))
                {
                    return false;
                }
                if (recognitionType == null)
                {
                    if (other.recognitionType != null)
                    {
                        return false;
                    }
                }
                else if (!recognitionType.equals(other.recognitionType))
                {
                    return false;
                }
                if (score != other.score)
                {
                    return false;
                }
                else if (transcript == null)
                {
                    if (other.transcript != null)
                    {
                        return false;
                    }
                }
                else if (!transcript.equals(other.transcript))
                {
                    return false;
                }
                return true;
            }
        }
        return true;
    }

    /**
     * Get the Extra data for this recognition result
     *
     * @return the extra data map
     */
    public final Data$Dictionary getExtra()
    {
        return extra;
    }

    /** Retrieve interpreted phrase with specified key name. */
    public final InterpretedRecognition$Phrase getPhrase(final String name)
    {
        return (InterpretedRecognition$Phrase) phraseMap.get(name);
    }

    /** Return all interpreted phrases. */
    public final List getPhrases()
    {
        return phrases;
    }

    /** Return recognition type. */
    public final String getRecognitionType()
    {
        return recognitionType;
    }

    /**
     * Get score.
     *
     * @return the score
     */
    public final int getScore()
    {
        return score;
    }

    @Override
    public final int hashCode()
    {
        int i = 0;
        int j;
        if (extra == null)
        {
            j = 0;
        }
        else
        {
            j = extra.hashCode();
        }
        // Uses the same fields as equals, so equal choices give equal hashes; 1231 and 1237 are
        // the values Boolean.hashCode uses for true and false.
        i = 31 + j;
        i = i * 31 + (allRecognized ? 1231 : 1237);
        int k;
        if (phraseMap == null)
        {
            k = 0;
        }
        else
        {
            k = phraseMap.hashCode();
        }
        i = i * 31 + k;
        int l;
        if (phrases == null)
        {
            l = 0;
        }
        else
        {
            l = phrases.hashCode();
        }
        i = i * 31 + l;
        int intH;
        if (recognitionType == null)
        {
            intH = 0;
        }
        else
        {
            intH = recognitionType.hashCode();
        }
        i = i * 31 + intH;
        i = i * 31 + score;
        i = i * 31 + (transcript != null ? transcript.hashCode() : 0);
        return i;
    }

    /** Return true if all interpreted words have been recognized. */
    public final boolean isAllRecognized()
    {
        return allRecognized;
    }

    /** Return true if other interpreted recognition matches this one. */
    public final boolean matches(final InterpretedRecognition$Choice recog)
    {
        if (isAllRecognized())
        {
            // Only compares when this choice has every phrase recognized; otherwise the method
            // returns true for any other choice.
            if (!ObjectEquality.areEqual(recog.recognitionType, recognitionType))
            {
                return false;
            }
            // Phrases are compared by key and position, not by content; for example, this choice
            // with keys [city, date] and another with [city, time] fails at index 1, and a
            // different phrase count fails at once.
            final int npar = phrases.size();
            if (recog.phrases.size() != npar)
            {
                return false;
            }
            for (int i = 0; i < npar; i++)
            {
                final InterpretedRecognition$Phrase pderes1 = (InterpretedRecognition$Phrase) phrases.get(i);
                final InterpretedRecognition$Phrase pderes2 = (InterpretedRecognition$Phrase) recog.phrases
                .get(i);
                if (!ObjectEquality.areEqual(pderes1.getKey(), pderes2.getKey()))
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Create a copy of this recognition choice with unrecognized phrases resolved according to matching
     * recognized phrases in the specified recognition.
     *
     * @param recog
     *            the source of phrase resolution
     * @param inheritUnderscores
     *            true if phrases that cannot be resolved should be kept as they are instead of failing
     * @return the resolved result object, or null if a phrase could not be resolved
     */
    public final InterpretedRecognition$Choice resolveUnrecognizedPhrases(final InterpretedRecognition recog,
            final boolean inheritUnderscores)
    {
        if (isAllRecognized())
        {
            // The same instance is returned, not a copy, when there is nothing to resolve.
            return this;
        }
        final ArrayList newPhrases = new ArrayList(phrases.size());
        // This local extra hides the field; the new choice gets only the extras gathered from
        // resolving choices, and it stays null when none of them had extras.
        Data$Dictionary extra = null;
        // Starts at -1 so it is incremented before use and equals the index of the current phrase,
        // including phrases that are already recognized.
        int paridx = -1;
        final Iterator it = phrases.iterator();
        while (it.hasNext())
        {
            paridx++;
            final InterpretedRecognition$Phrase phrase = (InterpretedRecognition$Phrase) it.next();
            if (!phrase.recognized)
            {
                InterpretedRecognition$Phrase realPhrase = null;
                final String key = phrase.getKey();
                // A phrase with a null key is never looked up, so it counts as unresolved.
                if (key != null)
                {
                    loop: for (final Iterator it2 = recog.choices.iterator(); it2.hasNext();)
                    {
                        final InterpretedRecognition$Choice ires2 = (InterpretedRecognition$Choice) it2
                        .next();
                        if (matches(ires2))
                        {
                            // If the other choice has no phrase under this key, the phrase at the
                            // same position is tried; for example, an unrecognized phrase at index
                            // 1 keyed "date" takes index 1 of another choice that has no "date"
                            // but has at least two phrases.
                            InterpretedRecognition$Phrase candidate = ires2.getPhrase(key);
                            if (candidate == null && paridx < ires2.getPhrases().size())
                            {
                                candidate = (InterpretedRecognition$Phrase) ires2
                                .getPhrases().get(paridx);
                            }
                            // A candidate that is itself unrecognized is skipped, and the search
                            // goes on to the next choice.
                            if (candidate != null && candidate.recognized)
                            {
                                // found it, collect extras and stop searching
                                if (extra == null)
                                {
                                    // Extras of all resolving choices are combined into a copy
                                    // of the first resolving choice's dictionary, which stays
                                    // as it is.
                                    if (ires2.extra != null)
                                    {
                                        extra = new Data$Dictionary();
                                        extra.putAll(ires2.extra);
                                    }
                                }
                                else
                                {
                                    if (ires2.extra != null)
                                    {
                                        // Keys from a later resolving choice overwrite the same
                                        // keys gathered from earlier ones.
                                        extra.putAll(ires2.extra);
                                    }
                                }
                                realPhrase = candidate;
                                // Ends the search at the first choice that has a recognized
                                // candidate, so the order of choices in recog decides which phrase
                                // is used.
                                break loop;
                            }
                        }
                    }
                }
                if (realPhrase != null)
                {
                    newPhrases.add(realPhrase);
                    continue;
                }
                if (!inheritUnderscores)
                {
                    // failed to resolve
                    Logger.warn(this, "Unable to resolve unrecognized phrases in " + transcript);
                    // The first phrase that cannot be resolved ends the whole method, so either
                    // every unresolved phrase is replaced or no choice is built.
                    return null;
                }
            }
            // Reached for recognized phrases and, when inheritUnderscores is true, for unresolved
            // ones; this keeps the new list the same length and order as the old one.
            newPhrases.add(phrase);
        }
        // The transcript is rebuilt from the new phrases joined with a space, while the type and
        // score are copied from this choice.
        return new InterpretedRecognition$Choice(ListJoiner.join(newPhrases, " "),
                recognitionType,
                score,
                newPhrases,
                extra);
    }

    @Override
    public final JSONObject toJSON()
    {
        final JSONObjectBuilder json = new JSONObjectBuilder();
        json.add("trans", transcript);
        json.add("type", recognitionType);
        json.add("score", Integer.valueOf(score));
        // "extra" is written only when non-null, which fits createFromJSON treating it as
        // optional.
        if (extra != null)
        {
            json.add("extra", extra);
        }
        final JSONArrayBuilder iphrases = new JSONArrayBuilder();
        // Phrases are written in list order, so createFromJSON rebuilds the same order and the
        // same derived map.
        for (Iterator it = phrases.iterator(); it.hasNext();)
        {
            final InterpretedRecognition$Phrase phrase = (InterpretedRecognition$Phrase) it.next();
            iphrases.add(phrase.toJSON());
        }
        json.add("phrases", iphrases);
        return json;
    }

    @Override
    public final String toString()
    {
        // Returns only the transcript, which may be null if it was built with one.
        return transcript;
    }
}
