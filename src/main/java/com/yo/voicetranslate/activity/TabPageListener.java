package com.yo.voicetranslate.activity;

import android.support.v4.view.ViewPager;

class TabPageListener implements ViewPager.OnPageChangeListener {
	final TranslateMainActivity activity;

	TabPageListener(TranslateMainActivity activity) {
		this.activity = activity;
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	public void b(int arg0) {
	}

	/**
	 * Page 0 turns conversation mode on; any other page turns it off.
	 */
	public void a(int position) {
		if (position == 0) {
			activity.enableConversationMode();
		} else {
			activity.disableConversationMode();
		}
	}
}
