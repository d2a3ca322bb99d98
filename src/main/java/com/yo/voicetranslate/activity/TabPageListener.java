/*
 * Switches the activity between modes as the pager settles on a page: page 0 enables conversation
 * mode, and any other page disables it. Scroll callbacks are ignored.
 */
package com.yo.voicetranslate.activity;

import android.support.v4.view.ViewPager;

class TabPageListener implements ViewPager.OnPageChangeListener {
	final TranslateMainActivity activity;

	TabPageListener(TranslateMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			activity.enableConversationMode();
		} else {
			activity.disableConversationMode();
		}
	}
}
