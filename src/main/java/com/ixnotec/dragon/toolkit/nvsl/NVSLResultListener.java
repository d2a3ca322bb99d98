/*
 * Receives the native engine's identification result; RecognitionTask implements it per task.
 */
package com.ixnotec.dragon.toolkit.nvsl;

interface NVSLResultListener {
    void onIdentificationResult(ResultJni result);
}
