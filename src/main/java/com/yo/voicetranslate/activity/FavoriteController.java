/*
 * Coordinates the favorites screen, switching between a list fragment and a detail ViewPager that
 * read one shared cursor. Loader 2 queries favorites, filtered by keyword, and its results come
 * back through FavoriteLoaderCallbacks into setCursor. setCursor pushes the cursor to the list
 * fragment while the list is shown, and to the detail adapter when one exists. listShown records
 * which mode is active and position tracks the selected page. Opening the detail removes the list
 * fragment; returning adds a fresh one and restarts the query without a keyword.
 */
package com.yo.voicetranslate.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.provider.FavoriteRecord;
import com.yo.voicetranslate.speech.AudioPrefs;

public class FavoriteController
  implements ViewPager.OnPageChangeListener, FavoriteHost
{
  /**
   * Index of the row shown in the detail pager. It is set by showDetail and by every page swipe,
   * and read against the cursor by getCurrentId and getCurrentItem.
   */
  int position;
  MyFavoriteTranslationActivity activity;
  private Cursor cursor;
  private FavoriteRecord currentItem;
  private FavoriteDetailAdapter detailAdapter;
  private FragmentManager fragmentManager;
  /**
   * Search text read by the loader callbacks whenever the loader is created or restarted; null or
   * empty means no filter.
   */
  String keyword;
  private LoaderManager.LoaderCallbacks loaderCallbacks;
  /**
   * True while the list fragment is the visible mode. It starts true and is cleared only by
   * openDetail.
   */
  private boolean listShown;
  private ViewPager pager;

  public FavoriteController(MyFavoriteTranslationActivity activity, ViewPager pager)
  {
    this.loaderCallbacks = new FavoriteLoaderCallbacks(this);
    this.listShown = true;
    this.activity = activity;
    this.fragmentManager = this.activity.getFragmentManager();
    this.pager = pager;
    this.pager.setOnPageChangeListener(this);
  }

  /**
   * Deletes the row at the current position, read through getCurrentItem, then switches back to
   * the list. That switch also restarts the query without a keyword.
   */
  void deleteItem(long id)
  {
    getCount();
    deleteFavorite(getCurrentItem());
    Log.d("FavoriteTest", "FavoriteController-onDelete-onBack");
    returnToList();
  }

  void setCursor(Cursor cursor)
  {
    this.cursor = cursor;
    // While the list is shown, the list fragment gets the new cursor. findListFragment yields a
    // fragment only once it has an activity and a view.
    if (this.listShown)
      findListFragment().setCursor(this.cursor);
    if (this.detailAdapter != null)
    {
      this.detailAdapter.setCursor(this.cursor);
      // notifyDataSetChanged makes the pager call getItemPosition again. That call uses the
      // position map just rebuilt by setCursor to keep, move or drop each page.
      this.detailAdapter.notifyDataSetChanged();
    }
  }

  /**
   * The pager drops its adapter before the adapter lets go of the cursor. Passing true also hides
   * the pager.
   */
  private void clearDetail(boolean hidePager)
  {
    if (hidePager)
      this.pager.setVisibility(View.GONE);
    this.pager.setAdapter(null);
    this.detailAdapter.setCursor(null);
    this.detailAdapter = null;
  }

  private static boolean isFragmentReady(Fragment fragment)
  {
    // A fragment counts as ready only when it is attached to an activity and its view exists;
    // otherwise callers get null.
    return (fragment != null) && (fragment.getActivity() != null) && (fragment.getView() != null);
  }

  private void setActionTitle(int titleId)
  {
    this.activity.getActionBar().setTitle(titleId);
  }

  private void removeListFragment()
  {
    FragmentTransaction transaction = this.fragmentManager.beginTransaction();
    FavoriteListFragment listFragment = findListFragment();
    if ((listFragment != null) && (listFragment.isAdded()))
    {
      transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
      transaction.remove(listFragment);
      transaction.commitAllowingStateLoss();
      // executePendingTransactions applies the removal at once, so the list is gone before
      // openDetail goes on to show the pager.
      this.fragmentManager.executePendingTransactions();
    }
  }

  private FavoriteListFragment findListFragment()
  {
    Fragment fragment = this.fragmentManager.findFragmentByTag("tag-favorite-list");
    FavoriteListFragment listFragment;
    if (isFragmentReady(fragment))
      listFragment = (FavoriteListFragment)fragment;
    else
      listFragment = null;
    return listFragment;
  }

  final long getCurrentId()
  {
    long id;
    // moveToPosition returns false for an out-of-range position, for example position 5 on a 3-row
    // cursor, which yields -2.
    if ((this.cursor != null) && (this.cursor.moveToPosition(this.position)))
      id = this.cursor.getLong(0);
    else
      id = -2L;
    return id;
  }

  private int getCount()
  {
    int count;
    if (this.cursor != null)
      count = this.cursor.getCount();
    else
      count = -2;
    return count;
  }

  private void destroyFavoriteLoader()
  {
    this.activity.getLoaderManager().destroyLoader(2);
  }

  public void startLoader()
  {
    // initLoader reuses loader 2 if it already exists and creates it through the callbacks only
    // otherwise. search uses restartLoader to force a fresh query.
    this.activity.getLoaderManager().initLoader(2, null, this.loaderCallbacks);
  }

  @Override
  public void onPageSelected(int position)
  {
    this.position = position;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  public void deleteFavorite(FavoriteRecord record)
  {
    if ((record != null) && (record.translateResult != null))
    {
      // Cached audio for the record is removed under String.valueOf of the translation's hashCode.
      // This runs on the calling thread, before the row deletion is queued.
      AudioPrefs.getInstance(this.activity).deleteAudio(String.valueOf(record.translateResult.hashCode()));
    }
    // The delete runs on the shared thread pool rather than the serial default executor, so it
    // does not wait behind other AsyncTasks.
    new DeleteFavoriteTask(this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new FavoriteRecord[] { record });
  }

  public void search(String keyword)
  {
    this.keyword = keyword;
    // restartLoader discards the previous query, so onCreateLoader runs again and reads the new
    // keyword.
    this.activity.getLoaderManager().restartLoader(2, null, this.loaderCallbacks);
  }

  public void showFavoriteList()
  {
    setActionTitle(R.string.favorites);
    // Coming from the detail view, the pager is emptied and hidden, and the query restarts with no
    // keyword, which clears any earlier search.
    if (!this.listShown)
    {
      clearDetail(true);
      search(null);
    }
    FragmentTransaction transaction = this.fragmentManager.beginTransaction();
    // A new list fragment is added on every call. It starts empty and picks up the controller's
    // cursor in its onActivityCreated.
    FavoriteListFragment listFragment = FavoriteListFragment.newInstance();
    transaction.add(R.id.favorite_fragment_holder, listFragment, "tag-favorite-list");
    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    transaction.commitAllowingStateLoss();
    this.fragmentManager.executePendingTransactions();
    this.listShown = true;
    this.activity.updateMenuVisibility(true);
  }

  @Override
  public void onPageScrollStateChanged(int state)
  {
  }

  @Override
  public void removeFavorite(FavoriteRecord record)
  {
    deleteFavorite(record);
  }

  public void openDetail(int position)
  {
    setActionTitle(R.string.favorite_detail);
    this.listShown = false;
    this.activity.resetMenuState();
    removeListFragment();
    this.pager.setVisibility(View.VISIBLE);
    this.detailAdapter = new FavoriteDetailAdapter(this.fragmentManager);
    this.detailAdapter.setCursor(this.cursor);
    this.pager.setAdapter(this.detailAdapter);
    // The adapter gets its cursor before it is attached, so getCount is correct when the pager
    // first asks for pages and setCurrentItem lands on position.
    this.pager.setCurrentItem(position);
    this.activity.updateMenuVisibility(false);
  }

  public boolean returnToList()
  {
    boolean returned = false;
    // Returns false while the list is already showing, and true after switching from the detail to
    // the list.
    if (isDetailShown())
    {
      showFavoriteList();
      returned = true;
    }
    return returned;
  }

  @Override
  public void showDetail(int position)
  {
    this.position = position;
    openDetail(this.position);
  }

  public boolean isDetailShown()
  {
    return !this.listShown;
  }

  public void confirmDelete()
  {
    if (isDetailShown())
    {
      new ConfirmDialog().showConfirmDialog(this.activity, R.string.delete, R.string.delete_item_confirm, new DeleteConfirmListener(this));
    }
  }

  public void close()
  {
    if (this.cursor != null)
      this.cursor.close();
    destroyFavoriteLoader();
  }

  public FavoriteRecord getCurrentItem()
  {
    FavoriteRecord item;
    if ((this.cursor != null) && (this.cursor.moveToPosition(this.position)))
    {
      // One FavoriteRecord is reused and refilled on every call. An item returned earlier
      // therefore changes when this is called again at another position.
      if (this.currentItem == null)
        this.currentItem = new FavoriteRecord();
      this.currentItem.readCursor(this.cursor);
      item = this.currentItem;
    }
    else
      item = null;
    return item;
  }

  @Override
  public Cursor getCursor()
  {
    return this.cursor;
  }
}
