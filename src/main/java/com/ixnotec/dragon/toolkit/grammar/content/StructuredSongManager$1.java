/*
 * Cursor iterator that yields an added word keyed by the row id for each song row with a non-empty
 * title and a nonzero enabled flag. The word's dictionary always holds the title, and holds the
 * album and the artist only when they are non-empty.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ixnotec.dragon.toolkit.data.Data$Dictionary;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;

final class StructuredSongManager$1 extends UriContentManager$UriPlatformFullIterator {
	private int idColumn;
	private int titleColumn;
	private int enabledColumn;
	private int artistColumn;
	private int albumColumn;

	final StructuredSongManager manager;

	StructuredSongManager$1(StructuredSongManager structuredSongManager, Context context, Uri uri, String[] projection) {
		super(context, uri, projection);
		this.manager = structuredSongManager;
	}

	protected final WordAction getNext(Cursor cursor) {
		while (cursor.moveToNext()) {
			// All five columns are read before the row is filtered, so a skipped row still costs
			// these reads.
			int id = cursor.getInt(this.idColumn);
			String title = cursor.getString(this.titleColumn);
			int enabled = cursor.getInt(this.enabledColumn);
			String artist = cursor.getString(this.artistColumn);
			String album = cursor.getString(this.albumColumn);
			if (title != null && title.length() == 0) {
				title = null;
			}
			// For example, title "" with flag 1 is skipped, while title "T" with flag 1, a null
			// album and artist "A" gives the dictionary {s: T, ar: A}.
			if (!(title == null || enabled == 0)) {
				Data$Dictionary dictionary = new Data$Dictionary();
				dictionary.put("s", title);
				if (!(album == null || album.length() <= 0)) {
					dictionary.put("al", album);
				}
				if (!(artist == null || artist.length() <= 0)) {
					dictionary.put("ar", artist);
				}
				return new WordAction(new Word(id, dictionary), true);
			}
		}
		return null;
	}

	protected final void init(Cursor cursor) {
		// Indices follow the projection order: id, title, enabled flag, artist, album.
		this.idColumn = cursor.getColumnIndex(StructuredSongManager.PROJECTION[0]);
		this.titleColumn = cursor.getColumnIndex(StructuredSongManager.PROJECTION[1]);
		this.enabledColumn = cursor.getColumnIndex(StructuredSongManager.PROJECTION[2]);
		this.artistColumn = cursor.getColumnIndex(StructuredSongManager.PROJECTION[3]);
		this.albumColumn = cursor.getColumnIndex(StructuredSongManager.PROJECTION[4]);
	}
}
