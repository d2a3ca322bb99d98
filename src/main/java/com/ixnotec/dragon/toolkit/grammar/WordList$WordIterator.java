package com.ixnotec.dragon.toolkit.grammar;

import java.util.Iterator;

/**
 * Iterates over the word actions of a word list. acceptChanges() makes the state reached by the
 * actions read the list's new base, discardChanges() keeps the old one; either ends the iterator.
 */
public interface WordList$WordIterator extends Iterator {
    @Override
    WordAction next();

    void acceptChanges();

    void discardChanges();

    /** The checksum of the words the actions read so far lead to. */
    int getChecksum();

    /** How many actions the iterator holds. */
    int getCount();
}
