/*
 * Turns a cloud recognizer's result dictionary into an InterpretedRecognition, optionally
 * reshaping it first through a DataSpec. getInterpretedResult reads the "choices" sequence. For
 * each choice dictionary it takes the "trans" string and "score", then builds one phrase of words
 * from the "pieces" or, lacking them, from the whole transcription. processForCloud and
 * getUpdateRequiredList never read their input: the first returns true and the second a new empty
 * list.
 */
package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.data.Data$Dictionary;
import com.ixnotec.dragon.toolkit.data.Data$Integer;
import com.ixnotec.dragon.toolkit.data.Data$Sequence;
import com.ixnotec.dragon.toolkit.data.Data$String;
import com.ixnotec.dragon.toolkit.data.DataSpec;

import java.util.ArrayList;
import java.util.List;

public class CloudInterpreter implements RecognitionInterpreter<CloudRecognitionResult> {
    public static final String KEY_CHOICES = "choices";
    public static final String KEY_PIECES = "pieces";
    public static final String KEY_SCORE = "score";
    public static final String KEY_TRANSCRIPTION = "trans";
    /**
     * Optional; when null, the cloud dictionary is read as received.
     */
    private final DataSpec dataSpec;

    @Override
    public boolean processForCloud(CloudRecognitionResult cloudResult, List updateReferences) {
        // Returns true for every input without reading the result or updateReferences.
        return true;
    }

    public CloudInterpreter(DataSpec dataSpec) {
        super();
        this.dataSpec = dataSpec;
    }

    @Override
    public InterpretedRecognition getInterpretedResult(CloudRecognitionResult cloudResult) throws InterpretException {
        InterpretedRecognition result = new InterpretedRecognition();
        Data$Dictionary dict = cloudResult.getDictionary();
        if (dict == null) {
            throw new InterpretException("No result dictionary found");
        }
        // When a spec is set, its output replaces the dictionary only if it is itself a
        // dictionary; a null output or any other type clears dict so the check below throws.
        if (this.dataSpec != null) {
            Data processed = this.dataSpec.process(dict);
            // 224 is the dictionary data type
            if (processed != null && processed.getType() == 224) {
                dict = (Data$Dictionary) processed;
            } else {
                dict = null;
            }
        }
        if (dict == null) {
            throw new InterpretException("Unable to process result dictionary according to data spec");
        }
        // A missing choices key is fatal, but an empty sequence yields a result with no choices.
        Data$Sequence choiceList = dict.getSequence(KEY_CHOICES);
        if (choiceList == null) {
            throw new InterpretException("No choices found");
        }
        int choiceCount = 0;
        while (choiceCount < choiceList.size()) {
            int score;
            Data$Sequence pieceList;
            int pieceCount;
            Data$Dictionary choice = choiceList.getDictionary(choiceCount);
            // Entries of the choices sequence that are not dictionaries are skipped without error.
            if (choice != null) {
                String transcription;
                Data$Dictionary piece;
                Data$String pieceTranscription;
                Data$String choiceTranscription = choice.getString(KEY_TRANSCRIPTION);
                Data$Integer choiceScore = choice.getInt(KEY_SCORE);
                if (choiceTranscription == null) {
                    throw new InterpretException("No transcription found");
                }
                transcription = choiceTranscription.value;
                // A missing score is recorded as 0, whereas a missing transcription above aborts
                // the whole interpretation.
                score = choiceScore == null ? 0 : choiceScore.value;
                List phrases = new ArrayList();
                List words = new ArrayList();
                pieceList = choice.getSequence(KEY_PIECES);
                if (pieceList == null) {
                    // Without pieces, the whole transcription becomes a single word, so each
                    // choice yields exactly one phrase in both branches.
                    words.add(new InterpretedRecognition$Word(transcription, null, null, 0, 0));
                    phrases.add(new InterpretedRecognition$Phrase(null, transcription, words, null, true));
                } else {
                    pieceCount = 0;
                    while (pieceCount < pieceList.size()) {
                        piece = pieceList.getDictionary(pieceCount);
                        // Pieces that are not dictionaries or lack a transcription are dropped;
                        // for example pieces [{trans:"new"}, {}, {trans:"york"}] give the two
                        // words "new" and "york".
                        pieceTranscription = piece == null ? null : piece.getString(KEY_TRANSCRIPTION);
                        if (pieceTranscription != null) {
                            String pieceMeaning = null;
                            words.add(new InterpretedRecognition$Word(pieceTranscription.value, pieceMeaning, null, 0, 0));
                        }
                        pieceCount++;
                    }
                    // The phrase text is the choice transcription, not the joined piece words, and
                    // the phrase has no slot name.
                    phrases.add(new InterpretedRecognition$Phrase(null, transcription, words, null, true));
                }
                // Every cloud choice is tagged with the fixed constraint name CLOUD_RECOGNITION.
                result.addChoice(transcription, "CLOUD_RECOGNITION", score, phrases, null);
            }
            choiceCount++;
        }
        return result;
    }

    @Override
    public List getUpdateRequiredList(CloudRecognitionResult cloudResult) {
        return new ArrayList(0);
    }
}
