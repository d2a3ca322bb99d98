/*
 * Answers the disclaimer: accepting starts the activity's controller, and quitting finishes the
 * activity.
 */
package com.yo.voicetranslate.activity;

class MainActivityCallbacks implements DisclaimerCallback {
	final TranslateMainActivity activity;

	MainActivityCallbacks(TranslateMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAccept() {
		this.activity.controller.start();
	}

	@Override
	public void onQuit() {
		this.activity.finish();
	}
}
