/*
 * Pair of strings compared without regard to case, usable as a hash key.
 */
package com.yo.voicetranslate.activity;

public class StringPair {
    String first;
    String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object object) {
        boolean sameSame = false;

        if (object != this) {
            if ((object instanceof StringPair)) {
                StringPair that = (StringPair) object;

                // Both fields of this pair must be non-null, so a pair holding a null equals only
                // itself.
                if (this.first != null && this.first.equalsIgnoreCase(that.first)
                        && this.second != null && this.second.equalsIgnoreCase(that.second)) {
                    sameSame = true;
                }
            }
        } else
            sameSame = true;

        return sameSame;
    }

    @Override
    public int hashCode() {
        // Summing makes swapped pairs hash alike: (a, b) and (b, a) get the same hash even though
        // they are not equal.
        return caseInsensitiveHash(this.first) + caseInsensitiveHash(this.second);
    }

    private static int caseInsensitiveHash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            // Folding each char through upper and then lower case matches equalsIgnoreCase; for
            // "Ab", h goes to 97, then 31*97+98 = 3105.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }
}
