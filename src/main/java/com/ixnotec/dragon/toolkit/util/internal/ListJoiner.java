package com.ixnotec.dragon.toolkit.util.internal;

import java.util.List;

/**
 * Joins texts with separators and skips nulls.
 */
public final class ListJoiner {
    private ListJoiner() {
    }

    /**
     * Joins two texts with a space; a null side gives the other one.
     */
    public static String join(String first, String second) {
        if (first == null) {
            return second;
        }
        return second == null ? first : first + " " + second;
    }

    /**
     * Joins the elements' toString() with the separator, skipping null elements.
     */
    public static String join(List items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            if (item != null) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(item);
            }
        }
        return sb.toString();
    }

    /**
     * Trims the text and turns every run of whitespace into one space.
     */
    public static String normalize(String text) {
        return text == null ? null : text.trim().replaceAll("\\s+", " ");
    }
}
