/*
 * Runs on the work queue after a rebuild read finishes and publishes the rebuilt list, but only if
 * the manager still holds the list that existed when the read started.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.List;

final class ContentManager$4$1 implements Runnable
{
    final ContentManager$4 outer;
    final List rebuiltWords;
    
    ContentManager$4$1(ContentManager$4 task, List list)
    {
        outer = task;
        rebuiltWords = list;
    }

    @Override
    public final void run()
    {
        // Reference comparison: if words has been replaced, for example set to null by release,
        // the rebuilt list is dropped.
        if (outer.manager.words != outer.previousWords) {
            Logger.warn(outer.manager, "Rebuild finished, but appears to have been aborted");
            return;
        }
        
        String revision = null;
        
        // The revision is read and the list is swapped under the same lock, so the pair stays
        // consistent; the revision itself stays unchanged.
        synchronized (outer.manager.lock) {
            revision = outer.manager.revision;
            outer.manager.words = rebuiltWords;
        }

        ContentManager.writeCache(outer.manager, rebuiltWords, revision);
        
        outer.manager.notifyListeners(outer.manager.words, revision, false);
    }
}
