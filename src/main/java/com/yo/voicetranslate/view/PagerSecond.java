package com.yo.voicetranslate.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The tab strip whose line follows the selected page: while the pages scroll, the position they
 * scroll from counts as selected.
 */
public class PagerSecond extends PagerSlidingTabStrip {

	float positionOffset = 0f;

	public PagerSecond(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	ViewPager.OnPageChangeListener createPageChangeListener() {
		return new PagerPageChangeListener(this);
	}

	@Override
	View.OnClickListener createTabClickListener(int position) {
		return new PagerTabClickListener(this, position);
	}

	@Override
	int indicatorPosition() {
		return selectedPosition;
	}

	@Override
	float indicatorOffset() {
		return positionOffset;
	}
}
