package com.yo.voicetranslate.activity;

import android.support.v4.view.ViewPager;

class TabPageListener implements ViewPager.OnPageChangeListener {
	final TranslateMainActivity activity;

	TabPageListener(TranslateMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	/**
	 * Page 0 turns conversation mode on; any other page turns it off.
	 */
	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			activity.enableConversationMode();
		} else {
			activity.disableConversationMode();
		}
	}
}
