/*
 * Release task run on the work queue: drops listeners, saves the current words and revision to the
 * cache, then stops both queues.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

final class ContentManager$2 implements Runnable
{
    final ContentManager manager;
    
    ContentManager$2(ContentManager contentmanager)
    {
        manager = contentmanager;
    }

    @Override
    public final void run()
    {
        manager.listeners.clear();
        
        // The cache must be written before words is set to null.
        ContentManager.writeCache(manager, manager.words, manager.revision);
        
        manager.words = null;

        manager.rebuildQueue.stop();
        manager.workQueue.stop();
    }
}
