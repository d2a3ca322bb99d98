/*
 * Reads the platform iterator on the rebuild queue into a new list, feeding each item to the
 * progress list as well, then posts the finished list to the work queue for publishing.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.util.internal.IncrementalList;

import java.util.ArrayList;
import java.util.List;

final class ContentManager$4 implements Runnable
{
    final ContentManager manager;
    final ContentManager$PlatformFullIterator iterator;
    final IncrementalList progress;
    final List previousWords;
    
    ContentManager$4(ContentManager contentmanager, ContentManager$PlatformFullIterator fulliterator, IncrementalList progresslist, List list)
    {
        manager = contentmanager;
        iterator = fulliterator;
        progress = progresslist;
        previousWords = list;
    }

    @Override
    public final void run()
    {
        int index;
        boolean hasNext;
        List list = new ArrayList();
        index = 0;
        do {
            // next is called before hasNext, so the iterator must hold at least one item;
            // loadContent posts this task only when hasNext is true.
            WordAction action = (WordAction) iterator.next();
            hasNext = iterator.hasNext();
            // Reading stops when the iterator runs out or once manager.limit items have been read.
            // Later items are cut off.
            if (hasNext && index + 1 < manager.limit) {
                hasNext = true;
            } else {
                hasNext = false;
            }
            // The second argument is true only for the last item that will be read.
            progress.append(action, !hasNext);
            list.add(action);
            index++;
        } while (hasNext);
        
        manager.workQueue.post(new ContentManager$4$1(this, list));
    }
}
