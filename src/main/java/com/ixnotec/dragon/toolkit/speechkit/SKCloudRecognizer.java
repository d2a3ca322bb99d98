package com.ixnotec.dragon.toolkit.speechkit;

import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.RecogSpec;

/**
 * Recognizes speech in the cloud, as SpeechKit sets it up: the spec, how many results, and an
 * optional file name with its flag.
 */
public class SKCloudRecognizer {
    private final CloudServices cloudServices;
    private final RecogSpec recogSpec;
    private final int resultCount;
    private final String fileName;
    private final boolean fileFlag;
    private final SKCloudRecognizer$Listener listener;

    SKCloudRecognizer(CloudServices cloudServices, RecogSpec recogSpec, int resultCount, String fileName, boolean fileFlag,
            SKCloudRecognizer$Listener listener) {
        this.cloudServices = cloudServices;
        this.recogSpec = recogSpec;
        this.resultCount = resultCount;
        this.fileName = fileName;
        this.fileFlag = fileFlag;
        this.listener = listener;
    }
}
