package com.ixnotec.dragon.toolkit.elvis;

/**
 * Holds the int wakeup status values stored in ElvisResult. NO_COMMAND is the value used when the
 * JSON has no wakeup data.
 */
public class ElvisResult$WakeupStatus
{
    /** The possible wakeup statuses available. Use these constants for 
     * options in the methods that accept this value.
     */        
    public static final int MAYBE_COMMAND = 0;
    public static final int NO_COMMAND = 1;
    public static final int COMMAND_STARTED = 2;
    public static final int COMMAND_ENDED = 3;
    
    final ElvisResult result;

    public ElvisResult$WakeupStatus(ElvisResult result)
    {
        this.result = result;
    }

}
