/*
 * Collects results that native code reports through index-based calls and turns them into one
 * NVSLResult. addSpeakers must run first, since addEntry, addInterval and setGenderResult look up
 * speakers by index and throw IndexOutOfBoundsException otherwise. Languages are simply appended
 * in arrival order.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import java.util.ArrayList;
import java.util.List;

class ResultJni {
    private final ArrayList languages;
    private final ArrayList speakers;
    private final boolean verbose;

    ResultJni(boolean enabled) {
        super();
        languages = new ArrayList();
        speakers = new ArrayList();
        verbose = enabled;
    }

    void addEntry(int speakerId, String altId, int numIdentified, int totalIdentified) {
        ((NVSLResult$Speaker) speakers.get(speakerId)).addIdentEntry(new NVSLResult$IdentEntry(altId,
                numIdentified, totalIdentified));
    }

    void addInterval(int speakerId, float startTime, float endTime) {
        ((NVSLResult$Speaker) speakers.get(speakerId)).addInterval(new NVSLResult$Interval(startTime, endTime));
    }

    void addLanguage(String languageName, String region, int score) {
        languages.add(new NVSLResult$Language(languageName, region, score));
    }

    /**
     * Appends numSpeakers empty speakers; zero or a negative count adds none.
     */
    void addSpeakers(int numSpeakers) {
        for (int i = 0; i < numSpeakers; ++i) {
            speakers.add(new NVSLResult$Speaker());
        }
    }

    /**
     * Returns null when no speakers and no languages were added.
     */
    NVSLResult createNVSLResult(String trainedTaskName) {
        NVSLResult nvslResult;
        if (speakers.isEmpty() && languages.isEmpty()) {
            nvslResult = null;
        } else {
            nvslResult = new NVSLResult(verbose);
            for (NVSLResult$Speaker speaker : (ArrayList<NVSLResult$Speaker>) speakers) {
                for (NVSLResult$IdentEntry identEntry : (List<NVSLResult$IdentEntry>) speaker
                        .getRawIdentEntries()) {
                    // Strips "_" plus the task name from each voice id in place, everywhere it
                    // occurs; for example, "alice_T" with task name "T" becomes "alice".
                    identEntry.voiceId = identEntry.voiceId.replace("_" + trainedTaskName, "");
                }
                nvslResult.addSpeaker((NVSLResult$Speaker) speaker);
            }
            for (NVSLResult$Language language : (ArrayList<NVSLResult$Language>) languages) {
                nvslResult.addLanguage((NVSLResult$Language) language);
            }
        }
        return nvslResult;
    }

    void setGenderResult(int speakerId, char gender, int score) {
        ((NVSLResult$Speaker) speakers.get(speakerId)).setGender(gender, score);
    }
}
