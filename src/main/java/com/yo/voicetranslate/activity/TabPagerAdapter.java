/*
 * Supplies the two pager pages, conversation and manual text input. It creates each fragment by
 * class name and takes the tab titles from string resources read once in the constructor.
 */
package com.yo.voicetranslate.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.yo.voicetranslate.R;

public class TabPagerAdapter extends FragmentPagerAdapter {
	private static int pageCount = 2;
	private FragmentActivity activity;
	private String[] titles = new String[pageCount];
	
	public TabPagerAdapter(FragmentActivity fa) {
		super(fa.getSupportFragmentManager());
		activity = fa;
		titles[0] = activity.getResources().getString(R.string.conversation_tab);
		titles[1] = activity.getResources().getString(R.string.text_tab);
	}

	@Override
	public Fragment getItem(int i) {
		// Positions other than 0 and 1 return null; a count of 2 keeps the pager from asking for
		// them.
		Fragment f = null;
		if (i == 0) {
			f = Fragment.instantiate(activity, ConversationFragment.class.getName(), null);
		} else if (i == 1) {
			f = Fragment.instantiate(activity, ManualInputFragment.class.getName(), null);
		}
		
		return f;
	}
	
	@Override
	public int getCount() {
		return pageCount;
	}
	
	public void release() {
		activity = null;
	}

	@Override
	public CharSequence getPageTitle(int i) {
		// Titles were resolved at construction, so they can still be read after release.
		return titles[i];
	}

}
