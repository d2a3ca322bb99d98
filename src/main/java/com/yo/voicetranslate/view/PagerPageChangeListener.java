/*
 * Keeps a PagerSecond tab row in step with its ViewPager. Each page event updates the pager's
 * shared position fields, scrolls the tabs, and forwards the event to the pager's optional
 * pageChangeListener.
 */
package com.yo.voicetranslate.view;

import android.support.v4.view.ViewPager;

class PagerPageChangeListener implements ViewPager.OnPageChangeListener {

	final PagerSecond pager;

	PagerPageChangeListener(PagerSecond pager) {
		this.pager = pager;
	}

	@Override
	public void onPageSelected(int position) {
		// The selection is stored before the tab styles are refreshed, so the refresh sees the new
		// page.
		pager.selectedPosition = position;
		if (pager.pageChangeListener != null) {
			pager.pageChangeListener.onPageSelected(position);
		}
		this.pager.updateTabStyles();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// track the scroll position, scroll the tabs and redraw
		pager.selectedPosition = position;
		pager.positionOffset = positionOffset;
		// The offset is a fraction of the current tab's width: offset 0.25 over a 200 px tab
		// scrolls 50 px past its start.
		pager.scrollToChild(position, (int) (positionOffset * pager.tabsContainer.getChildAt(position).getWidth()));
		// Redraws so the indicator follows the new offset.
		pager.invalidate();
		if (pager.pageChangeListener != null) {
			pager.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// 0 is the idle scroll state
		if (state == 0) {
			// when scroll stop reset scroll postion
			pager.scrollToChild(pager.viewPager.getCurrentItem(), 0);
		}
		// The outer listener is called after the tab row has been updated.
		if (pager.pageChangeListener != null) {
			pager.pageChangeListener.onPageScrollStateChanged(state);
		}
	}

}
