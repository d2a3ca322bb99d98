/*
 * Runs the favorites screen and hands list display, search, deletion and loading to a
 * FavoriteController built in onCreate around a hidden ViewPager. The action-bar menu switches
 * between search and delete: updateMenuVisibility(true) shows search and hides delete, and false
 * does the reverse. Back first closes an open search and passes null to the controller's search.
 * It then asks the controller to return to the list and finishes only when returnToList returns
 * false. Search text and close events go to listener objects built with this activity.
 */
package com.yo.voicetranslate.activity;

import android.app.ActionBar;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.yo.voicetranslate.R;
import com.yo.voicetranslate.speech.Utility;
import com.yo.voicetranslate.widget.MaterialSearchActionView;
import com.yo.voicetranslate.widget.OnCloseListener;
import com.yo.voicetranslate.widget.OnQueryTextListener;

public class MyFavoriteTranslationActivity extends FragmentActivity {
  private View searchBarContainer;
  FavoriteController favoritesController;


  private ActionBar actionBar;
  private MenuItem searchMenuItem;
  private MenuItem deleteMenuItem;
  private MaterialSearchActionView searchView;
  private ViewPager favoritePager;


  private void initPager(){
    favoritePager = findViewById(R.id.favorite_pager);
    // The pager starts hidden and is handed to the controller, which decides when to use it.
    favoritePager.setVisibility(View.GONE);
  }


  private void deleteSelected(){
    favoritesController.confirmDelete();
  }


  private void enterSearchMode(){
    actionBar.setDisplayShowCustomEnabled(true);
    searchBarContainer.setVisibility(View.VISIBLE);
    searchView.setSearchVisible(true, true);
    actionBar.setDisplayShowTitleEnabled(false);
    searchMenuItem.setVisible(false);
    // Passing the flag as its own mask turns on home-as-up without changing other display options.
    actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
  }

  private void exitSearchMode(){
    searchMenuItem.setVisible(true);
    searchView.setSearchVisible(false, false);
    searchBarContainer.setVisibility(View.GONE);
    actionBar.setDisplayShowCustomEnabled(false);
    actionBar.setDisplayShowTitleEnabled(true);
  }

  private void setupActionBar(){
    actionBar = getActionBar();
    actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
    if(Utility.isLollipopOrLater()){
      actionBar.setElevation(getResources().getDimension(R.dimen.actionbar_elevation));
    }
    actionBar.setDisplayShowTitleEnabled(true);
    setTitle(R.string.favorites);
  }

  /**
   * Inflated once; both the query and close listeners are attached to the same search view.
   */
  private void setupSearchBar(){
    if(searchBarContainer == null){
      actionBar.setCustomView(R.layout.action_bar_search);
      searchBarContainer = actionBar.getCustomView();
      searchView = searchBarContainer.findViewById(R.id.search_actionbar_view);
      searchView.setOnQueryTextListener(queryListener);
      searchView.setOnCloseListener(closeListener);
    }
    searchBarContainer.setVisibility(View.GONE);
  }

  /**
   * Field initializers run at construction, so both listeners exist before setupSearchBar attaches
   * them.
   */
  private final OnCloseListener closeListener = new FavoriteSearchCloseListener(this);

  private final OnQueryTextListener queryListener = new FavoriteSearchListener(this);

  public void updateMenuVisibility(boolean show){
    // The guard skips the change until onCreateOptionsMenu has created both items.
    if(deleteMenuItem != null && searchMenuItem != null){
      if(show){
        deleteMenuItem.setVisible(false);
        searchMenuItem.setVisible(true);
      }else{
        deleteMenuItem.setVisible(true);
        searchMenuItem.setVisible(false);
      }
    }
  }

  public void showFavoritesTitle(){
    updateMenuVisibility(true);
    setTitle(R.string.favorites);
  }


  public FavoriteController getController(){
    return favoritesController;
  }

  /**
   * Unlike updateMenuVisibility this has no null guard, so it needs the menu to exist already.
   */
  public void resetMenuState(){
    searchMenuItem.setVisible(false);
    if(searchView.getVisibility() == View.VISIBLE){
      exitSearchMode();
    }
    deleteMenuItem.setVisible(true);
  }
  @Override
  public void onBackPressed() {
    if(searchView.getVisibility() == View.VISIBLE){
      exitSearchMode();
      favoritesController.search(null);
    }else{
      // The controller reports whether it moved back to the list; if it did, the title and menu
      // are reset instead of leaving the screen.
      if(favoritesController.returnToList()){
        showFavoritesTitle();
      }else{
        super.onBackPressed();
      }
    }
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Utility.setSystemBarColors(this,Utility.getBackgroundWhiteColor(this), Utility.getNavigationColor(this));
    this.setContentView(R.layout.my_favorate_activity);
    setupActionBar();
    setupSearchBar();
    initPager();
    // The search bar and pager must exist before the controller is built, since it receives the
    // pager and this activity.
    favoritesController = new FavoriteController(this, favoritePager);
    favoritesController.showFavoriteList();
    favoritesController.startLoader();
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    getMenuInflater().inflate(R.menu.expression_options, menu);
    searchMenuItem =  menu.findItem(R.id.search_expression);
    deleteMenuItem = menu.findItem(R.id.delete);
    // Reuses the expressions menu; delete starts hidden and search visible.
    deleteMenuItem.setVisible(false);
    return true;
  }


  @Override
  protected void onDestroy(){
    // The controller is closed before the activity's own teardown.
    favoritesController.close();
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.search_expression) {
      enterSearchMode();
    }else if(id == android.R.id.home){
      onBackPressed();
    }else if(id == R.id.delete){
      deleteSelected();
    }
    // Returns the superclass result, so the items handled above are still reported as unhandled.
    return super.onOptionsItemSelected(item);
  }


  @Override
  protected void onPause() {
    super.onPause();
    StatService.onPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    StatService.onResume(this);
  }
}
