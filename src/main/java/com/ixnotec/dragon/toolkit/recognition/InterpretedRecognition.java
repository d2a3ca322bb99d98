package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.data.Data$Dictionary;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.JSONArrayBuilder;
import com.ixnotec.dragon.toolkit.util.json.JSONObjectBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a parsed recognition result. It contains a list of interpreted recognition choices, an
 * optional prompt and a gate confidence.
 */
public final class InterpretedRecognition implements JSONCompliant
{
    /**
     * Sentinel gate confidence, set by the prompt constructor and used when JSON has no
     * "gate_confidence"; real confidences must differ from -1.
     */
    public static final int GATE_CONFIDENCE_UNAVAILABLE = -1;

    /**
     * Package-private so InterpretedRecognition$Choice.resolveUnrecognizedPhrases can walk another
     * recognition's choices. Every constructor sets it to a list of its own.
     */
    final List              choices;

    private final String    prompt;

    private final int       gateConfidence;

    /** Base constructor. */
    public InterpretedRecognition()
    {
        // A null literal cannot bind to the int overload, so this calls the String constructor: no
        // prompt and GATE_CONFIDENCE_UNAVAILABLE.
        this(null);
    }

    /**
     * Constructor for recognition result with a gate confidence and no prompt.
     *
     * @param gateConfidence
     *            the gate confidence
     */
    public InterpretedRecognition(final int gateConfidence)
    {
        choices = new ArrayList();

        prompt = null;

        this.gateConfidence = gateConfidence;
    }

    /**
     * Constructor for recognition result with a prompt, which is typically for the event of rejection
     *
     * @param prompt
     *            the prompt text
     */
    public InterpretedRecognition(final String prompt)
    {
        choices = new ArrayList();

        this.prompt = prompt;

        gateConfidence = GATE_CONFIDENCE_UNAVAILABLE;
    }

    /** Constructor to recreate a recognition from existing choices (e.g., JSON deserialization). */
    private InterpretedRecognition(final List choices, final String prompt, final int gateConfidence)
    {
        // Copies the given list, so later changes to the caller's list do not reach this
        // recognition.
        this.choices = new ArrayList(choices.size());

        this.choices.addAll(choices);

        this.prompt = prompt;

        this.gateConfidence = gateConfidence;
    }

    /**
     * "choices" is required, and each entry is rebuilt in order. "prompt" and "gate_confidence"
     * are optional. A missing or malformed entry throws JSONException.
     */
    public static InterpretedRecognition createFromJSON(final JSONObject json) throws JSONException
    {
        final JSONArray jchoices = json.getJSONArray("choices");
        final ArrayList choices = new ArrayList(jchoices.length());
        for (int i = 0; i < jchoices.length(); i++)
        {
            final InterpretedRecognition$Choice choice = InterpretedRecognition$Choice.createFromJSON(jchoices
                    .getJSONObject(i));
            choices.add(choice);
        }

        // With a null fallback, an absent prompt stays null, as in the gate-confidence
        // constructor.
        return new InterpretedRecognition(choices, json.optString("prompt", null),
                json.optInt("gate_confidence", GATE_CONFIDENCE_UNAVAILABLE));
    }

    /**
     * Add a choice.
     *
     * @param transcript
     *            the choice text
     * @param recognitionType
     *            the type of choice
     * @param score
     *            the choice's score
     * @param phrases
     *            the word/phrases
     * @param extra
     *            the extra data map
     */
    public final void addChoice(final String transcript,
            final String recognitionType,
            final int score,
            final List phrases,
            final Data$Dictionary extra)
    {
        // The byte argument only selects the package-visible constructor; its value is not used.
        final InterpretedRecognition$Choice choice = new InterpretedRecognition$Choice(transcript,
                recognitionType,
                score,
                phrases,
                extra,
                (byte) 0);
        choices.add(choice);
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
                final InterpretedRecognition other = (InterpretedRecognition) obj;
                if (choices == null)
                {
                    if (other.choices != null)
                    {
                        return false;
                    }
                }
                else if (!choices.equals(other.choices))
                {
                    return false;
                }
                if (gateConfidence != other.gateConfidence)
                {
                    return false;
                }
                else if (prompt == null)
                {
                    if (other.prompt != null)
                    {
                        return false;
                    }
                }
                else if (!prompt.equals(other.prompt))
                {
                    return false;
                }
                return true;
            }
        }
        return true;
    }

    /**
     * Retrieve a specific choice.
     *
     * @param index
     *            the choice number
     * @return the choice
     */
    public final InterpretedRecognition$Choice getChoice(final int index)
    {
        return (InterpretedRecognition$Choice) choices.get(index);
    }

    /**
     * Get the number of choices.
     *
     * @return the number of recognition choices available
     */
    public final int getChoiceCount()
    {
        return choices.size();
    }

    /**
     * Get the first choice.
     *
     * @return the first choice
     */
    public final InterpretedRecognition$Choice getFirstChoice()
    {
        // Throws IndexOutOfBoundsException when there are no choices. getPhrase, getPhrases and
        // getScore check for that first.
        return (InterpretedRecognition$Choice) choices.get(0);
    }

    /**
     * Gets the gate confidence of the recognition result; if unavailable, returns {@link #GATE_CONFIDENCE_UNAVAILABLE}
     *
     * @return the gate confidence
     */
    public final int getGateConfidence()
    {
        return gateConfidence;
    }

    /**
     * Get the phrase with the given key from the first choice.
     *
     * @param key
     *            the key of the phrase to return
     * @return the Phrase with the given key, or null if no such key or no choice is found
     */
    public final InterpretedRecognition$Phrase getPhrase(final String key)
    {
        // Only the first choice is searched, so a key present only in later choices yields null.
        return !choices.isEmpty() ? getFirstChoice().getPhrase(key) : null;
    }

    /**
     * Get the list of phrases for the first interpreted choice.
     *
     * @return the phrases list
     */
    public final List getPhrases()
    {
        // With no choices, a new empty list is returned on every call rather than null.
        return !choices.isEmpty() ? ((InterpretedRecognition$Choice) choices.get(0)).getPhrases() : new ArrayList(0);
    }

    /**
     * Gets the prompt to give back to the user, if any
     *
     * @return the prompt text
     */
    public final String getPrompt()
    {
        return prompt;
    }

    /**
     * Get the score.
     *
     * @return the score of the first choice, or 0 if no choice is found
     */
    public final int getScore()
    {
        // 0 is returned both for an empty recognition and for a first choice that scored 0.
        return !choices.isEmpty() ? getFirstChoice().getScore() : 0;
    }

    /**
     * Uses the same three fields as equals, so equal recognitions hash alike.
     */
    @Override
    public final int hashCode()
    {
        int i = 0;
        int j;
        if (choices == null)
        {
            j = 0;
        }
        else
        {
            j = choices.hashCode();
        }
        i = 31 + j;
        i = i * 31 + gateConfidence;
        i = i * 31 + (prompt != null ? prompt.hashCode() : 0);
        return i;
    }

    /**
     * Key names mirror createFromJSON, so a recognition written here can be read back there.
     */
    @Override
    public final JSONObject toJSON()
    {
        final JSONObjectBuilder json = new JSONObjectBuilder();
        final JSONArrayBuilder ichoices = new JSONArrayBuilder();
        final Iterator it = choices.iterator();
        while (it.hasNext())
        {
            final InterpretedRecognition$Choice choice = (InterpretedRecognition$Choice) it.next();
            ichoices.add(choice.toJSON());
        }
        json.add("choices", ichoices);
        json.add("prompt", prompt);
        json.add("gate_confidence", Integer.valueOf(gateConfidence));
        return json;
    }

    @Override
    public final String toString()
    {
        // Shows only the first choice's transcript, not the prompt or gate confidence.
        return !choices.isEmpty() ? ((InterpretedRecognition$Choice) choices.get(0)).toString() : "[no choices]";
    }
}
