/*
 * Click handler for one tab: it keeps the tab's index and switches the pager's ViewPager to that
 * page.
 */
package com.yo.voicetranslate.view;

import android.view.View;

class PagerTabClickListener implements View.OnClickListener {
	final PagerSecond pager;
	private final int position;

	PagerTabClickListener(PagerSecond pager, int position) {
		this.pager = pager;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		this.pager.viewPager.setCurrentItem(position);
	}

}
