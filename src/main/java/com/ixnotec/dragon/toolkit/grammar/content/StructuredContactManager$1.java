/*
 * Cursor iterator over contact name rows. For each visible row that has a lookup key and a
 * non-empty display name, it yields an added word keyed by the row id, carrying a dictionary of
 * name parts. Blank phonetic fields fall back to the plain name part, and only non-empty values
 * are stored. Column indices are resolved once in init from the projection order. A runtime
 * exception while reading ends the iteration, because getNext then returns null.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ixnotec.dragon.toolkit.data.Data$Dictionary;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.util.Logger;

final class StructuredContactManager$1 extends UriContentManager$UriPlatformFullIterator {
	private int visibleColumn;
	private int lookupColumn;
	private int idColumn;
	private int displayNameColumn;
	private int firstNameColumn;
	private int middleNameColumn;
	private int lastNameColumn;
	private int firstNamePhoneticColumn;
	private int middleNamePhoneticColumn;
	private int lastNamePhoneticColumn;

	final StructuredContactManager manager;

	StructuredContactManager$1(StructuredContactManager structuredContactManager, Context context, Uri uri, String[] projection, String selection) {
		// Passes the selection with no selection arguments and no sort order.
		super(context, uri, projection, selection, null, null);
		this.manager = structuredContactManager;
	}

	protected final WordAction getNext(Cursor cursor) {
		try {
			while (cursor.moveToNext()) {
				if (cursor.getInt(this.visibleColumn) != 0) {
					String lookup = cursor.getString(this.lookupColumn);
					String displayName = cursor.getString(this.displayNameColumn);
					// Rows without a lookup key or display name are skipped; the display name
					// itself is not copied into the dictionary.
					if (!(displayName == null || displayName.length() == 0 || lookup == null)) {
						Data$Dictionary dictionary = new Data$Dictionary();
						int id = cursor.getInt(this.idColumn);
						String firstName = cursor.getString(this.firstNameColumn);
						String middleName = cursor.getString(this.middleNameColumn);
						String lastName = cursor.getString(this.lastNameColumn);
						String firstNamePhonetic = cursor.getString(this.firstNamePhoneticColumn);
						// A null or empty phonetic value takes the plain name. For example, a
						// blank phonetic first name with first name "Ann" stores fnp as "Ann".
						if (firstNamePhonetic == null || firstNamePhonetic.length() == 0) {
							firstNamePhonetic = firstName;
						}
						String middleNamePhonetic = cursor.getString(this.middleNamePhoneticColumn);
						if (middleNamePhonetic == null || middleNamePhonetic.length() == 0) {
							middleNamePhonetic = middleName;
						}
						String lastNamePhonetic = cursor.getString(this.lastNamePhoneticColumn);
						if (lastNamePhonetic == null || lastNamePhonetic.length() == 0) {
							lastNamePhonetic = lastName;
						}
						// A key is written only for a non-empty value, so when both the first name
						// and its phonetic form are missing, neither fn nor fnp appears.
						if (!(firstName == null || firstName.length() <= 0)) {
							dictionary.put("fn", firstName);
						}
						if (!(firstNamePhonetic == null || firstNamePhonetic.length() <= 0)) {
							dictionary.put("fnp", firstNamePhonetic);
						}
						if (!(lastName == null || lastName.length() <= 0)) {
							dictionary.put("ln", lastName);
						}
						if (!(lastNamePhonetic == null || lastNamePhonetic.length() <= 0)) {
							dictionary.put("lnp", lastNamePhonetic);
						}
						if (!(middleName == null || middleName.length() <= 0)) {
							dictionary.put("mn", middleName);
						}
						if (!(middleNamePhonetic == null || middleNamePhonetic.length() <= 0)) {
							dictionary.put("mnp", middleNamePhonetic);
						}
						// The word is identified by the integer row id together with the
						// dictionary, not by the display name.
						return new WordAction(new Word(id, dictionary), true);
					}
				}
			}
		} catch (RuntimeException e) {
			Logger.error(this.manager, "Failed to read contact row", e);
		}
		return null;
	}

	protected final void init(Cursor cursor) {
		// The PROJECTION order must be lookup, display name, visible flag, id, first, middle and
		// last name, then the three phonetic fields.
		this.lookupColumn = cursor.getColumnIndex(StructuredContactManager.PROJECTION[0]);
		this.displayNameColumn = cursor.getColumnIndex(StructuredContactManager.PROJECTION[1]);
		this.visibleColumn = cursor.getColumnIndex(StructuredContactManager.PROJECTION[2]);
		this.idColumn = cursor.getColumnIndex(StructuredContactManager.PROJECTION[3]);
		this.firstNameColumn = cursor.getColumnIndex(StructuredContactManager.PROJECTION[4]);
		this.middleNameColumn = cursor.getColumnIndex(StructuredContactManager.PROJECTION[5]);
		this.lastNameColumn = cursor.getColumnIndex(StructuredContactManager.PROJECTION[6]);
		this.firstNamePhoneticColumn = cursor.getColumnIndex(StructuredContactManager.PROJECTION[7]);
		this.middleNamePhoneticColumn = cursor.getColumnIndex(StructuredContactManager.PROJECTION[8]);
		this.lastNamePhoneticColumn = cursor.getColumnIndex(StructuredContactManager.PROJECTION[9]);
	}
}
