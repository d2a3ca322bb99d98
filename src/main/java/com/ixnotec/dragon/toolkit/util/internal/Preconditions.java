/*
 * Argument and state checks that throw at once with a message naming the failing value. Most
 * argument checks lead to checkArgument(name, requirement, condition), which builds "name must be
 * requirement", and the state checks put the owner's class name in front of the message.
 */
package com.ixnotec.dragon.toolkit.util.internal;

/**
 * Argument and state checks. A null where a value is required throws NullPointerException from
 * checkNotNull; the other argument checks throw IllegalArgumentException and the state checks
 * IllegalStateException.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static void checkNotNull(String name, Object value) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }

    public static void checkNotEmpty(String name, String value) {
        checkNotNull(name, value);
        if (value.length() == 0) {
            throw new IllegalArgumentException(name + " must not be empty");
        }
    }

    /**
     * Returns on the first non-null value; called with no values at all, it throws.
     */
    public static void checkAnyNotNull(String names, Object... values) {
        for (Object value : values) {
            if (value != null) {
                return;
            }
        }
        throw new IllegalArgumentException("At least one of " + names + " must not be null");
    }

    public static void checkEitherArgument(String names, Object first, Object second) {
        checkAnyNotNull(names, first, second);
    }

    /**
     * A null here gives IllegalArgumentException "name must be not null", not the
     * NullPointerException of checkNotNull.
     */
    public static void checkArgument(String name, Object value) {
        checkArgument(name, "not null", value != null);
    }

    /**
     * For example, checkArgument("speed", "positive", false) throws "speed must be positive".
     */
    public static void checkArgument(String name, String requirement, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(name + " must be " + requirement);
        }
    }

    public static void checkArgumentCondition(String name, String requirement, boolean condition) {
        checkArgument(name, requirement, condition);
    }

    /**
     * Despite its general name, this throws IllegalArgumentException, like the other argument
     * checks.
     */
    public static void check(String name, String requirement, boolean condition) {
        checkArgument(name, requirement, condition);
    }

    /**
     * Null and "" both throw IllegalArgumentException here, while checkNotEmpty throws
     * NullPointerException for null.
     */
    public static void checkStringArgument(String name, String value) {
        checkArgument(name, "a non-empty string", value != null && value.length() > 0);
    }

    public static void checkState(Object owner, boolean condition) {
        checkState(owner, condition, "Invalid state");
    }

    public static void checkState(Object owner, boolean condition, String message) {
        if (!condition) {
            // A null owner leaves the name empty, and lastIndexOf then gives -1, so the message
            // starts with ": ".
            String name = owner == null ? "" : owner.getClass().getName();
            throw new IllegalStateException(name.substring(name.lastIndexOf('.') + 1) + ": " + message);
        }
    }
}
