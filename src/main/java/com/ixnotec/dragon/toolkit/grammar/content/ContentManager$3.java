package com.ixnotec.dragon.toolkit.grammar.content;

import java.lang.ref.WeakReference;

/**
 * Registers a new word list with the manager; a list created after the load is fed at once.
 */
final class ContentManager$3 implements Runnable
{
    final ContentManager manager;
    final PersistentWordList wordList;

    ContentManager$3(ContentManager contentmanager, PersistentWordList list)
    {
        manager = contentmanager;
        wordList = list;
    }

    @Override
    public final void run()
    {
        synchronized (manager.lock) {
            manager.listeners.add(new WeakReference(wordList));
            if (manager.loadComplete) {
                wordList.initialize(manager.words, manager.revision, false);
            }
        }
    }
}
