package com.ixnotec.dragon.toolkit.grammar.content;

import java.util.Iterator;

/**
 * Iterates over the word actions of the platform's content.
 */
public interface ContentManager$PlatformFullIterator extends Iterator {
    /** The number of items, or -1 when it is not known. */
    int getSize();
}
