package com.ixnotec.dragon.toolkit.elvis;

/**
 * Points the engine's recognition logging at a path and file, then brings the logging status up
 * to date. The engine keeps the path and file through setPronunciation, and misc info through
 * removePronunciation (see RecognizerEngine).
 */
final class LoggingTask implements Runnable {
    final BaseElvisRecognizer recognizer;
    final String fileName;
    final int mode;
    final String info;
    final String path;

    LoggingTask(BaseElvisRecognizer recognizer, String fileName, int mode, String info, String path) {
        this.recognizer = recognizer;
        this.fileName = fileName;
        this.mode = mode;
        this.info = info;
        this.path = path;
    }

    @Override
    public void run() {
        this.recognizer.loggingFileName = this.fileName;
        this.recognizer.loggingPath = this.recognizer.engine.setPronunciation(this.path, this.fileName) ? this.path : null;
        if (this.info != null) {
            this.recognizer.engine.removePronunciation("mode " + this.mode, this.info);
        }
        BaseElvisRecognizer.updateRecognitionLoggingStatus(this.recognizer);
    }
}
