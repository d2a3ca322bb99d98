package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

/**
 * Builds an IdentifyParam, starting from the default values.
 */
public class IdentifyParam$Builder {

    boolean multiIdent;
    int maxResults;
    int partialResultTimerMs;

    /**
     * These are the same defaults as IdentifyParam's DEFAULT_* constants.
     */
    public IdentifyParam$Builder() {
        multiIdent = false;
        maxResults = 3;
        partialResultTimerMs = 1000;
    }

    /**
     * Creates the IdentifyParam object from the parameters in this builder.
     */
    public IdentifyParam build() {
        // The setters accept any value, so out-of-range values are rejected only here, when
        // build() is called. For example, setMaxResults(0) succeeds, but the build() after it does
        // not.
        Preconditions.checkArgument("maxResults", ">= " + 1, maxResults > 0);
        Preconditions.checkArgument(
                "_partialResultTimerMs", ">= 1000",
                partialResultTimerMs >= 1000);
        return new IdentifyParam(this, (byte)0);
    }

    /**
     * Sets the maximum number of identification results. Must be {@code >= 1}; the default value is 3.
     */
    public IdentifyParam$Builder setMaxResults(int result) {
        maxResults = result;
        return this;
    }

    /**
     * Sets whether to enable multi-identification. The default value is false.
     */
    public IdentifyParam$Builder setMultiIdent(boolean flag) {
        multiIdent = flag;
        return this;
    }

    /**
     * Sets the partial result timer, in milliseconds. Must be {@code >= 1000}; the default value is 1000 ms.
     */
    public IdentifyParam$Builder setPartialResultTimer(int timerMs) {
        partialResultTimerMs = timerMs;
        return this;
    }
}
