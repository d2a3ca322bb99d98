/*
 * Hosts three kinds of fragment in one placeholder: a main expression list, a sub-list for a
 * chosen entry, and search results. It switches between them with fragment transactions. Fragments
 * report themselves through the register and unregister methods, and getCurrentFragment picks the
 * active one from those fields in a fixed order: main, then list, then search. Back and the home
 * button close the action-bar search view first, then return from a sub-list or search to the main
 * fragment, and only otherwise leave the activity. onCreate fills the static appKey and channel,
 * so getAppKey and getChannel return null until an instance has been created.
 */
package com.yo.voicetranslate.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.yo.voicetranslate.R;
import com.yo.voicetranslate.speech.TtsSpeaker;
import com.yo.voicetranslate.speech.Utility;
import com.yo.voicetranslate.widget.MaterialSearchActionView;
import com.yo.voicetranslate.widget.OnQueryTextListener;

public class ExpressionList extends Activity implements View.OnClickListener {

	/**
	 * Static, so each newly created instance overwrites it and other code reads it through
	 * getAppKey after this activity is gone.
	 */
	private static String appKey;
	private static String channel;
	/**
	 * The three current fields are filled only through the register methods; showMainFragment also
	 * registers mainFragment itself.
	 */
	private ExpressionFirstFragment currentMainFragment = null;
	private ExpressionSecondFragment currentListFragment = null;
	private SearchResultFragment currentSearchFragment;
	public FragmentManager fragmentManager;
	ActionBar actionBar;
	/**
	 * Kept across navigation and detached or attached rather than recreated, so the main list
	 * survives a visit to a sub-list.
	 */
	public ExpressionFirstFragment mainFragment;
	boolean returnedFromSearch = false;
	MaterialSearchActionView searchView;
	MenuItem searchMenuItem;
	private ViewGroup searchBarContainer;

	public static String getAppKey() {
		return appKey;
	}
	/**
	 * commitAllowingStateLoss avoids an exception when a switch happens after state is saved.
	 * executePendingTransactions applies the change before the caller continues. An empty
	 * transaction is skipped entirely.
	 */
	private void commitTransaction(FragmentTransaction transaction) {
		if (!transaction.isEmpty()) {
			transaction.commitAllowingStateLoss();
			this.fragmentManager.executePendingTransactions();
		}
	}

	/**
	 * A null fragment is ignored. An IllegalStateException from remove is logged and swallowed, so
	 * the fragment stays in place for this transaction.
	 */
	private void removeFragment(
			FragmentTransaction transaction,
			Fragment fragment) {
		if (fragment != null)
			try {
				transaction.remove(fragment);
				return;
			} catch (IllegalStateException e) {
				Log.e("SceneExampleActivity",
						"Swalling IllegalStateException due to known bug for  fragment: "
								+ fragment, e);
			}
	}

	/**
	 * Null or empty queries are ignored. A whitespace-only query passes the check and is sent as
	 * an empty string after trim, e.g. "  hi " becomes "hi".
	 */
	void performSearch(String query) {
		if (!TextUtils.isEmpty(query))
			showFragment(SearchResultFragment.newInstance(query.trim()));
	}

	public static String getChannel(){
		return channel;
	}
	
	private void showFragment(Fragment fragment) {
		FragmentTransaction transaction = this.fragmentManager
				.beginTransaction();
		Fragment current = getCurrentFragment();
		// Nothing is removed when there is no current fragment, or when the old and new fragments
		// are both lists or both search results; replace alone swaps those. Otherwise a list or
		// search fragment is removed, and the main fragment is detached so it can be reattached
		// later. Example: going from a list to search removes the list, while going from one
		// search to another relies only on replace.
		if ((current != null)
				&& (!(current instanceof ExpressionSecondFragment) || !(fragment instanceof ExpressionSecondFragment))
				&& (!(current instanceof SearchResultFragment) || !(fragment instanceof SearchResultFragment)))
			if ((current instanceof SearchResultFragment)
					|| (current instanceof ExpressionSecondFragment))
				transaction.remove(current);
			else if ((current instanceof ExpressionFirstFragment)
					&& (this.mainFragment != null))
				transaction.detach(this.mainFragment);
		transaction.replace(R.id.fragment_placeholder, fragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		commitTransaction(transaction);
	}

	private void enterSearchMode() {
		actionBar.setDisplayShowCustomEnabled(true);
		searchBarContainer.setVisibility(View.VISIBLE);
		searchView.setSearchVisible(true, true);
		actionBar.setDisplayShowTitleEnabled(false);
		searchMenuItem.setVisible(false);
		// Passing the flag as its own mask turns on home-as-up and leaves every other display
		// option untouched.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
	}

	/**
	 * Reverses enterSearchMode but leaves home-as-up on.
	 */
	private void exitSearchMode() {
		searchMenuItem.setVisible(true);
		searchView.setSearchVisible(false, false);
		searchBarContainer.setVisibility(View.GONE);
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
	}

	private void setupActionBar() {
		actionBar = getActionBar();
		// Every other display option is cleared.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		// Elevation is set only on Lollipop or later, because setElevation is not available
		// earlier.
		if (Utility.isLollipopOrLater())
			actionBar
					.setElevation(getResources().getDimension(R.dimen.actionbar_elevation));
		actionBar.setDisplayShowTitleEnabled(true);
		setTitle(R.string.scene_expressions);
	}

	/**
	 * The custom view is inflated once and reused, and it stays hidden until enterSearchMode shows
	 * it.
	 */
	private void setupSearchBar() {
		if (searchBarContainer == null) {
			actionBar.setCustomView(R.layout.action_bar_search);
			searchBarContainer = (ViewGroup) actionBar.getCustomView();
			searchView = searchBarContainer
					.findViewById(R.id.search_actionbar_view);
			searchView.setOnQueryTextListener(queryListener);
		}
		searchBarContainer.setVisibility(View.GONE);
	}

	/**
	 * Field initializers run at construction, so the listener exists before onCreate calls
	 * setupSearchBar.
	 */
	private final OnQueryTextListener queryListener = new SearchListener(this);
	
	/**
	 * If several fields are set at once, the earlier one in this order wins. For example, if the
	 * main fragment was never unregistered while a list shows, the main fragment is returned.
	 */
	private Fragment getCurrentFragment() {
		Object current;
		if (currentMainFragment != null)
			current = currentMainFragment;
		else if (currentListFragment != null)
			current = currentListFragment;
		else {
			if (currentSearchFragment == null)
				return null;
			current = currentSearchFragment;
		}
		return (Fragment) current;
	}

	/**
	 * Returns false when mainFragment is null, so back then falls through to the default
	 * behaviour.
	 */
	private boolean hasSubFragment() {
		boolean flag = false;
		Object fragment = this.mainFragment;
		if (fragment == null)
			Log.d("zlz", "ExpressionList-shouldShowMainFragment-showMainFragment==null");
			
		else{
			fragment = getCurrentFragment();
			if ((fragment instanceof SearchResultFragment)
					|| (fragment instanceof ExpressionSecondFragment))
				flag = true;
		}
		return flag;
	}

	final void showMainFragment() {
		if (mainFragment == null) {
			Log.d("zlz", "ExpressionList-showMainFragment==null");
			mainFragment = ExpressionFirstFragment.newInstance();
		}
		Fragment current = getCurrentFragment();
		// Does nothing when the main fragment is already current. Otherwise it removes the
		// sub-fragment and reattaches the main one, then registers it directly so
		// getCurrentFragment sees it at once.
		if ((current == null) || !(current instanceof ExpressionFirstFragment)) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (current != null)
				removeFragment(transaction, current);
			transaction.attach(mainFragment);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
			commitTransaction(transaction);
			registerMainFragment(mainFragment);
			setTitle(R.string.scene_expressions);
		}
	}

	public void registerMainFragment(Fragment fragment) {
		if ((fragment instanceof ExpressionFirstFragment))
			currentMainFragment = ((ExpressionFirstFragment) fragment);
	}

	public void showListFragment(String title, int titleId) {
		setTitle(title);
		showFragment(ExpressionSecondFragment.newInstance(title, titleId));
	}

	public void registerListFragment(Fragment fragment) {
		if ((fragment instanceof ExpressionSecondFragment))
			currentListFragment = ((ExpressionSecondFragment) fragment);
	}

	public void unregisterMainFragment() {
		currentMainFragment = null;
	}

	public void registerSearchFragment(Fragment fragment) {
		if ((fragment instanceof SearchResultFragment))
			currentSearchFragment = ((SearchResultFragment) fragment);
	}

	public void unregisterListFragment() {
		currentListFragment = null;
	}

	public void unregisterSearchFragment() {
		currentSearchFragment = null;
	}

	@Override
	public void onBackPressed() {
		Fragment current = getCurrentFragment();
		// If search is open over the main list, back only closes search and stays on the screen.
		if (((current instanceof ExpressionFirstFragment))
				&& (searchView.getVisibility() == View.VISIBLE))
			exitSearchMode();
		else {
			if ((current instanceof SearchResultFragment)) {
				returnedFromSearch = true;
			}
			// From a list or search, back returns to the main fragment and closes search if it is
			// open; otherwise the activity finishes as usual.
			if (hasSubFragment()) {
				showMainFragment();
				if (searchView.getVisibility() == View.VISIBLE)
					exitSearchMode();
			} else
				super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utility.setSystemBarColors(this,Utility.getBackgroundWhiteColor(this), Utility.getNavigationColor(this));
		setContentView(R.layout.expression_list_layout);
		setupActionBar();
		setupSearchBar();
		// appKey must be read first because channel is derived from it; the statistics event uses
		// appKey as both its id and label.
		appKey = Utility.getSpeechLanguagePair(getApplicationContext());
		StatService.onEvent(this, appKey, appKey);
		channel = Utility.getTranslatedLanguage(appKey);
		// Must be assigned before showFragment, which begins a transaction on it.
		fragmentManager = this.getFragmentManager();
		mainFragment = ExpressionFirstFragment.newInstance();
		// No fragment is registered yet, so showFragment only replaces the placeholder content.
		showFragment(mainFragment);
		// Hardware volume keys adjust the music stream while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.expression_options, menu);
		// enterSearchMode and exitSearchMode dereference this item, so they depend on the menu
		// having been created.
		searchMenuItem = menu.findItem(R.id.search_expression);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuId = item.getItemId();
		// Home is routed through onBackPressed so the up arrow and back behave the same; every
		// item reports as handled.
		if (menuId == R.id.search_expression)
			enterSearchMode();
		else if (menuId == android.R.id.home)
			onBackPressed();
		return true;
	}

	Handler handler = new Handler();
	boolean visible = true;
	Runnable deferredAction = new HideKeyboardRunnable(this);

	
	@Override
	protected void onPause() {
		// Speech is cancelled before the activity pauses.
		TtsSpeaker.getInstance(getApplicationContext()).cancel();
		super.onPause();
		StatService.onPause(this);
		TtsSpeaker.getInstance(getApplicationContext()).releaseFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
