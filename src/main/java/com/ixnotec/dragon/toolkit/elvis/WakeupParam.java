/*
 * Holds wakeup phrases, a penalty and a command start bailout duration in milliseconds, set
 * through the nested Builder. build() rejects a negative duration. The constructor copies the
 * phrase list, so later changes to the builder's list do not reach a built object.
 */
package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * The phrases that wake the recognizer, their penalty, and how long after a wakeup phrase a
 * command may start.
 */
public class WakeupParam {
    final List phrases;
    final int penalty;
    final int commandStartBailoutDuration;

    private WakeupParam(Builder builder) {
        this.phrases = new ArrayList(builder.phrases);
        this.penalty = builder.penalty;
        this.commandStartBailoutDuration = builder.commandStartBailoutDuration;
    }

    public static class Builder {
        final List phrases;
        /**
         * The penalty and the duration stay 0 when their setters are not called.
         */
        int penalty;
        int commandStartBailoutDuration;

        public Builder(List phrases) {
            Preconditions.checkNotNull("phrases", phrases);
            // The list is kept as given here; it is copied only when build() creates the
            // WakeupParam.
            this.phrases = phrases;
        }

        public Builder setPenalty(int penalty) {
            this.penalty = penalty;
            return this;
        }

        public Builder setCommandStartBailoutDuration(int durationMs) {
            this.commandStartBailoutDuration = durationMs;
            return this;
        }

        public WakeupParam build() {
            Preconditions.checkArgument("commandStartBailoutDuration", ">= 0", this.commandStartBailoutDuration >= 0);
            return new WakeupParam(this);
        }
    }
}
