/*
 * Base for iterators that read word actions from a content-provider query. The constructor runs
 * the query, lets the subclass resolve column indices in init, records the row count and leaves
 * the cursor before the first row. Subclasses supply getNext, which advances the cursor and
 * returns null once no usable row remains. hasNext buffers one action in pending for next to
 * return, and the cursor is closed and dropped as soon as getNext yields null.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.util.Logger;

public abstract class UriContentManager$UriPlatformFullIterator implements ContentManager$PlatformFullIterator {
	private final int size;
	private Cursor cursor;
	private WordAction pending = null;

	protected abstract WordAction getNext(Cursor cursor);

	protected abstract void init(Cursor cursor);

	protected UriContentManager$UriPlatformFullIterator(Context context, Uri uri, String[] projection) {
		try {
			this.cursor = context.getContentResolver().query(uri, projection, null, null, null);
		} catch (Exception e) {
			// A failed query is only logged and leaves the cursor null, so the iterator reports
			// size 0 and has no elements.
			Logger.error(this, "Error getting cursor for URI " + uri.toString());
		}
		// The size is the raw row count, which can exceed the number of actions because subclasses
		// skip rows.
		this.size = prepareCursor();
	}

	protected UriContentManager$UriPlatformFullIterator(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		try {
			this.cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
		} catch (Exception e) {
			Logger.error(this, "Error getting cursor for URI " + uri.toString());
		}
		this.size = prepareCursor();
	}

	protected UriContentManager$UriPlatformFullIterator(Cursor cursor) {
		this.cursor = cursor;
		this.size = prepareCursor();
	}

	// Returns the row count and positions the cursor before its first row; an empty cursor is closed.
	private int prepareCursor() {
		int i = 0;
		if (this.cursor != null) {
			// Runs before the cursor moves, so the column indices are ready before getNext reads
			// any row.
			init(this.cursor);
			i = this.cursor.getCount();
			if (!this.cursor.moveToFirst()) {
				this.cursor.close();
				this.cursor = null;
			} else if (!this.cursor.moveToPrevious()) {
				return i;
			}
		}
		return i;
	}

	public final int getSize() {
		return this.size;
	}

	public final boolean hasNext() {
		if (this.pending != null) {
			return true;
		}
		// Reading ahead can consume several skipped rows; the action found stays buffered until
		// next takes it.
		this.pending = this.cursor == null ? null : getNext(this.cursor);
		if (this.pending == null && this.cursor != null) {
			this.cursor.close();
			this.cursor = null;
		}
		return this.pending != null;
	}

	public final WordAction next() {
		WordAction wordAction;
		if (this.pending != null) {
			wordAction = this.pending;
			this.pending = null;
		} else {
			// Without a prior hasNext this reads directly, and at the end it returns null instead
			// of throwing NoSuchElementException.
			wordAction = this.cursor == null ? null : getNext(this.cursor);
			if (wordAction == null && this.cursor != null) {
				this.cursor.close();
				this.cursor = null;
			}
		}
		return wordAction;
	}

	/**
	 * Removal is not supported and does nothing.
	 */
	public final void remove() {
	}
}
