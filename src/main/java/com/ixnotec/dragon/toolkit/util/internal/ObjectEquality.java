package com.ixnotec.dragon.toolkit.util.internal;

/**
 * Null-safe equality: two nulls are equal, a null and a value are not.
 */
public final class ObjectEquality {
    private ObjectEquality() {
    }

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
