/*
 * Confirm handler that reads the activity's conversationMode flag when confirmed, then clears the
 * controller's history in conversation mode and its records otherwise.
 */
package com.yo.voicetranslate.activity;

class ModeSwitchListener implements OnConfirmListener {
	final TranslateMainActivity activity;

	ModeSwitchListener(TranslateMainActivity activity) {
		this.activity = activity;
	}

	public void onConfirm() {
		if (activity.conversationMode)
		{
			activity.controller.clearHistory();
		} else {
			activity.controller.clearRecords();
		}
	}
}
