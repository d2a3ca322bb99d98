/*
 * Reads contact rows from a cursor opened with a projection and a selection string. init resolves
 * all six column indexes from ContactManager.PROJECTION once per cursor, and getNext uses them to
 * skip rows and build one WordAction per accepted row. A null return from getNext means the rows
 * are used up or a read failed.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.util.Logger;

/**
 * Full iterator over cursor rows. It yields the value of the word column, paired with the name
 * parts joined with spaces.
 */
final class ContactManager$1 extends UriContentManager$UriPlatformFullIterator {
    final ContactManager manager;
    /**
     * Column indexes set by init; they stay 0 until init runs.
     */
    private int flagColumn;
    private int keyColumn;
    private int wordColumn;
    private int suffixColumn;
    private int familyColumn;
    private int givenColumn;

    ContactManager$1(ContactManager manager, Context context, Uri uri, String[] strings, String string) {
        super(context, uri, strings, string, null, null);
        this.manager = manager;
    }
    
    @Override
    protected final WordAction getNext(Cursor cursor) {
        try {
            while (cursor.moveToNext()) {
                // A row is used only when this integer column is non-zero.
                if (cursor.getInt(this.flagColumn) != 0) {
                    String key = cursor.getString(this.keyColumn);
                    String word1 = cursor.getString(this.wordColumn);
                    // A row is also skipped when its word is null, empty or the single NUL
                    // character, or when its key is null. The key is read only for this null
                    // check.
                    if ((word1 == null) || (word1.length() == 0) || (key == null) || (word1.equals("\0"))) {
                        continue;
                    }
                    String suffix = cursor.getString(this.suffixColumn);
                    String family = cursor.getString(this.familyColumn);
                    String given = cursor.getString(this.givenColumn);
                    // The non-empty parts are joined with a space. For example, given "Ann" and
                    // family "Lee" with no suffix give "Ann Lee". If every part is empty, the result
                    // is null.
                    String result = "";
                    if ((given != null) && (given.length() != 0)) {
                        result += given;
                    }
                    if ((family != null) && (family.length() != 0)) {
                        result += (result.length() != 0 ? " " : "") + family;
                    }
                    if ((suffix != null) && (suffix.length() != 0)) {
                        result += (result.length() != 0 ? " " : "") + suffix;
                    }
                    if (result.length() == 0) {
                        result = null;
                    }
                    // The Word pairs the raw word with the joined name, which may be null.
                    return new WordAction(new Word(word1, result), true);
                }
            }
        } catch (RuntimeException exception) {
            // A cursor error is logged and ends the iteration.
            Logger.error(this.manager, "Failed to read contact row", exception);
        }
        return null;
    }

    @Override
    protected final void init(Cursor cursor) {
        // Positions 0 to 5 of PROJECTION map to key, word, flag, suffix, family and given, in that
        // order; changing the order of PROJECTION changes which value lands in which field.
        this.keyColumn = cursor.getColumnIndex(ContactManager.PROJECTION[0]);
        this.wordColumn = cursor.getColumnIndex(ContactManager.PROJECTION[1]);
        this.flagColumn = cursor.getColumnIndex(ContactManager.PROJECTION[2]);
        this.suffixColumn = cursor.getColumnIndex(ContactManager.PROJECTION[3]);
        this.familyColumn = cursor.getColumnIndex(ContactManager.PROJECTION[4]);
        this.givenColumn = cursor.getColumnIndex(ContactManager.PROJECTION[5]);
    }
}
