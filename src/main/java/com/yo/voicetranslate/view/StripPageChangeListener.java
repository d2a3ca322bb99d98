/*
 * Keeps a PagerSlidingTabStrip in step with its ViewPager. Page events update the strip's shared
 * position fields, scroll the tab row and redraw it, then go on to the strip's optional
 * pageChangeListener.
 */
package com.yo.voicetranslate.view;

import android.support.v4.view.ViewPager;

class StripPageChangeListener implements ViewPager.OnPageChangeListener {

	final PagerSlidingTabStrip strip;

	StripPageChangeListener(PagerSlidingTabStrip pagerslidingtabstrip) {
		strip = pagerslidingtabstrip;
	}

	@Override
	public void onPageSelected(int position) {
		// Styles are refreshed before the outer listener is told, so the listener sees the new tab
		// already styled.
		strip.selectedPosition = position;
		strip.updateTabStyles();
		if (strip.pageChangeListener != null) {
			strip.pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// track the scroll position, scroll the tabs and redraw
		strip.currentPosition = position;
		strip.currentPositionOffset = positionOffset;
		// Scrolls by the fraction of the current tab's width: offset 0.5 over a 120 px tab scrolls
		// 60 px past its start.
		strip.scrollToChild(position, (int) (positionOffset * strip.tabsContainer.getChildAt(position).getWidth()));
		// Redraws so the indicator follows currentPositionOffset.
		strip.invalidate();
		if (strip.pageChangeListener != null) {
			strip.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// 0 is the idle scroll state
		if (state == 0) {
			// when scroll stop reset scroll postion
			strip.scrollToChild(strip.viewPager.getCurrentItem(), 0);
		}
		// Every scroll state is forwarded, not just idle.
		if (strip.pageChangeListener != null) {
			strip.pageChangeListener.onPageScrollStateChanged(state);
		}
	}

}
