/*
 * Converts a local VoCon result's JSON choice list into an InterpretedRecognition and decides
 * whether the result needs the cloud. Each choice gives its score, its start rule name after the
 * first '#', and one phrase per item. A non-terminal item contributes all its sub-item words under
 * its own name, and a terminal item contributes one unnamed word. The orthographies joined with
 * spaces form both the phrase text and the choice text. processForCloud asks for the cloud when
 * hasGenericSpeech(0) or isOutOfGrammar holds, and getUpdateRequiredList always returns an empty
 * list.
 */
package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoconInterpreter implements RecognitionInterpreter<LocalRecognitionResult> {
    public VoconInterpreter() {
	}
    
	@Override
	public InterpretedRecognition getInterpretedResult(LocalRecognitionResult local) throws InterpretException{
		Preconditions.checkArgument("voconResult", "instanceof VoconResult", local instanceof VoconResult);

		VoconResult voconResult = (VoconResult) local;

        InterpretedRecognition recognition = new InterpretedRecognition();
        
        JSONArray choices = voconResult.getChoiceList();
        
        // When the whole result is out of grammar, every phrase of every choice is marked as not
        // in grammar.
        boolean outOfGrammar = voconResult.isOutOfGrammar();

        for(int choiceIndex = 0 ; choiceIndex < choices.length() ; choiceIndex++){

            int score;
            String name;
            // text gathers the words of all phrases in this choice, while phraseText is reset for
            // each phrase.
            String text = "";

            try {
                JSONObject choice = choices.getJSONObject(choiceIndex);
                score = choice.getInt("_score");
                name = choice.getString("_startRule");
                // Only the text after the first '#' is kept, so "g#cmd" gives "cmd"; with no '#',
                // indexOf returns -1 and the whole name stays.
                name = name.substring(name.indexOf('#') + 1);
                List phrases = new ArrayList();
                List lmPhrases = new ArrayList();
                InterpretedRecognition$Phrase phrase;

                JSONArray phrs = choice.getJSONArray("_items");
                for(int phraseIndex = 0 ; phraseIndex < phrs.length() ; phraseIndex++){

                    JSONObject phr = phrs.getJSONObject(phraseIndex);
                    String phraseText = "";
                    String phraseName = null;
                    // Starts as true for each phrase; only the checks below can turn it false.
                    boolean isInGrammar = true;

                    if(!phr.getString("_type").equals("terminal")) {
                        phraseName = phr.getString("_name");
                        phraseName = phraseName.substring(phraseName.indexOf('#')+1);

                        JSONArray phraseObjectArray = phr.getJSONArray("_items");
                        for (int phraseObjectIndex = 0; phraseObjectIndex < phraseObjectArray.length(); ++phraseObjectIndex) {
                            JSONObject phraseObject = phraseObjectArray.getJSONObject(phraseObjectIndex);
                            // A sub-item counts as out of grammar when its orthography is "<...>"
                            // with a non-zero _conf; each sub-item overwrites the flag, so a
                            // flagged "<...>" followed by an ordinary word leaves the phrase in
                            // grammar.
                            String orthography = phraseObject.getString("_orthography");

                            // The last word of the phrase decides whether it counts as in grammar
                            isInGrammar = (!orthography.equals("<...>") || phraseObject.getInt("_conf") == 0) && !outOfGrammar;

                            InterpretedRecognition$Word word = new InterpretedRecognition$Word(orthography, orthography, null, phraseObject.getInt("_beginTimeMs"), phraseObject.getInt("_endTimeMs"));
                            text += orthography + " ";
                            phraseText += orthography + " ";
                            lmPhrases.add(word);
                        }
                    }
                    else{
                        String orthography = phr.getString("_orthography");

                        // A terminal word is out of grammar when it is "<...>" with a non-zero
                        // _conf, or when the whole result is out of grammar.
                        if ((orthography.equals("<...>") && phr.getInt("_conf") != 0) || outOfGrammar)
                            isInGrammar = false;

                        InterpretedRecognition$Word word = new InterpretedRecognition$Word(orthography, orthography, null, phr.getInt("_beginTimeMs"), phr.getInt("_endTimeMs"));

                        text += orthography + " ";
                        phraseText += orthography + " ";
                        lmPhrases.add(word);
                    }

                    // Trimming drops the trailing space, so words "call" and "home" give "call
                    // home".
                    phrase = new InterpretedRecognition$Phrase(phraseName, phraseText.trim(), lmPhrases, null, isInGrammar);
                    phrases.add(phrase);

                    // Clearing lmPhrases lets the next phrase start with no words.
                    lmPhrases.clear();
                }
                recognition.addChoice(text.trim(), name, score, phrases, null);
            } catch (JSONException e) {
                Logger.error(this, "Failing to parse VoCon result", e);
                throw new InterpretException("Failing to parse VoCon result");
            }
        }


		return recognition;
    }

    @Override
    public boolean processForCloud(LocalRecognitionResult interpreted, List protectedItems){
		Preconditions.checkArgument("voconResult", "instanceof VoconResult", interpreted instanceof VoconResult);
		VoconResult voconResult = (VoconResult) interpreted;

        return (voconResult.hasGenericSpeech(0) || voconResult.isOutOfGrammar());
    }

    @Override
    public List getUpdateRequiredList(LocalRecognitionResult interpreted) {
        return new ArrayList(0);
    }
}
