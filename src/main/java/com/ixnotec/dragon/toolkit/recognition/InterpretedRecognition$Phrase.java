package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.data.Data$Dictionary;
import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResult;
import com.ixnotec.dragon.toolkit.recognition.dictation.internal.ChoiceIndex;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.internal.ChoiceList;
import com.ixnotec.dragon.toolkit.util.json.JSONObjectBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** This class represents a parsed recognition value for a particular grammar key or label with a list of interpreted words. */
public final class InterpretedRecognition$Phrase implements JSONCompliant
    {
        private final DictationResult   dictationResult;
        private final Data$Dictionary   extra;
        private final String            key;
        /**
         * Package-private so InterpretedRecognition$Choice can test it directly while resolving
         * phrases.
         */
        final boolean                   recognized;

        private final String            transcript;

        private final ChoiceList        words;

        /**
         * Constructor for dictated phrases.
         *
         * @param key
         *            the key
         * @param result
         *            the dictation result
         * @param extra
         *            the extra data
         */
        public InterpretedRecognition$Phrase(final String key, final DictationResult result, final Data$Dictionary extra)
        {
            // Dictated phrases take their transcript from the result, have no words and are always
            // recognized. The result must not be null.
            this(key, result.toString(), null, result, extra, true);
        }

        /**
         * Constructor for generic use.
         *
         * @param name
         *            the key value
         * @param transcript
         *            the transcription text
         * @param words
         *            the words
         * @param extra
         *            the extra data
         * @param recognized
         *            true if this is a recognized (e.g., not inferred) result
         */
        public InterpretedRecognition$Phrase(final String name, final String transcript, final List words,
                final Data$Dictionary extra, final boolean recognized)
        {
            this(name, transcript, words, null, extra, recognized);
        }

        /**
         * The only constructor that stores both a word list and a dictation result, as
         * createFromJSON needs.
         */
        private InterpretedRecognition$Phrase(final String key,
                final String transcript,
                final List words,
                final DictationResult dictres,
                final Data$Dictionary extra,
                final boolean recognized)
        {
            this.key = key;
            this.transcript = transcript;
            // Null words become an empty ChoiceList, so words is never null and the timing getters
            // only need an emptiness check.
            this.words = words == null ? new ChoiceList() : new ChoiceList(words);
            this.extra = extra;
            dictationResult = dictres;
            this.recognized = recognized;
        }

        /**
         * Create a phrase from its JSON representation.
         *
         * @param json
         *            JSON representation
         * @return the phrase
         * @throws JSONException
         */
        public static InterpretedRecognition$Phrase createFromJSON(final JSONObject json) throws JSONException
        {
            // "key" is optional (toJSON leaves a null key out) and stays null when absent, while
            // "trans", "isrecognized" and "words" are required and throw JSONException when missing.
            final String key = json.optString("key", null);
            final String transcript = json.getString("trans");
            final boolean recognized = json.getBoolean("isrecognized");
            final JSONArray jwords = json.getJSONArray("words");
            final ArrayList words = new ArrayList(jwords.length());
            for (int i = 0; i < jwords.length(); i++)
            {
                final InterpretedRecognition$Word word = InterpretedRecognition$Word
                        .createFromJSON(jwords.getJSONObject(i));
                words.add(word);
            }

            // "extra" and "dictresult" are both optional and stay null when absent.
            final JSONObject extraJson = json.optJSONObject("extra");
            Data$Dictionary extra = null;
            if (extraJson != null)
            {
                extra = Data$Dictionary.createFromJSON(extraJson);
            }

            final JSONObject jdictres = json.optJSONObject("dictresult");
            DictationResult dictres = null;
            if (jdictres != null)
            {
                // A stored dictation result is rebuilt through ChoiceIndex.
                dictres = ChoiceIndex.createFromJSON(jdictres);
            }

            return new InterpretedRecognition$Phrase(key, transcript, words, dictres, extra, recognized);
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
                    final InterpretedRecognition$Phrase other = (InterpretedRecognition$Phrase) obj;
                    if (dictationResult == null)
                    {
                        if (other.dictationResult != null)
                        {
                            return false;
                        }
                    }
                    else if (!dictationResult.equals(other.dictationResult))
                    {
                        return false;
                    }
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
                    if (recognized != other.recognized)
                    {
                        return false;
                    }
                    else if (key == null)
                    {
                        if (other.key != null)
                        {
                            return false;
                        }
                    }
                    else if (!key.equals(other.key))
                    {
                        return false;
                    }
                    if (transcript == null)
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
                    if (words == null)
                    {
                        if (other.words != null)
                        {
                            return false;
                        }
                    }
                    else if (!words.equals(other.words))
                    {
                        return false;
                    }
                    return true;
                }
            }
            return true;
        }

        /**
         * Return dictation result.
         *
         * @return the dictation result
         */
        public final DictationResult getDictationResult()
        {
            return dictationResult;
        }

        /**
         * Get the end time for the Phrase, based on the end time of the last interpreted word
         *
         * @return the end time
         */
        public final long getEndTime()
        {
            // Uses the last word's end time. Example: words at 120–300 and 310–520 give an end of
            // 520 and a start of 120. With no words it is 0, the same as TIMING_NOT_SUPPORTED.
            return !words.isEmpty() ? ((InterpretedRecognition$Word) words.get(words.size() - 1)).endTime
                    : 0L;
        }

        /**
         * Get Extra data for this recognition result
         *
         * @return the extra data map
         */
        public final Data$Dictionary getExtra()
        {
            return extra;
        }

        /** Return key name for this semantic group. */
        public final String getKey()
        {
            return key;
        }

        /**
         * Get the time where the Phrase starts, based on the start time of the first interpreted word
         *
         * @return the start time
         */
        public final long getStartTime()
        {
            // Returns 0 with no words, so "no words" and "no timing" look the same to callers.
            return !words.isEmpty() ? ((InterpretedRecognition$Word) words.get(0)).startTime : 0L;
        }

        /** Return interpreted recognition for this semantic group. */
        public final List getWords()
        {
            // Returns the internal list, not a copy.
            return words;
        }

        @Override
        public final int hashCode()
        {
            int i = 0;
            int j;
            if (dictationResult == null)
            {
                j = 0;
            }
            else
            {
                j = dictationResult.hashCode();
            }
            i = 31 + j;
            int k;
            if (extra == null)
            {
                k = 0;
            }
            else
            {
                k = extra.hashCode();
            }
            i = i * 31 + k;
            // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
            i = i * 31 + (recognized ? 1231 : 1237);
            int l;
            if (key == null)
            {
                l = 0;
            }
            else
            {
                l = key.hashCode();
            }
            i = i * 31 + l;
            int i1;
            if (transcript == null)
            {
                i1 = 0;
            }
            else
            {
                i1 = transcript.hashCode();
            }
            i = i * 31 + i1;
            i = i * 31 + (words != null ? words.hashCode() : 0);
            return i;
        }

        /** Return true if recognized. */
        public final boolean isRecognized()
        {
            return recognized;
        }

        /**
         * Key names mirror createFromJSON. "extra" and "dictresult" are written only when present.
         */
        @Override
        public final JSONObject toJSON()
        {
            final JSONObjectBuilder json = new JSONObjectBuilder();
            json.add("key", key);
            json.add("trans", transcript);
            if (extra != null)
            {
                json.add("extra", extra.toJSON());
            }
            json.add("words", words);
            json.add("isrecognized", Boolean.valueOf(recognized));
            if (dictationResult != null)
            {
                json.add("dictresult", dictationResult.toJSON());
            }
            return json;
        }

        @Override
        public final String toString()
        {
            return transcript;
        }

    }
