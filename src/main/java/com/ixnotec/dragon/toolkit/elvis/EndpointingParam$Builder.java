package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

/**
 * A mutable builder that starts from the defaults: 900 ms of silence, 0 ms ignored, and reset
 * channel set to true. The setters do not check their values.
 */
public class EndpointingParam$Builder
{
    int silenceDuration;
    int ignoreDuration;
    boolean resetChannel;
    
    public EndpointingParam$Builder()
    {
        this.silenceDuration = EndpointingParam.DEFAULT_SILENCE_DURATION_MS;
        this.ignoreDuration = EndpointingParam.DEFAULT_IGNORE_DURATION_MS;
        this.resetChannel = EndpointingParam.DEFAULT_RESET_CHANNEL;
    }
    
    public EndpointingParam build()
    {
        // Negative durations are caught only here, so a bad setter call shows up only when build
        // is called.
        Preconditions.checkArgument(
                "silenceDurationMs",
                ">= 0",
                this.silenceDuration >= 0);
    
        Preconditions.checkArgument(
                "ignoreDurationMs",
                ">= 0",
                this.ignoreDuration >= 0);
        
        // Each call builds a new EndpointingParam from the current fields, so the builder can be
        // changed and used again.
        return new EndpointingParam(this, (byte) 0);        
    }

    /**
     * Sets the ignore duration in milliseconds.
     * <ul>
     * <li>The value should be greater than or equal to zero.</li>
     * </ul>
     * 
     * @param ignoreDuration
     *            The ignore duration in milliseconds.
     */
    public EndpointingParam$Builder setIgnoreDuration(int ignoreDuration)
    {
        // The value is not checked here. build checks that it is greater than or equal to zero.
        this.ignoreDuration = ignoreDuration;
        return this;
    }
    
    /**
     * Sets whether the channel should be reset.
     * 
     * @param resetChannel
     */
    public EndpointingParam$Builder setResetChannel(boolean resetChannel)
    {
        this.resetChannel = resetChannel;
        return this;
    }

    /**
     * Sets the silence duration in milliseconds.
     * <ul>
     * <li>The value should be greater than or equal to zero.</li>
     * </ul>
     * 
     * @param silenceDuration
     *            The silence duration in milliseconds.
     */
    public EndpointingParam$Builder setSilenceDuration(int silenceDuration)
    {
        this.silenceDuration = silenceDuration;
        return this;
    }
}
