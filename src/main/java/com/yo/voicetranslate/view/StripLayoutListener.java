/*
 * A one-shot layout listener. After the first global layout it unregisters itself, copies the
 * ViewPager's current page into the strip and scrolls that tab into place with no offset.
 */
package com.yo.voicetranslate.view;

import android.view.ViewTreeObserver;

class StripLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final PagerSlidingTabStrip strip;

	StripLayoutListener(PagerSlidingTabStrip pagerslidingtabstrip) {
		strip = pagerslidingtabstrip;
	}

	@Override
	public void onGlobalLayout() {
		// Removing itself first keeps this from running again on every later layout pass.
		strip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		strip.currentPosition = strip.viewPager.getCurrentItem();
		strip.scrollToChild(strip.currentPosition, 0);
	}

}
