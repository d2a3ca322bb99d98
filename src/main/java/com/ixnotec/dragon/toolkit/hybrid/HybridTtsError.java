package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.cloudservices.TransactionError;

/**
 * Why a hybrid TTS request failed: local is true when the local vocalizer failed or the request
 * was cancelled, false when the cloud failed with no local fallback; cloudError is the cloud's
 * error, when there was one.
 */
public class HybridTtsError {
    private final TransactionError cloudError;
    private final boolean local;

    public HybridTtsError(TransactionError cloudError, boolean local) {
        this.cloudError = cloudError;
        this.local = local;
    }

    @Override
    public String toString() {
        return "HybridTtsError: " + (this.local ? "local" : "cloud " + this.cloudError);
    }
}
