package com.ixnotec.dragon.toolkit.grammar.content;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Tells the manager that the content under its URI changed.
 */
class UriContentManager$1 extends ContentObserver {
	final ContentManager manager;

	UriContentManager$1(ContentManager manager, Handler handler) {
		super(handler);
		this.manager = manager;
	}

	@Override
	public final void onChange(boolean selfChange) {
		this.manager.onContentUpdate();
	}
}
