/*
 * Runs the manager's content load on whatever thread executes it, passing on whether the cache is
 * to be cleared.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

final class ContentManager$1 implements Runnable
{
    final ContentManager manager;
    final boolean clearCache;

    ContentManager$1(ContentManager contentmanager, boolean clearCache)
    {
        manager = contentmanager;
        this.clearCache = clearCache;
    }

    @Override
    public final void run()
    {
        ContentManager.loadContent(manager, clearCache);
    }
}
