/*
 * Runnable that, while holding the owner's lock, promotes a pending accepted word list to the
 * owner's base list, records its checksum and recomputes the modified list against the full list.
 * It then clears the pending accept state and persists the result after releasing the lock.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import org.pcollections.PVector;

import com.ixnotec.dragon.toolkit.util.Logger;

final class PersistentWordList$1 implements Runnable {
	final int checksum;
	final PVector wordList;
	final PersistentWordList owner;

	PersistentWordList$1(PersistentWordList owner, int checksum, PVector wordList) {
		this.owner = owner;
		this.checksum = checksum;
		this.wordList = wordList;
	}

	public final void run() {
		synchronized (this.owner.lock) {
			// If the accepted flag was cleared before this runs, the owner is left untouched and
			// nothing is persisted.
			if (!this.owner.accepted) {
				Logger.error(this.owner, "Accepting unexpectedly interrupted");
				return;
			}
			this.owner.acceptedChecksum = this.checksum;
			this.owner.baseList = this.wordList;
			this.owner.modifiedList = PersistentWordList.computeChanges(this.owner.fullList, this.wordList);
			// The accepted state is now the base state.
			this.owner.accepted = false;
			this.owner.acceptedBaseList = null;
			this.owner.acceptedModifiedList = null;
		}
		// Runs outside the synchronized block, so the lock is not held during persistence; the
		// checksum becomes the result's version.
		PersistentWordList.persistAccepted(this.owner, new AcceptResult(this.wordList, this.checksum, this.owner.contentKey));
	}
}
