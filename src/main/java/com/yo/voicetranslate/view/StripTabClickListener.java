/*
 * Click handler for one tab: it keeps the tab's index and switches the strip's ViewPager to that
 * page.
 */
package com.yo.voicetranslate.view;

import android.view.View;

class StripTabClickListener implements View.OnClickListener {

	final PagerSlidingTabStrip strip;
	private final int position;

	StripTabClickListener(PagerSlidingTabStrip pagerslidingtabstrip, int position) {
		strip = pagerslidingtabstrip;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		strip.viewPager.setCurrentItem(position);
	}

}
