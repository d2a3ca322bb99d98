/*
 * Content manager over the contacts Data table. The superclass is bound to its URI, and the full
 * iterator queries ten columns, filtered by ContactManager.NAME_SELECTION, through
 * StructuredContactManager$1.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.provider.ContactsContract;

import com.ixnotec.dragon.toolkit.file.FileManager;

/**
 * Contacts, one word each with the written and phonetic name parts.
 */
public class StructuredContactManager extends UriContentManager {
    /**
     * In the platform's structured-name row layout, data2, data5 and data3 are the given, middle
     * and family names, and data7, data8 and data9 are their phonetic forms.
     */
    static final String[] PROJECTION = {"lookup", "display_name", "in_visible_group", "_id", "data2", "data5", "data3", "data7", "data8", "data9"};

    public StructuredContactManager(String filename, FileManager fileManager, Context context) {
        super(filename, fileManager, ContactsContract.Data.CONTENT_URI, false, false, context);
    }

    protected ContentManager$PlatformFullIterator getPlatformFullIterator() {
        return new StructuredContactManager$1(this, _context, _uri, PROJECTION, ContactManager.NAME_SELECTION);
    }
}
