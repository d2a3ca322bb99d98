/*
 * Contract for a native speaker and language engine: create and destroy bracket its life, and each
 * start method reports through the given listeners and returns whether the native start succeeded.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import java.util.List;

interface NativeNVSL
{
    void cancel();

    boolean create(NVSLConfig nvslConfig);

    void destroy();

    void enableVerboseLogging(boolean enable);

    boolean startAdapting(String file, String id, int numberOfSegments, NVSLAudioListener nvslAudioListener);

    boolean startAudioCheck(int listenTimeout, int recordTimeout, NVSLAudioListener nvslAudioListener);

    boolean startCheckConsistency(List files, int mode, NVSLAudioListener nvslAudioListener);

    boolean startEnrolling(String groupId, List files, int numberOfSegments, NVSLAudioListener nvslAudioListener);

    boolean startIdentifying(List files, int topN, int mode, boolean continious, int dummyId, NVSLAudioListener audioListener, NVSLResultListener resultListener);

    boolean startLanguageDetection(int dummyId, NVSLAudioListener audioListener, NVSLResultListener resultListener);
}
