package com.ixnotec.dragon.toolkit.speechkit;

/**
 * Listens to a cloud recognizer.
 */
public interface SKCloudRecognizer$Listener {
}
