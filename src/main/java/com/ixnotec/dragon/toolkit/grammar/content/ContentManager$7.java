package com.ixnotec.dragon.toolkit.grammar.content;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs on rebuildQueue: reads the platform content again, up to the manager's limit, then swaps
 * it in on workQueue, saves it and hands it to the word lists.
 */
final class ContentManager$7 implements Runnable
{
    final ContentManager manager;
    final ContentManager$PlatformFullIterator iterator;

    ContentManager$7(ContentManager contentmanager, ContentManager$PlatformFullIterator fulliterator)
    {
        manager = contentmanager;
        iterator = fulliterator;
    }

    @Override
    public final void run()
    {
        final List list = new ArrayList();
        while (iterator.hasNext() && list.size() < manager.limit) {
            Object action = iterator.next();
            if (action != null) {
                list.add(action);
            }
        }
        manager.workQueue.post(new Runnable() {
            @Override
            public void run() {
                // A release in the meantime has cleared the words; the result is dropped then.
                if (manager.words == null) {
                    return;
                }
                String revision;
                synchronized (manager.lock) {
                    manager.words = list;
                    revision = manager.revision;
                }
                ContentManager.writeCache(manager, list, revision);
                ContentManager.notifyContentChanged(manager, list);
                manager.notifyReady();
            }
        });
    }
}
