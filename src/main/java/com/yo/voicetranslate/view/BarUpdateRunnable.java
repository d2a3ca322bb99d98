/*
 * Wraps the tab action bar's updateBar() in a Runnable so it can be run later.
 */
package com.yo.voicetranslate.view;

class BarUpdateRunnable implements Runnable {

	final TabActionBar bar;

	BarUpdateRunnable(TabActionBar tabactionbar) {
		bar = tabactionbar;
	}

	@Override
	public void run() {
		this.bar.updateBar();
	}

}
