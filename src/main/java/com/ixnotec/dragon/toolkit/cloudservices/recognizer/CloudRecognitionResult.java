package com.ixnotec.dragon.toolkit.cloudservices.recognizer;

import com.ixnotec.dragon.toolkit.data.Data$Dictionary;

/**
 * A result of cloud recognition, as the dictionary the cloud sent.
 */
public class CloudRecognitionResult {
    private final Data$Dictionary dictionary;

    public CloudRecognitionResult(Data$Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    public Data$Dictionary getDictionary() {
        return this.dictionary;
    }
}
