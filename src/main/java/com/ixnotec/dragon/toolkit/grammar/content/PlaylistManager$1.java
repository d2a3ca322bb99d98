/*
 * Cursor iterator that turns each playlist row's name into an added word with no extra data,
 * skipping rows whose name is null or empty.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;

final class PlaylistManager$1 extends UriContentManager$UriPlatformFullIterator {
	private int nameColumn;

	final PlaylistManager manager;

	PlaylistManager$1(PlaylistManager playlistManager, Context context, Uri uri, String[] projection) {
		super(context, uri, projection);
		this.manager = playlistManager;
	}

	protected final WordAction getNext(Cursor cursor) {
		// Moves forward until it finds a usable row; returning null at the end makes the base
		// iterator close the cursor.
		while (cursor.moveToNext()) {
			String name = cursor.getString(this.nameColumn);
			if (name != null && name.length() == 0) {
				name = null;
			}
			if (name != null) {
				return new WordAction(new Word(name, null), true);
			}
		}
		return null;
	}

	protected final void init(Cursor cursor) {
		// The base class calls this once before any rows are read; a missing column gives index
		// -1.
		this.nameColumn = cursor.getColumnIndex(PlaylistManager.PROJECTION[0]);
	}
}
