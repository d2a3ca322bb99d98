package com.ixnotec.dragon.toolkit.nvsl;

/**
 * Told of an identification's or language detection's result, or why there is none.
 */
public interface NVSLIdentifier$ResultListener {
    void onResult(NVSLIdentifier identifier, NVSLResult result);

    void onError(NVSLIdentifier identifier, NVSLError error);
}
