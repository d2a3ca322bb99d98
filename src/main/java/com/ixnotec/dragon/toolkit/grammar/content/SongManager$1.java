/*
 * Cursor iterator that yields an added word for each song row whose name is non-empty and whose
 * enabled column is nonzero; all other rows are skipped.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;

final class SongManager$1 extends UriContentManager$UriPlatformFullIterator {
	private int nameColumn;
	private int enabledColumn;

	final SongManager manager;

	SongManager$1(SongManager songManager, Context context, Uri uri, String[] projection) {
		super(context, uri, projection);
		this.manager = songManager;
	}

	protected final WordAction getNext(Cursor cursor) {
		while (cursor.moveToNext()) {
			String name = cursor.getString(this.nameColumn);
			int enabled = cursor.getInt(this.enabledColumn);
			if (name != null && name.length() == 0) {
				name = null;
			}
			// A row needs both a name and a nonzero flag, so a name "x" with flag 0 is skipped.
			if (!(name == null || enabled == 0)) {
				return new WordAction(new Word(name, null), true);
			}
		}
		return null;
	}

	protected final void init(Cursor cursor) {
		// Indices follow the projection order: the name column comes first and the enabled flag
		// second.
		this.nameColumn = cursor.getColumnIndex(SongManager.PROJECTION[0]);
		this.enabledColumn = cursor.getColumnIndex(SongManager.PROJECTION[1]);
	}
}
