// Stand-in for the voice recognition SDK's Cantonese candidate word.
package com.baidu.voicerecognition.android;

public class Candidate {
    private final String word;

    Candidate(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }
}
