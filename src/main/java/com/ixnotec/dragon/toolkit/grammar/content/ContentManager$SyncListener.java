package com.ixnotec.dragon.toolkit.grammar.content;

/**
 * Told when a content manager has loaded its content or taken in a change.
 */
public interface ContentManager$SyncListener {
    void onDone(ContentManager manager);
}
