package com.ixnotec.dragon.toolkit.grammar.content;

import android.os.Handler;

/**
 * Tells the manager that the contacts changed.
 */
final class VariantContactManager$1 extends UriContentManager$1 {

	VariantContactManager$1(VariantContactManager manager, Handler handler) {
		super(manager, handler);
	}
}
