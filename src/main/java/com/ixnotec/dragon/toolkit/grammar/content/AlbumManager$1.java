/*
 * Turns each row of a cursor from the superclass into a WordAction holding that row's value of one
 * column. Empty and null values are skipped. getNext reads the column index that init stores, so
 * init must run on the cursor before getNext.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;

final class AlbumManager$1 extends UriContentManager$UriPlatformFullIterator {
    final AlbumManager manager;
    private int columnIndex;

    AlbumManager$1(AlbumManager manager, Context context, Uri uri, String[] strings) {
        super(context, uri, strings);
        this.manager = manager;
    }

    @Override
    protected final WordAction getNext(Cursor cursor) {
        do {
            if (cursor.moveToNext()) {
                String word = cursor.getString(columnIndex);
                if ((word != null) && (word.length() == 0)) {
                    word = null;
                }
                if (word == null) {
                    continue;
                }
                return new WordAction(new Word(word, null), true);
            }
            return null;
        } while (true);
    }

    @Override
    protected final void init(Cursor cursor) {
        // The index is looked up once per cursor, for the first entry of AlbumManager.b.
        columnIndex = cursor.getColumnIndex(AlbumManager.b[0]);
    }
}
