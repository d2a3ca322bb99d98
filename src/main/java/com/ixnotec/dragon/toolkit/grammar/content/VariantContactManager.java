/*
 * Content manager that queries structured-name rows from the contacts Data table and exposes them
 * through VariantContactManager$2 as one word per name variant. Each full iteration runs a fresh
 * query and resets the shared cursor and buffered action that the iterator reads and clears.
 * Changes are watched by a ContentObserver on the same URI, registered with descendants included.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;

public class VariantContactManager extends ContentManager {
	protected final Uri _uri;
	Cursor cursor;
	WordAction pendingAction;
	private ContentObserver observer;
	private final Context context;

	public VariantContactManager(String filename, FileManager fileManager, Context context) {
		// The two shorter constructors pass false as the flag given to initialize.
		this(filename, fileManager, false, false, context);
	}

	public VariantContactManager(String filename, FileManager fileManager, boolean filenameIsRawResource, Context context) {
		this(filename, fileManager, false, filenameIsRawResource, context);
	}

	public VariantContactManager(String filename, FileManager fileManager, boolean includeFirstAndLastName, boolean filenameIsRawResource, Context context) {
		super(filename, fileManager, filenameIsRawResource, context);
		// Queries later run against the application context rather than the context the caller
		// passed in.
		this.context = context.getApplicationContext();
		this._uri = ContactsContract.Data.CONTENT_URI;
		// The includeFirstAndLastName flag is passed straight to initialize.
		initialize(includeFirstAndLastName);
	}

	// The top two bits of a word id hold the name variant.
	public static int getNameVariantFromId(int id) {
		// Keeps only the two top bits. For example, 1073741824 | 5 gives 1073741824, a given-name
		// id gives Integer.MIN_VALUE and a family-name id gives -1073741824; the lower 30 bits are
		// dropped.
		return id & -1073741824;
	}

	protected ContentManager$PlatformFullIterator getPlatformFullIterator() {
		final ArrayList pendingVariants = new ArrayList(3);
		final HashSet seenHashes = new HashSet();
		this.cursor = null;
		// Reset so the new iterator starts with no buffered action.
		this.pendingAction = null;
		try {
			// The selection keeps only structured-name rows, whose data2, data3, data7, data8 and
			// data9 columns are the given name, the family name and the phonetic given, middle and
			// family names.
			this.cursor = this.context.getContentResolver().query(this._uri, new String[]{"in_visible_group", "lookup", "display_name", "data2", "data3", "data7", "data8", "data9"}, "mimetype='vnd.android.cursor.item/name'", null, null);
		} catch (Exception e) {
			// On failure the cursor stays null, so the returned iterator yields nothing.
			Logger.error(this, "Error getting cursor for URI " + this._uri.toString());
		}
		return new VariantContactManager$2(this, pendingVariants, seenHashes);
	}

	protected void stopWatchingForContentUpdates(Context context) {
		if (this.observer != null) {
			context.getContentResolver().unregisterContentObserver(this.observer);
			this.observer = null;
		}
	}

	protected void watchForContentUpdates(Context context) {
		this.observer = new VariantContactManager$1(this, new Handler());
		// Descendant URIs are included, so changes under the Data URI also trigger the observer.
		context.getContentResolver().registerContentObserver(this._uri, true, this.observer);
	}
}
