package com.ixnotec.dragon.toolkit.nvsl;

/**
 * Told when an enrollment or adaptation has taken the voiceprint's new audio, or why it did not.
 */
public interface NVSLIdentifier$EnrollmentListener {
    void onEnrolled(NVSLIdentifier identifier, NVSLVoiceprint voiceprint);

    void onEnrollmentError(NVSLIdentifier identifier, NVSLVoiceprint voiceprint, NVSLError error);
}
