/*
 * Turns interpretation XML from a cloud result into an InterpretationResult of DictationChoice
 * objects. The text is parsed with the platform DOM parser; each interpretation element becomes
 * one choice with its name, confidence and input hypothesis, and each phrase becomes either a
 * plain labelled value or a ChoiceIndex of alternatives. Any parse or number error makes the whole
 * result null rather than partial.
 */
package com.ixnotec.dragon.toolkit.recognition.dictation;

import com.ixnotec.dragon.toolkit.recognition.dictation.internal.ChoiceIndex;
import com.ixnotec.dragon.toolkit.recognition.dictation.internal.Hypothesis;
import com.ixnotec.dragon.toolkit.recognition.interpretation.DictationChoice;
import com.ixnotec.dragon.toolkit.recognition.interpretation.InterpretationResult;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the interpretations of a cloud result ("interp_xml_results"):
 * <pre>
 * &lt;interpretations&gt;
 *   &lt;interpretation name="call" confidence="0.9"&gt;
 *     &lt;input confidence="0.9"&gt;call Ann Lee tomorrow&lt;/input&gt;
 *     &lt;phrase label="contact" confidence="0.8"&gt;Ann Lee&lt;/phrase&gt;
 *     &lt;phrase label="date"&gt;
 *       &lt;alternative confidence="0.7"&gt;tomorrow&lt;/alternative&gt;
 *       &lt;alternative confidence="0.2"&gt;to Morrow&lt;/alternative&gt;
 *     &lt;/phrase&gt;
 *   &lt;/interpretation&gt;
 * &lt;/interpretations&gt;
 * </pre>
 * A phrase is a text with its confidence, or a dictation with alternatives, best first. A
 * missing confidence is 0.
 */
public final class DictationResultManager {
    /**
     * Holds only static helpers, so no instance is made.
     */
    private DictationResultManager() {
    }

    /**
     * Returns null when the text is not such XML.
     */
    public static InterpretationResult createInterpretationResult(String xml) {
        // Any exception, e.g. malformed XML or a confidence like "high", is caught below and
        // yields null.
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getDocumentElement();
            // A well-formed document with another root is rejected without logging.
            if (!"interpretations".equals(root.getTagName())) {
                return null;
            }
            List choices = new ArrayList();
            // getElementsByTagName searches all descendants in document order, so choices keep
            // that order.
            NodeList interpretations = root.getElementsByTagName("interpretation");
            for (int i = 0; i < interpretations.getLength(); i++) {
                Element interpretation = (Element) interpretations.item(i);
                DictationChoice choice = new DictationChoice(confidence(interpretation));
                choice.setName(interpretation.getAttribute("name"));
                // Only the first input element is used; without one the choice gets no hypothesis.
                NodeList input = interpretation.getElementsByTagName("input");
                if (input.getLength() > 0) {
                    choice.setHypothesis(hypothesis((Element) input.item(0)));
                }
                NodeList phrases = interpretation.getElementsByTagName("phrase");
                for (int j = 0; j < phrases.getLength(); j++) {
                    Element phrase = (Element) phrases.item(j);
                    NodeList alternatives = phrase.getElementsByTagName("alternative");
                    // A phrase counts as a dictation as soon as it has any alternative descendant;
                    // otherwise its trimmed text and own confidence are taken. In the example,
                    // "date" becomes a ChoiceIndex whose toString is "tomorrow".
                    if (alternatives.getLength() == 0) {
                        choice.addPhrase(phrase.getAttribute("label"), phrase.getTextContent().trim(), confidence(phrase));
                    } else {
                        List hypotheses = new ArrayList(alternatives.getLength());
                        for (int k = 0; k < alternatives.getLength(); k++) {
                            hypotheses.add(hypothesis((Element) alternatives.item(k)));
                        }
                        // No word tokens are read, so the token map is empty.
                        choice.addPhrase(phrase.getAttribute("label"), new ChoiceIndex(hypotheses, new HashMap()));
                    }
                }
                choices.add(choice);
            }
            // Passed an empty map; nothing here fills it.
            return new InterpretationResult(choices, new HashMap());
        } catch (Exception e) {
            Logger.error(DictationResultManager.class, "Unable to read interpretations", e);
            return null;
        }
    }

    private static Hypothesis hypothesis(Element element) {
        return new Hypothesis(element.getTextContent().trim(), confidence(element));
    }

    /**
     * getAttribute gives an empty string when the attribute is absent, which reads as 0; "0.9"
     * parses to 0.9.
     */
    private static double confidence(Element element) {
        String value = element.getAttribute("confidence");
        return value.length() == 0 ? 0 : Double.parseDouble(value);
    }
}
