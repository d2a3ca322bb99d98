/*
 * A horizontal bar with a weighted title TextView and an ActionMenuView whose menu callers fill
 * through getMenu. Menu clicks go to a MenuItemClickListener that is given the bar. setTitle
 * stores the title and posts a BarUpdateRunnable given the bar instead of setting the text at
 * once. The title survives a configuration change in SavedState, which writes it after the
 * superclass state and reads it back in the same order.
 */
package com.yo.voicetranslate.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.widget.ActionMenuView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bar with a title and the items of its menu. A tapped item goes to the
 * OnMenuItemSelectListener; the title is kept across a configuration change.
 */
public class TabActionBar extends LinearLayout {

	OnMenuItemSelectListener menuItemSelectListener;
	private final TextView titleView;
	private final ActionMenuView menuView;
	private CharSequence title;

	public TabActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		titleView = new TextView(context);
		// Weight 1 with width 0 lets the title take all the width left over, which pushes the menu
		// to the bar's end.
		addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		menuView = new ActionMenuView(context);
		menuView.setOnMenuItemClickListener(new MenuItemClickListener(this));
		addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public Menu getMenu() {
		return menuView.getMenu();
	}

	public void setOnMenuItemSelectListener(OnMenuItemSelectListener listener) {
		menuItemSelectListener = listener;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
		post(new BarUpdateRunnable(this));
	}

	void updateBar() {
		titleView.setText(title);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.title = title;
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Only state this class saved can come back here; any other Parcelable would throw on this
		// cast.
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		// The restored title goes through setTitle, so it is shown the same posted way as a new
		// title.
		setTitle(saved.title);
	}

	static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
		CharSequence title;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			// The title is read after the superclass fields because writeToParcel writes it after
			// them. Both sides must keep this order.
			super(in);
			title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			TextUtils.writeToParcel(title, out, flags);
		}
	}
}
