package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.provider.ContactsContract;

import com.ixnotec.dragon.toolkit.file.FileManager;

/**
 * Contact names, one word each, spoken as the given, family and suffix name parts joined with
 * spaces.
 */
public class ContactManager extends UriContentManager {
    static final String[] PROJECTION = {"lookup", "display_name", "in_visible_group", "data6", "data3", "data2"};
    /** Only the rows that hold structured names. */
    static final String NAME_SELECTION = "mimetype='vnd.android.cursor.item/name'";

    public ContactManager(String filename, FileManager fileManager, Context context) {
        super(filename, fileManager, ContactsContract.Data.CONTENT_URI, false, false, context);
    }

    protected ContentManager$PlatformFullIterator getPlatformFullIterator() {
        return new ContactManager$1(this, _context, _uri, PROJECTION, NAME_SELECTION);
    }
}
