// Stand-in for the cloud speech SDK's error: 0 unknown, 1 server connection, 2 server retry,
// 3 recognizer, 4 vocalizer, 5 cancelled.
package com.ixnotec.nmdp.speechkit;

public class SpeechError {
    public static final int RECOGNIZER_ERROR = 3;
    public static final int CANCELED = 5;

    private final int code;
    private final String detail;
    private final String suggestion;

    SpeechError(int code, String detail, String suggestion) {
        this.code = code;
        this.detail = detail;
        this.suggestion = suggestion;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorDetail() {
        return detail;
    }

    public String getSuggestion() {
        return suggestion;
    }
}
