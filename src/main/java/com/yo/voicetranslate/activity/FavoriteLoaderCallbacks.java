/*
 * Connects the favorites loader to FavoriteController. It builds the loader from the controller's
 * current keyword and hands each finished cursor to setCursor.
 */
package com.yo.voicetranslate.activity;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

class FavoriteLoaderCallbacks
  implements LoaderManager.LoaderCallbacks
{
  final FavoriteController controller;

  FavoriteLoaderCallbacks(FavoriteController controller)
  {
    this.controller = controller;
  }

  public void onCursorLoaded(Loader loader, Cursor cursor)
  {
    // A null result is ignored, so the controller keeps its previous cursor.
    if (cursor != null)
      this.controller.setCursor(cursor);
  }

  @Override
  public Loader onCreateLoader(int id, Bundle args)
  {
    return FavoriteListAdapter.createLoader(this.controller.activity, this.controller.keyword);
  }

  @Override
  public void onLoadFinished(Loader loader, Object data)
  {
    onCursorLoaded(loader, (Cursor)data);
  }

  @Override
  public void onLoaderReset(Loader loader)
  {
  }
}
