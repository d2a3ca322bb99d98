/*
 * Turns a cloud recognition result into an InterpretedRecognition and reports which uploads the
 * cloud asked to force. getInterpretedResult reads the top-level dictionary and requires
 * result_format to be "interp_xml_results". It normalizes the xml_results text with ListJoiner,
 * has DictationResultManager build an InterpretationResult from it, and copies each choice and its
 * phrases into the recognition. getUpdateRequiredList reads the force_upload_flags sequence from
 * the same dictionary and collects distinct ids whose force_upload is 1. processForCloud returns
 * true for every result, and no method keeps state between calls.
 */
package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.data.Data$Dictionary;
import com.ixnotec.dragon.toolkit.data.Data$Integer;
import com.ixnotec.dragon.toolkit.data.Data$Sequence;
import com.ixnotec.dragon.toolkit.data.Data$String;
import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResult;
import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResultManager;
import com.ixnotec.dragon.toolkit.recognition.interpretation.InterpretationChoice;
import com.ixnotec.dragon.toolkit.recognition.interpretation.InterpretationResult;
import com.ixnotec.dragon.toolkit.recognition.interpretation.PhraseEntry;
import com.ixnotec.dragon.toolkit.util.internal.ListJoiner;

import java.util.ArrayList;
import java.util.List;

public class NvcAsrCloudInterpreter implements RecognitionInterpreter<CloudRecognitionResult> {
	public NvcAsrCloudInterpreter() {
	}

	@Override
	public InterpretedRecognition getInterpretedResult(CloudRecognitionResult cloudResult) throws InterpretException {
		Data topData = cloudResult.getDictionary();
		// A missing top-level value, or one whose type code isn't 224, fails here before the cast
		// to Data$Dictionary below.
		if (topData == null || topData.getType() != 224) {
			throw new InterpretException("Couldn't find top-level result dictionary");
		}

		new StringBuilder("Trying to parse result: ").append(topData.toString());
		Data$Dictionary topDict = (Data$Dictionary) topData;
		Data$String prompt = topDict.getString("prompt");
		Data$String result_format = topDict.getString("result_format");
		// Without a prompt entry the recognition is built with the no-argument constructor; a
		// missing prompt is not an error.
		InterpretedRecognition recognition = prompt != null ? new InterpretedRecognition(prompt.value) : new InterpretedRecognition();

		if (result_format == null || !result_format.value.equals("interp_xml_results"))
			throw new InterpretException("Expected result_format == interp_xml_results");

		Data$String stringXmlResult = topDict.getString("xml_results");
		if (stringXmlResult == null)
			throw new InterpretException("Expected xml_results");

		// A null from the parser becomes an InterpretException below rather than a
		// NullPointerException at getChoices.
		String xmlResult = ListJoiner.normalize(stringXmlResult.value);
		InterpretationResult interpretation = DictationResultManager.createInterpretationResult(xmlResult);
		if (interpretation == null)
			throw new InterpretException("No interpretation result!");

		List alternatives = interpretation.getChoices();
		if (alternatives.isEmpty())
			throw new InterpretException("No interpretations found");

		// Rebuild each interpretation as a recognition choice, skipping "fill" phrases

		for (Object alternative : alternatives) {
			InterpretationChoice interp = (InterpretationChoice) alternative;
			String name = interp.getName();
			String rawText = interp.toString();
			// Every choice is added with score 0, so the order of alternatives is the only ranking
			// carried over.
			int score = 0;

			List phrases = new ArrayList();
			for (Object o : interp.getPhrases()) {
				PhraseEntry phrase = (PhraseEntry) o;
				// Phrases whose text is exactly "fill" are dropped; for example, phrases fill,
				// call, fill yield a single phrase for call.
				if ("fill".equals(phrase.text))
					continue;
				// A phrase with no DictationResult gets one Word holding its display text with
				// zero times, and passes true in the last argument, the slot where
				// VoconInterpreter passes its in-grammar flag.
				List dummyWords = new ArrayList();
				dummyWords.add(new InterpretedRecognition$Word(phrase.display, null, null, 0, 0));
				DictationResult result = phrase.result;
				phrases.add(
						result != null ?
						new InterpretedRecognition$Phrase(phrase.text, result, null) :
						new InterpretedRecognition$Phrase(phrase.text, phrase.display, dummyWords, null, true)
					);
			}
			// rawText comes from the choice's toString, which for a DictationChoice is its
			// hypothesis text, or "" when it has none.
			recognition.addChoice(rawText, name, score, phrases, null);
		}

		return recognition;
	}

	@Override
	public boolean processForCloud(CloudRecognitionResult result, List protectedItems) {
		return true;
	}

	@Override
	public List getUpdateRequiredList(CloudRecognitionResult cloudResult) {
		Data topData = cloudResult.getDictionary();

		List updateRequiredList;
		// A missing or differently typed top-level value or flags entry yields an empty,
		// modifiable list rather than null.
		if (topData != null && topData.getType() == 224) {
			Data flagsData = ((Data$Dictionary) topData).get("force_upload_flags");
			if (flagsData != null && flagsData.getType() == 16) {
				Data$Sequence uploadFlags = (Data$Sequence) flagsData;
				updateRequiredList = new ArrayList(uploadFlags.size());

				for (int i = 0; i < uploadFlags.size(); ++i) {
					Data entry = uploadFlags.get(i);
					// Entries that aren't type 224, or whose force_upload is absent or not 1, are
					// skipped; repeated ids are added once, so ids a, b, a all flagged 1 give [a,
					// b].
					if (entry.getType() == 224) {
						Data$Dictionary uploadDict = (Data$Dictionary) entry;
						Data$Integer force_upload = uploadDict.getInt("force_upload");
						if (force_upload != null && force_upload.value == 1) {
							Data$String updateId = uploadDict.getString("id");
							if (!updateRequiredList.contains(updateId.value)) {
								updateRequiredList.add(updateId.value);
							}
						}
					}
				}
			} else {
				updateRequiredList = new ArrayList(0);
			}
		} else {
			updateRequiredList = new ArrayList(0);
		}

		return updateRequiredList;
	}
}
