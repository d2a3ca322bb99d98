/*
 * Turns the contacts of a StructuredContactManager into a native contact word set. buildWordSet
 * asks the manager for a word list stored under the builder's id plus ".lst". It then reads given,
 * family and middle names from each entry's custom form and adds one contact per entry. The id and
 * file manager come from WordSetBuilder.
 */
package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.data.Data$Dictionary;
import com.ixnotec.dragon.toolkit.edr.internal.jni.WordSet;
import com.ixnotec.dragon.toolkit.edr.internal.jni.WordSetContact;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.grammar.WordList$WordIterator;
import com.ixnotec.dragon.toolkit.grammar.content.StructuredContactManager;

public final class ContactWordSetBuilder extends WordSetBuilder {
    private final StructuredContactManager contactManager;

    public ContactWordSetBuilder(final String id, final StructuredContactManager contactManager,
            final FileManager fileManager) {
        super(id, fileManager);
        this.contactManager = contactManager;
    }

    @Override
    public final WordSet buildWordSet() {
        final WordSetContact wordSet;

        // Without a manager no word set is made and null is returned. With one, an initialized set
        // with options 0 is returned even when the word list is null and nothing is added.
        if (this.contactManager == null) {
            wordSet = null;
        } else {
            wordSet = new WordSetContact();
            wordSet.init(this.getId(), 0);
            final WordList wordList = this.contactManager.createWordList(this.getFileManager(), this.getId() + ".lst", true);

            if (wordList != null) {
                for (final WordList$WordIterator it = wordList.getFullIterator(); it.hasNext();) {
                    final Data$Dictionary customForm = it.next().getWord().getCustomForm();
                    // A key missing from the custom form becomes an empty string, so the display
                    // name still has two separating spaces: fn "Ann", ln "Lee" and no mn give "Ann
                    // Lee ".
                    String fn = "";
                    String ln = "";
                    String mn = "";
                    if (customForm.getString("fn") != null) {
                        fn = customForm.getString("fn").toString();
                    }
                    if (customForm.getString("ln") != null) {
                        ln = customForm.getString("ln").toString();
                    }
                    if (customForm.getString("mn") != null) {
                        mn = customForm.getString("mn").toString();
                    }
                    wordSet.addContact(fn + " " + ln + " " + mn, fn, ln, mn, "");
                }
            }
        }

        return wordSet;
    }
}
