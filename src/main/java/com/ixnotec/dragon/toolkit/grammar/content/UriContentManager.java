/*
 * Content manager whose content comes from a content URI. Updates are watched through a
 * ContentObserver registered on that URI with descendants included, and the observer is
 * unregistered when watching stops.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.ixnotec.dragon.toolkit.file.FileManager;

public abstract class UriContentManager extends ContentManager {
	protected final Uri _uri;
	private ContentObserver observer;

	protected UriContentManager(String filename, FileManager fileManager, Uri uri, boolean initFlag, boolean filenameIsRawResource, Context context) {
		super(filename, fileManager, filenameIsRawResource, context);
		this._uri = uri;
		initialize(initFlag);
	}

	protected void stopWatchingForContentUpdates(Context context) {
		if (this.observer != null) {
			context.getContentResolver().unregisterContentObserver(this.observer);
			// Clearing the field makes a repeated stop call do nothing.
			this.observer = null;
		}
	}

	protected void watchForContentUpdates(Context context) {
		// Each call creates a new observer and overwrites the field. The new Handler binds the
		// observer's callbacks to the calling thread's looper.
		this.observer = new UriContentManager$1(this, new Handler());
		context.getContentResolver().registerContentObserver(this._uri, true, this.observer);
	}
}
