/*
 * Content manager whose words are held in memory as a list of added word actions, filled at
 * construction and edited through the add, remove and clear methods. While watching is on, each
 * edit reports an update at once. Otherwise the edit only sets a pending flag, which is flushed
 * when watching starts again. Full iterations read a snapshot of the list.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;

import java.util.ArrayList;
import java.util.Collection;

public class SimpleContentManager extends ContentManager {
	private final ArrayList words;
	private boolean watching;
	private boolean updatePending;

	public SimpleContentManager(String filename, FileManager fileManager, boolean initFlag, boolean filenameIsRawResource, Context context, Word... wordArr) {
		super(filename, fileManager, filenameIsRawResource, context);
		this.words = new ArrayList(wordArr.length);
		for (Word wordAction : wordArr) {
			// Every Word is stored wrapped as an added action, the same form the removal methods
			// build to match entries.
			this.words.add(new WordAction(wordAction, true));
		}
		initialize(initFlag);
	}

	// Reports the change now while watching, otherwise remembers it for later.
	private void notifyChange() {
		if (this.watching) {
			this.updatePending = false;
			onContentUpdate();
			return;
		}
		this.updatePending = true;
	}

	public void addContent(Collection collection) {
		// Grows the backing array once for the whole batch instead of once per word.
		this.words.ensureCapacity(this.words.size() + collection.size());
		for (Word wordAction : (Collection<Word>) collection) {
			this.words.add(new WordAction(wordAction, true));
		}
		notifyChange();
	}

	public void addContent(Word... wordArr) {
		this.words.ensureCapacity(this.words.size() + wordArr.length);
		for (Word wordAction : wordArr) {
			this.words.add(new WordAction(wordAction, true));
		}
		notifyChange();
	}

	public void clearContent() {
		this.words.clear();
		notifyChange();
	}

	protected ContentManager$PlatformFullIterator getPlatformFullIterator() {
		return new SimpleContentManager$SnapshotIterator(this.words);
	}

	public void removeContent(Collection collection) {
		for (Word wordAction : (Collection<Word>) collection) {
			// Relies on WordAction equality, and ArrayList.remove drops only the first match, so a
			// word added twice needs two removals.
			this.words.remove(new WordAction(wordAction, true));
		}
		notifyChange();
	}

	public void removeContent(Word... wordArr) {
		for (Word wordAction : wordArr) {
			this.words.remove(new WordAction(wordAction, true));
		}
		notifyChange();
	}

	protected void stopWatchingForContentUpdates(Context context) {
		// Only clears the flag; edits made after this set updatePending and are not reported.
		this.watching = false;
	}

	protected void watchForContentUpdates(Context context) {
		this.watching = true;
		// A single notification covers any number of edits made while not watching.
		if (this.updatePending) {
			notifyChange();
		}
	}
}
