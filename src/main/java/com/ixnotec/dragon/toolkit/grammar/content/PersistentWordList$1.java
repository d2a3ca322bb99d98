package com.ixnotec.dragon.toolkit.grammar.content;

import lib.persistent.PersistentCollection;

import com.ixnotec.dragon.toolkit.util.Logger;

/**
 * Completes an accept. Under owner.lock it installs the new base list and checksum, then reports
 * the result after the lock is released.
 */
final class PersistentWordList$1 implements Runnable {
	final int checksum;
	final PersistentCollection wordList;
	final PersistentWordList owner;

	PersistentWordList$1(PersistentWordList owner, int checksum, PersistentCollection wordList) {
		this.owner = owner;
		this.checksum = checksum;
		this.wordList = wordList;
	}

	public final void run() {
		synchronized (this.owner.lock) {
			// If the accepted flag is false when this runs, nothing is installed and no result is
			// reported.
			if (!this.owner.accepted) {
				Logger.error(this.owner, "Accepting unexpectedly interrupted");
				return;
			}
			this.owner.acceptedChecksum = this.checksum;
			this.owner.baseList = this.wordList;
			// modifiedList is recomputed from fullList against the newly accepted base list.
			this.owner.modifiedList = PersistentWordList.computeChanges(this.owner.fullList, this.wordList);
			PersistentWordList.access$3900(this.owner);
			PersistentWordList.access$4000(this.owner);
			PersistentWordList.access$4100(this.owner);
		}
		PersistentWordList.access$3600(this.owner, new AcceptResult(this.wordList, this.checksum, this.owner.contentKey));
	}
}
