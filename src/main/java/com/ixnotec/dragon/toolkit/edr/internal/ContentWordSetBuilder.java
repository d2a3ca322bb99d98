/*
 * Fills a default native word set from a ContentManager's word list, one item per entry's surface
 * form. The list is requested under the builder's id with ".lst" appended and the flag false,
 * where the contact builder passes true.
 */
package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.internal.jni.WordSet;
import com.ixnotec.dragon.toolkit.edr.internal.jni.WordSetDefault;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.grammar.WordList$WordIterator;
import com.ixnotec.dragon.toolkit.grammar.content.ContentManager;

public final class ContentWordSetBuilder extends WordSetBuilder {
    private final ContentManager contentManager;

    public ContentWordSetBuilder(final String id, final ContentManager contentManager,
            final FileManager fileManager) {
        super(id, fileManager);
        this.contentManager = contentManager;
    }

    @Override
    public final WordSet buildWordSet() {
        final WordSetDefault wordSet;

        // A null manager yields null, and a null word list yields an initialized but empty set
        // with options 0.
        if (this.contentManager == null) {
            wordSet = null;
        } else {
            wordSet = new WordSetDefault();
            wordSet.init(this.getId(), 0);
            final WordList wordList = this.contentManager.createWordList(this.getFileManager(), this.getId() + ".lst", false);

            if (wordList != null) {
                for (final WordList$WordIterator it = wordList.getFullIterator(); it.hasNext();) {
                    wordSet.addItem(it.next().getWord().getSurfaceForm());
                }
            }
        }

        return wordSet;
    }
}
