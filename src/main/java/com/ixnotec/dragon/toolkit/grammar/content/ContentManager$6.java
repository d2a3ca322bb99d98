/*
 * Work-queue task that calls ContentManager.rebuild, which gets a fresh platform iterator and
 * posts the read to the rebuild queue.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

final class ContentManager$6 implements Runnable
{
    final ContentManager manager;
    
    ContentManager$6(ContentManager contentmanager)
    {
        manager = contentmanager;
    }

    @Override
    public final void run()
    {
        ContentManager.rebuild(manager);
    }
}
