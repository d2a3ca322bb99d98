/*
 * Holds three immutable endpointing values, a silence duration, an ignore duration and a
 * channel-reset flag. EndpointingParam$Builder fills and validates these values before it calls
 * the package constructor. Equality and hashing use all three values, and the getters are
 * package-private.
 */
package com.ixnotec.dragon.toolkit.elvis;

/**
 * Parameters that control when listening to the user will stop.
 */
public class EndpointingParam
{
    /**
     * The default value for _ignoreDurationMs.
     */
    public static final int DEFAULT_IGNORE_DURATION_MS = 0;

    /** The default value for _resetChannel. */
    public static final boolean DEFAULT_RESET_CHANNEL = true;

    /** The default value for _silenceDurationMs. */
    public static final int DEFAULT_SILENCE_DURATION_MS = 900;

    /** Ignore duration in milliseconds. */
    private final int ignoreDurationMs;

    /** Indicates whether the channel should be reset. */
    private final boolean resetChannel;

    /** Silence duration in milliseconds. */
    private final int silenceDurationMs;
    
    private EndpointingParam(EndpointingParam$Builder b)
    {
        // Copies the builder's primitive fields, so later setter calls on the same builder do not
        // change this instance.
        this.silenceDurationMs = b.silenceDuration;
        this.ignoreDurationMs = b.ignoreDuration;
        this.resetChannel = b.resetChannel;

    }

    // Package access for EndpointingParam$Builder
    EndpointingParam(EndpointingParam$Builder b, byte unused)
    {
        // The byte argument is ignored; it only separates this package-visible constructor from
        // the private one.
        this(b);
    }


    final int getSilenceDurationMs()
    {
        return this.silenceDurationMs;
    }

    final int getIgnoreDurationMs()
    {
        return this.ignoreDurationMs;
    }

    final boolean getResetChannel()
    {
        return this.resetChannel;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Requires the exact same class, so a subclass instance never equals an EndpointingParam.
        if (this.getClass() != obj.getClass())
        {
            return false;
        }
        final EndpointingParam other = (EndpointingParam) obj;
        if (this.ignoreDurationMs != other.ignoreDurationMs)
        {
            return false;
        }
        if (this.resetChannel != other.resetChannel)
        {
            return false;
        }
        if (this.silenceDurationMs != other.silenceDurationMs)
        {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // With the defaults (ignore 0, reset true, silence 900) this gives ((31 + 0) * 31 + 1231)
        // * 31 + 900 = 68852.
        result = prime * result + ignoreDurationMs;
        result = prime * result + (resetChannel ? 1231 : 1237);
        result = prime * result + silenceDurationMs;
        return result;
    }

    @Override
    public final String toString()
    {
        return "EndpointingParam [_silenceDurationMs=" + this.silenceDurationMs + ", _ignoreDurationMs="
                + this.ignoreDurationMs + ", _resetChannel=" + this.resetChannel + "]";
    }

}
