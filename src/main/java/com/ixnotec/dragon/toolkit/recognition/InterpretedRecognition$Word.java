package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.JSONObjectBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/** This class represents a word with additional recognition/interpretation meta-data: a unique text value, an
 * optional full text and an optional pronunciation, plus start and end times. */
public final class InterpretedRecognition$Word implements JSONCompliant
{
    /** Value used for start and end times when timing isn't supported. */
    public static final int TIMING_NOT_SUPPORTED = 0;

    /** The end time of the word, relative to start of audio. If the value is {@link #TIMING_NOT_SUPPORTED}, it means the implementation does not support timing*/
    final long             endTime;

    /** The full text value for the word; may be null if not specified. */
    private final String   fullText;

    /** The pronunciation of the word; may be null if not specified. */
    private final String   pronunciation;

    /** The unique text value for this word. */
    private final String   text;

    /** The start time of the word, relative to start of audio - if the value is {@link #TIMING_NOT_SUPPORTED}, it
     * means the implementation does not support timing */
    final long             startTime;

    /** Constructor; pronunciation and full text may be null.
     * @param text
     *            the unique text
     * @param fullText
     *            the longhand version; may be null
     * @param pronunciation
     *            how the word was dictated; may be null
     * @param startTime
     *            the start time or {@link #TIMING_NOT_SUPPORTED} if timing not supported
     * @param endTime
     *            the end time or {@link #TIMING_NOT_SUPPORTED} if timing not supported*/
    public InterpretedRecognition$Word(final String text, final String fullText, final String pronunciation, final long startTime,
            final long endTime)
    {
        this.text = text;
        this.fullText = fullText;
        this.pronunciation = pronunciation;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /** Recreate a word from its JSON representation.
     * @param json
     *            JSON representation
     * @return the word
     * @throws JSONException */
    public static InterpretedRecognition$Word createFromJSON(final JSONObject json) throws JSONException
    {
        // "text", "start" and "end" are required. "fulltext" and "pron" fall back to null when
        // absent.
        final String text = json.getString("text");
        final String fullText = json.optString("fulltext", null);
        final String pronunciation = json.optString("pron", null);
        final int startTime = json.getInt("start");
        final int endTime = json.getInt("end");
        return new InterpretedRecognition$Word(text, fullText, pronunciation, startTime, endTime);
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
                final InterpretedRecognition$Word other = (InterpretedRecognition$Word) obj;
                // Compares the same five fields hashCode combines.
                if (endTime != other.endTime)
                {
                    return false;
                }
                else if (fullText == null)
                {
                    if (other.fullText != null)
                    {
                        return false;
                    }
                }
                else if (!fullText.equals(other.fullText))
                {
                    return false;
                }
                if (pronunciation == null)
                {
                    if (other.pronunciation != null)
                    {
                        return false;
                    }
                }
                else if (!pronunciation.equals(other.pronunciation))
                {
                    return false;
                }
                if (startTime != other.startTime)
                {
                    return false;
                }
                else if (text == null)
                {
                    if (other.text != null)
                    {
                        return false;
                    }
                }
                else if (!text.equals(other.text))
                {
                    return false;
                }
                return true;
            }
        }
        return true;
    }

    /** Return end time of the word, relative to the start of the audio. */
    public final long getEndTime()
    {
        return endTime;
    }

    /** Return full dictation text value (returns unique text value if none specified). */
    public final String getFullText()
    {
        // Falls back to the unique text, so this never returns null when text is set.
        return fullText == null ? text : fullText;
    }

    /** Return the pronunciation of the word (returns null if none specified). */
    public final String getPronunciation()
    {
        return pronunciation;
    }

    /** Return the start time of the word, relative to the start of the audio. */
    public final long getStartTime()
    {
        return startTime;
    }

    /** Return the unique text value for this word. */
    public final String getText()
    {
        return text;
    }

    @Override
    public final int hashCode()
    {
        // Folds the high and low 32 bits of the long, as Long.hashCode does. Example: endTime 2^32
        // + 5 contributes 4.
        int i = 31 + (int) (endTime ^ endTime >>> 32);
        int j;
        if (fullText == null)
        {
            j = 0;
        }
        else
        {
            j = fullText.hashCode();
        }
        i = i * 31 + j;
        int k;
        if (pronunciation == null)
        {
            k = 0;
        }
        else
        {
            k = pronunciation.hashCode();
        }
        i = i * 31 + k;
        i = i * 31 + (int) (startTime ^ startTime >>> 32);
        return i * 31 + (text != null ? text.hashCode() : 0);
    }

    /** Return true if the word timing is supported by the implementation (if false, start and end times are set to 0) */
    public final boolean isTimingSupported()
    {
        // Either time being non-zero counts as timing support. A word spanning 0 to 250 is
        // supported, but one spanning 0 to 0 is not.
        return startTime != TIMING_NOT_SUPPORTED || endTime != TIMING_NOT_SUPPORTED;
    }

    @Override
    public final JSONObject toJSON()
    {
        final JSONObjectBuilder json = new JSONObjectBuilder();
        json.add("text", text);
        // fullText and pronunciation may be null here. createFromJSON reads them back with a null
        // fallback.
        json.add("fulltext", fullText);
        json.add("pron", pronunciation);
        json.add("start", Long.valueOf(startTime));
        json.add("end", Long.valueOf(endTime));
        return json;
    }

    @Override
    public final String toString()
    {
        return text;
    }

}
