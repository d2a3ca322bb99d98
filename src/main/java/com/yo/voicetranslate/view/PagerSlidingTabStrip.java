/*
 * Draws a horizontally scrolling row of equal-width text tabs built from a ViewPager's adapter,
 * with a line under one of them. setViewPager installs the strip's own page-change listener on the
 * pager and makes one tab per page, each with a click listener. Both listeners come from
 * overridable factory methods that are given the strip itself. onDraw places the line through
 * indicatorPosition and indicatorOffset, so a subclass changes which position and offset the line
 * follows by overriding those two methods.
 */
package com.yo.voicetranslate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.speech.Utility;

/**
 * A row of tabs, one per page title of a ViewPager's adapter. A tap selects the page, and a line
 * under the tabs follows the pages while they scroll.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	ViewPager viewPager;
	ViewPager.OnPageChangeListener pageChangeListener;
	LinearLayout tabsContainer;
	int currentPosition = 0;
	int selectedPosition = 0;
	float currentPositionOffset = 0f;

	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private final int textColor;
	private final int selectedTextColor;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the tab row to the strip's width when the tabs fit, so the weighted tabs share
		// it evenly.
		setFillViewport(true);
		// Scroll views skip onDraw by default. Without this line the indicator line would never be
		// drawn.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		// HorizontalScrollView allows only one child, so every tab lives inside this container.
		addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		indicatorHeight = Utility.dpToPx(context, 3);
		textColor = getResources().getColor(R.color.text_primary_color);
		selectedTextColor = getResources().getColor(R.color.background_start);
		indicatorPaint.setColor(selectedTextColor);
	}

	/**
	 * Builds the tabs from the pager's adapter, which must be set first.
	 */
	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// This replaces any listener already set on the pager.
		pager.setOnPageChangeListener(createPageChangeListener());
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(createTabClickListener(i));
			// Width 0 with weight 1 gives every tab the same share of the row.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
		}
		currentPosition = selectedPosition = pager.getCurrentItem();
		updateTabStyles();
		getViewTreeObserver().addOnGlobalLayoutListener(new StripLayoutListener(this));
	}

	/**
	 * The pager's own listener is taken by the strip; this one hears every event after it.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	ViewPager.OnPageChangeListener createPageChangeListener() {
		return new StripPageChangeListener(this);
	}

	View.OnClickListener createTabClickListener(int position) {
		return new StripTabClickListener(this, position);
	}

	int indicatorPosition() {
		return currentPosition;
	}

	float indicatorOffset() {
		return currentPositionOffset;
	}

	/**
	 * Scrolls so the tab at position, moved by offset pixels, shows with the tab before it.
	 */
	void scrollToChild(int position, int offset) {
		View tab = tabsContainer.getChildAt(position);
		if (tab == null) {
			return;
		}
		int scrollX = tab.getLeft() + offset;
		// The tab before the target is kept in view. For example, a tab at left 300 and width 100
		// with offset 0 scrolls to 200. The first tab with offset 0 scrolls to 0.
		if (position > 0 || offset > 0) {
			scrollX -= tab.getWidth();
		}
		scrollTo(scrollX, 0);
	}

	void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int position = indicatorPosition();
		View tab = tabsContainer.getChildAt(position);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = tabsContainer.getChildAt(position + 1);
		float offset = indicatorOffset();
		if (offset > 0f && next != null) {
			// The line slides toward the next tab by the offset's fraction. For example, left 0,
			// next left 100 and offset 0.25 give left 25.
			left += offset * (next.getLeft() - left);
			right += offset * (next.getRight() - right);
		}
		// The line is indicatorHeight pixels (3dp) tall and sits at the strip's bottom edge.
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
	}
}
