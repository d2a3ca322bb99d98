package com.yo.voicetranslate.activity;

/**
 * Accepting the disclaimer hands off to the controller; declining closes the activity.
 */
class MainActivityCallbacks implements DisclaimerCallback {
	final TranslateMainActivity activity;

	MainActivityCallbacks(TranslateMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAccepted() {
		this.activity.controller.onDisclaimerAccepted();
	}

	@Override
	public void onDeclined() {
		this.activity.finish();
	}
}
