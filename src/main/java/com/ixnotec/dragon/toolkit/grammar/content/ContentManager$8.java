/*
 * Posted through the handler by notifyListeners; marks initialization done and calls the init
 * listener at most once.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

final class ContentManager$8 implements Runnable
{
    final ContentManager manager;
    
    ContentManager$8(ContentManager contentmanager)
    {
        manager = contentmanager;
    }

    @Override
    public final void run()
    {       
        manager.initDone = true;
        
        if (manager.initListener != null) {
            manager.initListener.onDone(manager);
            // Cleared so a later run does not call it again; from now on setInitListener answers
            // at once because initDone is true.
            manager.initListener = null;
        }
    }
}
