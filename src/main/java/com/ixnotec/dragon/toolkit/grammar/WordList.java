package com.ixnotec.dragon.toolkit.grammar;

/**
 * Provides access to saved user-context data, as well as an iterator for computing the
 * wordlist checksum.
 */
public abstract class WordList {

    /**
     * Gets an iterator for all user-context words.
     */
    public abstract WordList$WordIterator getFullIterator();

    /**
     * Gets a WordIterator over modified list.
     * 
     * @return An iterator over new/deleted words since the last time modified words
     *         were extracted.
     */
    public abstract WordList$WordIterator getModifiedIterator();

    /**
     * Indicates that a full update of the user-context is required. Applications should
     * call this method to determine whether a full update is needed.
     * 
     * @return true if a full update is required.
     */
    public abstract boolean fullUpdateRequired();

    /**
     * Indicates that a full update of the user-context is required. Applications should
     * call this method to determine whether a full update is needed.
     * 
     * @param enableTransition true if transition logic is enabled.
     * @return true if a full update is required.
     */
    public boolean fullUpdateRequired(boolean enableTransition) {
        // By default the flag is ignored and the answer is the same as fullUpdateRequired();
        // subclasses may override this to take it into account.
        return fullUpdateRequired();
    }

    /**
     * Gets the checksum of the current user-context.
     * 
     * @return the checksum of the current user-context.
     */
    public abstract int getAcceptedChecksum();
}
