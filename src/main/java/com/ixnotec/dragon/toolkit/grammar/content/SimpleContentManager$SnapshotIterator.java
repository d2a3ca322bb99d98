/*
 * Iterates over a copy of a word-action list, so edits to the source list do not disturb an
 * iteration already under way; the size is the source's length at creation.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import com.ixnotec.dragon.toolkit.grammar.WordAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class SimpleContentManager$SnapshotIterator implements ContentManager$PlatformFullIterator {
	private final int size;
	private final Iterator iterator;

	SimpleContentManager$SnapshotIterator(List list) {
		this.iterator = new ArrayList(list).iterator();
		this.size = list.size();
	}

	public final int getSize() {
		return this.size;
	}

	public final boolean hasNext() {
		return this.iterator.hasNext();
	}

	public final Object next() {
		return (WordAction) this.iterator.next();
	}

	public final void remove() {
		// Deletes from the private copy only; the source list is unchanged.
		this.iterator.remove();
	}
}
