/*
 * Immutable set of three identification options (multi-identification flag, result limit and
 * partial-result interval) that is copied from an IdentifyParam$Builder. The builder's build()
 * validates its fields and then calls the package-visible constructor, which delegates to the
 * private one. The getters are package-private, so only code in this package reads the values.
 * Equality and hashing both cover all three fields.
 */
package com.ixnotec.dragon.toolkit.nvsl;

/**
 * Optional parameters for a call to {@link NVSLIdentifier#startIdentification(com.ixnotec.dragon.toolkit.audio.AudioSource, java.util.List, IdentifyParam, NVSLIdentifier$SignalListener, NVSLIdentifier$ResultListener)}
 */
public class IdentifyParam {

    /**
     * These defaults equal the literal values that IdentifyParam$Builder assigns in its
     * constructor.
     */
    public static final int DEFAULT_MAX_RESULTS = 3;
    public static final boolean DEFAULT_MULTIIDENT_OFF = false;

    public static final int DEFAULT_PARTIAL_RESULT_TIMER_MS = 1000;

    private boolean multiIdent;
    private int maxResults;
    private int partialResultTimerMs;

    private IdentifyParam(IdentifyParam$Builder b) {
        this.multiIdent = b.multiIdent;
        this.maxResults = b.maxResults;
        this.partialResultTimerMs = b.partialResultTimerMs;
    }

    /**
     * The byte argument is ignored. This overload is the one build() calls, because the
     * one-argument constructor is private.
     */
    IdentifyParam(IdentifyParam$Builder b, byte ignored) {
        this(b);
    }

    final boolean isMultiIdent() {
        return this.multiIdent;
    }

    final int getMaxResults() {
        return this.maxResults;
    }

    final int getPartialResultTimerMs() {
        return this.partialResultTimerMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        IdentifyParam other = (IdentifyParam)obj;
        if (this.multiIdent != other.multiIdent)
            return false;
        if (this.maxResults != other.maxResults)
            return false;
        if (this.partialResultTimerMs != other.partialResultTimerMs)
            return false;
        return true;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false. For the defaults
        // (false, 3, 1000) the result is ((31+1237)*31+3)*31+1000 = 1219641.
        result = prime * result + (multiIdent ? 1231 : 1237);
        result = prime * result + maxResults;
        result = prime * result + partialResultTimerMs;
        return result;
    }

    @Override
    public final String toString() {
        return "IdentifyParam [_isMultiIdent=" + multiIdent + ", _maxResults=" + maxResults + ", _partialResultTimerMs="
                + partialResultTimerMs + "]";
    }
}
