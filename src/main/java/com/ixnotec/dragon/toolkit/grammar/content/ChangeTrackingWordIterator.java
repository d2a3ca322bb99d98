/*
 * Replays a list of word actions against a persistent vector that starts as the base list, while
 * keeping a running checksum equal to the sum of the hash codes of the words it holds. Each call
 * to next applies one action, so the iteration itself builds the new list. Exactly one call to
 * acceptChanges or discardChanges must end the iteration, and the done flag rejects a second one.
 * That call passes the original list, the result or null, and the checksum back to
 * PersistentWordList.acceptChanges.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import org.pcollections.PVector;

import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.grammar.WordList$WordIterator;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.Iterator;
import java.util.List;

final class ChangeTrackingWordIterator implements WordList$WordIterator {
	final PersistentWordList owner;
	private final Iterator iterator;
	private final PVector originalList;
	private final List words;
	private final int count;
	private PVector currentList;
	private int changeCount;
	private int checksum;
	private boolean done;

	ChangeTrackingWordIterator(PersistentWordList owner, PVector baseList, List list) {
		this.owner = owner;
		this.words = list;
		this.originalList = baseList;
		this.currentList = baseList;
		this.changeCount = 0;
		this.iterator = list.iterator();
		this.count = list.size();
		// The checksum starts as the base's, so after the actions it covers all the words.
		for (Object action : baseList) {
			this.checksum += ((WordAction) action).getWord().hashCode();
		}
	}

	private void finish(boolean keepChanges) {
		Preconditions.checkState(this, !this.done);
		this.done = true;
		// Null goes in place of the new list whenever changes are not kept; the checksum is passed
		// in both cases.
		PersistentWordList.acceptChanges(this.owner, this, this.originalList, keepChanges ? this.currentList : null, getChecksum());
	}

	public final void acceptChanges() {
		// changeCount counts the actions consumed by next, not the net edits, so even one removal
		// of an absent word makes the current list be kept.
		finish(this.changeCount > 0);
	}

	public final void discardChanges() {
		finish(false);
	}

	public final int getChecksum() {
		return this.checksum;
	}

	public final int getCount() {
		// The size of the action list at construction, not the number of words in the resulting
		// list.
		return this.count;
	}

	public final boolean hasNext() {
		return this.iterator.hasNext();
	}

	public final WordAction next() {
		WordAction wordAction = (WordAction) this.iterator.next();
		this.changeCount++;
		if (wordAction.isAdded()) {
			// The sum is int arithmetic and wraps on overflow, which is harmless because only
			// equality of sums matters.
			this.checksum += wordAction.getWord().hashCode();
			this.currentList = this.currentList.plus(wordAction);
		} else {
			// Stored entries are always added actions, so a removal is matched by building the
			// added form of the same word. The hash is subtracted only if that entry exists. For
			// example, with base {a} and actions +b then -c, the list ends as {a, b} and the
			// checksum is h(a)+h(b).
			WordAction action = new WordAction(wordAction.getWord(), true);
			if (this.currentList.contains(action)) {
				this.currentList = this.currentList.minus(action);
				this.checksum -= wordAction.getWord().hashCode();
			}
		}
		return wordAction;
	}

	public final void remove() {
	}
}
