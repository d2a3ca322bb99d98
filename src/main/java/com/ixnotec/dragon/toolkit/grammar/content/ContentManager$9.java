/*
 * Runnable that tells the manager's update listener, when one is set, that the manager is done,
 * reading the listener only when it runs.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

final class ContentManager$9 implements Runnable
{
    final ContentManager manager;

    ContentManager$9(ContentManager contentmanager)
    {
        manager = contentmanager;
    }

    @Override
    public final void run()
    {
        if (manager.updateListener != null) {
            manager.updateListener.onDone(manager);
        }
    }
}
