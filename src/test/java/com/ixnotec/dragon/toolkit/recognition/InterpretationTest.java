/*
 * Checks how results from two local engines and from cloud responses become InterpretedRecognition
 * objects, and how a local result is combined with a remote one. Most checks end with a JSON round
 * trip: toJSON output is parsed back and compared with equals, so any field the JSON drops shows
 * up as a failure. Cloud responses are built as typed dictionaries in which each entry carries a
 * numeric type tag next to its value, and these tags are used as they stand.
 */
package com.ixnotec.dragon.toolkit.recognition;

import static org.junit.Assert.*;

import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.ixnotec.dragon.toolkit.data.Data$Dictionary;
import com.ixnotec.dragon.toolkit.elvis.ElvisResult;
import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResult;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterpretationTest {

    /**
     * The value goes through real JSON text and back, so equality can't come from sharing the same
     * object.
     */
    private static void assertRoundTrip(InterpretedRecognition recognition) throws Exception {
        assertEquals(recognition, InterpretedRecognition.createFromJSON(new JSONObject(recognition.toJSON().toString())));
    }

    private static CloudRecognitionResult cloud(String json) throws Exception {
        return new CloudRecognitionResult(Data$Dictionary.createFromJSON(new JSONObject(json)));
    }

    /**
     * Builds one word entry in lenient single-quoted JSON. Every word gets phraseid 1 and generic
     * false, so only the slot and the text vary.
     */
    private static String word(String slot, String text) {
        return "{slot: '" + slot + "', surface: '" + text + "', phrase: '" + text + "', generic: false, phraseid: 1}";
    }

    @Test
    public void interpretsLocalAndCloudResultsAndDecidesOnTheCloud() throws Exception {
        // The slots contact~a and contact~b are both read back under the key contact, joined as
        // "ann lee".
        ElvisResult elvis = ElvisResult.createFromJSON(new JSONObject("{nbest: {entries: [{constraint: call, score: 40, words: ["
                + word("cmd", "call") + ", " + word("contact~a", "ann") + ", " + word("contact~b", "lee") + "]}]}}"));
        ElvisInterpreter elvisInterpreter = new ElvisInterpreter();
        InterpretedRecognition local = elvisInterpreter.getInterpretedResult(elvis);
        assertEquals("call ann lee", local.toString());
        assertEquals("ann lee", local.getPhrase("contact").toString());
        // With every slot filled by a real word, processForCloud returns false.
        assertFalse(elvisInterpreter.processForCloud(elvis, new ArrayList()));
        assertRoundTrip(local);

        // The contact rule holds only the "<...>" terminal. That phrase is reported as not
        // recognized, and both interpreters then ask for the cloud.
        VoconResult vocon = new VoconResult(new JSONObject("{_speech: true, _choices: [{_score: 50, _startRule: 'g#call', _items: ["
                + "{_type: terminal, _orthography: call, _conf: 90, _beginTimeMs: 0, _endTimeMs: 300},"
                + "{_type: rule, _name: 'g#contact', _items: [{_type: terminal, _orthography: '<...>', _conf: 40, _beginTimeMs: 300, _endTimeMs: 900}]}]}]}"));
        InterpretedRecognition voconRecognition = new VoconInterpreter().getInterpretedResult(vocon);
        assertEquals("call <...>", voconRecognition.toString());
        assertFalse(voconRecognition.getPhrase("contact").isRecognized());
        assertTrue(new VoconInterpreter().processForCloud(vocon, new ArrayList()));
        assertTrue(new VoconArbitrationInterpreter().processForCloud(vocon, new ArrayList()));

        CloudRecognitionResult heard = cloud("{type: 224, value: {choices: {type: 16, value: [{type: 224, value: {"
                + "trans: {type: 193, value: 'call ann'}, score: {type: 192, value: 90}}}]}}}");
        // The interpreter accepts a null argument here. The score of 90 comes from the score entry
        // of the top choice.
        InterpretedRecognition remote = new CloudInterpreter(null).getInterpretedResult(heard);
        assertEquals(90, remote.getScore());
        // Cloud phrases have no key, which their JSON leaves out.
        assertNull(((InterpretedRecognition$Phrase) remote.getPhrases().get(0)).getKey());
        assertRoundTrip(remote);
    }

    @Test
    public void readsInterpretationsWithDictationAndCombinesThemWithTheLocalResult() throws Exception {
        // This XML holds one interpretation with a confidence-less "fill" phrase, a contact phrase
        // and a note phrase with two alternatives. The keyed phrases start with contact and then
        // note.
        String xml = "<interpretations><interpretation name='call' confidence='0.9'><input confidence='0.9'>call Ann</input>"
                + "<phrase label='fill'>please</phrase><phrase label='contact' confidence='0.8'>Ann</phrase>"
                + "<phrase label='note'><alternative confidence='0.7'>see you</alternative><alternative confidence='0.2'>sea ewe</alternative></phrase>"
                + "</interpretation></interpretations>";
        // Of the two force_upload_flags entries, only the one with force_upload 1, contacts, ends
        // up in getUpdateRequiredList.
        CloudRecognitionResult heard = cloud("{type: 224, value: {result_format: {type: 193, value: interp_xml_results},"
                + "xml_results: {type: 193, value: \"" + xml + "\"}, force_upload_flags: {type: 16, value: ["
                + "{type: 224, value: {id: {type: 193, value: contacts}, force_upload: {type: 192, value: 1}}},"
                + "{type: 224, value: {id: {type: 193, value: songs}, force_upload: {type: 192, value: 0}}}]}}}");
        NvcAsrCloudInterpreter nvc = new NvcAsrCloudInterpreter();
        InterpretedRecognition remote = nvc.getInterpretedResult(heard);
        assertEquals("call Ann", remote.toString());
        assertEquals(Arrays.asList("contact", "note"), Arrays.asList(((InterpretedRecognition$Phrase) remote.getPhrases().get(0)).getKey(),
                ((InterpretedRecognition$Phrase) remote.getPhrases().get(1)).getKey()));
        DictationResult note = remote.getPhrase("note").getDictationResult();
        assertEquals("see you", note.toString());
        // sentenceAt(1) is the second alternative, "sea ewe", with confidence 0.2. The result's
        // text comes from the first alternative.
        assertEquals(0.2, note.sentenceAt(1).getConfidenceScore(), 0);
        assertRoundTrip(remote);
        assertEquals(Arrays.asList("contacts"), nvc.getUpdateRequiredList(heard));

        InterpretedRecognition local = new InterpretedRecognition();
        // The local choice has a recognized command and an unrecognized contact slot, with a score
        // of 50.
        local.addChoice("call <...>", "call", 50, Arrays.asList(
                new InterpretedRecognition$Phrase("cmd", "call", null, null, true),
                new InterpretedRecognition$Phrase("contact", "<...>", null, null, false)), null);
        // Combining fills the unrecognized contact slot from the remote phrase, giving "call Ann",
        // while the combined score stays at the local 50.
        InterpretedRecognition combined = new InterpretedRecognitionCombiner().combine(local, remote);
        assertEquals("call Ann", combined.toString());
        assertEquals(50, combined.getScore());
        // With no local result, combine returns the remote object itself.
        assertSame(remote, new InterpretedRecognitionCombiner().combine(null, remote));

        // An interpretation element with nothing inside raises InterpretException with this
        // message.
        try {
            nvc.getInterpretedResult(cloud("{type: 224, value: {result_format: {type: 193, value: interp_xml_results},"
                    + "xml_results: {type: 193, value: '<interpretations><interpretation>'}}}"));
            fail();
        } catch (InterpretException expected) {
            assertEquals("No interpretation result!", expected.getMessage());
        }
    }

    @Test
    public void combiningPhrasesFromTwoRemoteChoicesLeavesTheirExtrasAsTheyAre() throws Exception {
        // Each remote choice has its own extra dictionary. The combined choice must get b from the
        // second choice, while the remote's first choice stays without b, so the merge must not
        // write into the remote's extras.
        Data$Dictionary fromA = new Data$Dictionary();
        fromA.put("a", "1");
        Data$Dictionary fromB = new Data$Dictionary();
        fromB.put("b", "2");
        InterpretedRecognition remote = new InterpretedRecognition();
        remote.addChoice("Ann", "call", 90, Arrays.asList(new InterpretedRecognition$Phrase("contact", "Ann", null, null, true)), fromA);
        remote.addChoice("home", "call", 80, Arrays.asList(new InterpretedRecognition$Phrase("place", "home", null, null, true)), fromB);
        InterpretedRecognition local = new InterpretedRecognition();
        // Both local slots are unrecognized. Contact is filled from the first remote choice and
        // place from the second, giving "Ann home".
        local.addChoice("<...> <...>", "call", 50, Arrays.asList(
                new InterpretedRecognition$Phrase("contact", "<...>", null, null, false),
                new InterpretedRecognition$Phrase("place", "<...>", null, null, false)), null);

        InterpretedRecognition combined = new InterpretedRecognitionCombiner().combine(local, remote);
        assertEquals("Ann home", combined.toString());
        assertEquals("2", combined.getFirstChoice().getExtra().getString("b").value);
        assertNull(remote.getFirstChoice().getExtra().getString("b"));
    }
}
