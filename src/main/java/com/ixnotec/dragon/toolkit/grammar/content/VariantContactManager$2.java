/*
 * Iterator over the manager's contact-name cursor that expands each usable row into up to three
 * added words: the display name, the given name and the family name. Each word carries its
 * phonetic text and an id whose top two bits mark the variant. Variants wait in pending and are
 * handed out one at a time before the next row is read. seenHashes holds the String hash of each
 * name emitted, so a later name with a seen hash is skipped. The buffered action and the cursor
 * live on the manager and are shared with getPlatformFullIterator, which resets them.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import android.database.Cursor;

import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;

final class VariantContactManager$2 implements ContentManager$PlatformFullIterator {
	final VariantContactManager manager;
	final ArrayList pending;
	final HashSet seenHashes;

	VariantContactManager$2(VariantContactManager manager, ArrayList pending, HashSet seenHashes) {
		this.manager = manager;
		this.pending = pending;
		this.seenHashes = seenHashes;
	}

	private WordAction nextAction(Cursor cursor) {
		WordAction wordAction;
		// Variants left over from the previous row are served first, before the cursor moves.
		VariantContactManager$NameVariant variant = pollVariant();
		if (variant != null) {
			wordAction = new WordAction(new Word(variant.getId(), variant.text, variant.phonetic), true);
		} else {
			try {
				while (cursor.moveToNext()) {
					// The indices for these two columns come from manager.cursor, which is the
					// same cursor that hasNext and next pass in.
					if (cursor.getInt(this.manager.cursor.getColumnIndex("in_visible_group")) != 0 && cursor.getString(this.manager.cursor.getColumnIndex("lookup")) != null) {
						String displayName = cursor.getString(cursor.getColumnIndex("display_name"));
						String givenName = cursor.getString(cursor.getColumnIndex("data2"));
						String familyName = cursor.getString(cursor.getColumnIndex("data3"));
						String phoneticGiven = cursor.getString(cursor.getColumnIndex("data7"));
						String phoneticMiddle = cursor.getString(cursor.getColumnIndex("data8"));
						String phoneticFamily = cursor.getString(cursor.getColumnIndex("data9"));
						// Concatenates family, middle and given phonetic parts with no separator.
						// For example, family "Ito" and given "Ken" give "ItoKen"; if all three
						// parts are blank, the value becomes null.
						String phoneticFull = "";
						if (!(phoneticFamily == null || phoneticFamily.length() == 0)) {
							phoneticFull = phoneticFamily;
						}
						if (!(phoneticMiddle == null || phoneticMiddle.length() == 0)) {
							phoneticFull = phoneticFull + phoneticMiddle;
						}
						if (!(phoneticGiven == null || phoneticGiven.length() == 0)) {
							phoneticFull = phoneticFull + phoneticGiven;
						}
						if (phoneticFull.length() == 0) {
							phoneticFull = null;
						}
						// The queue is already empty here because pollVariant returned null.
						this.pending.clear();
						// The last argument marks the variant in the top two bits of the id.
						if (displayName != null && displayName.length() > 0 && !this.seenHashes.contains(Integer.valueOf(displayName.hashCode()))) {
							this.seenHashes.add(Integer.valueOf(displayName.hashCode()));
							// Deduplication is by hash, so two names with equal hashes collide and
							// the later one is dropped. A given name "Ann" already emitted for an
							// earlier contact is likewise skipped.
							this.pending.add(new VariantContactManager$NameVariant(this.manager, displayName, (phoneticFull == null || phoneticFull.length() <= 0) ? null : phoneticFull, 1073741824));
						}
						if (givenName != null && givenName.length() > 0 && !this.seenHashes.contains(Integer.valueOf(givenName.hashCode()))) {
							this.seenHashes.add(Integer.valueOf(givenName.hashCode()));
							// Integer.MIN_VALUE sets only the top bit, 1073741824 only the bit
							// below it, and -1073741824 both bits.
							this.pending.add(new VariantContactManager$NameVariant(this.manager, givenName, (phoneticGiven == null || phoneticGiven.length() <= 0) ? null : phoneticGiven, Integer.MIN_VALUE));
						}
						if (familyName != null && familyName.length() > 0 && !this.seenHashes.contains(Integer.valueOf(familyName.hashCode()))) {
							this.seenHashes.add(Integer.valueOf(familyName.hashCode()));
							this.pending.add(new VariantContactManager$NameVariant(this.manager, familyName, (phoneticFamily == null || phoneticFamily.length() <= 0) ? null : phoneticFamily, -1073741824));
						}
						// If all three names were empty or already seen, the loop moves on to the
						// next row.
						variant = pollVariant();
						if (variant != null) {
							return new WordAction(new Word(variant.getId(), variant.text, variant.phonetic), true);
						}
					}
				}
			} catch (RuntimeException e) {
				// After logging, iteration ends with null and the cursor is closed by the caller.
				Logger.error(this.manager, "Failed to read contact row", e);
			}
			wordAction = null;
		}
		return wordAction;
	}

	private VariantContactManager$NameVariant pollVariant() {
		return this.pending.isEmpty() ? null : (VariantContactManager$NameVariant) this.pending.remove(0);
	}

	public final int getSize() {
		// Returns -1 because the count is unknown in advance: each row expands to between zero and
		// three words.
		return -1;
	}

	public final boolean hasNext() {
		// The buffered action is held on the manager rather than in this iterator.
		if (this.manager.pendingAction != null) {
			return true;
		}
		this.manager.pendingAction = this.manager.cursor == null ? null : nextAction(this.manager.cursor);
		if (this.manager.pendingAction == null && this.manager.cursor != null) {
			this.manager.cursor.close();
			this.manager.cursor = null;
		}
		return this.manager.pendingAction != null;
	}

	public final Object next() {
		WordAction wordAction = null;
		if (this.manager.pendingAction != null) {
			wordAction = this.manager.pendingAction;
			this.manager.pendingAction = null;
		} else {
			if (this.manager.cursor != null) {
				wordAction = nextAction(this.manager.cursor);
			}
			if (wordAction == null && this.manager.cursor != null) {
				this.manager.cursor.close();
				this.manager.cursor = null;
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
