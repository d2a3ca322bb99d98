package com.yo.voicetranslate.activity;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

/**
 * Builds the favorites loader from the controller's current keyword and passes each loaded cursor
 * to the controller.
 */
class FavoriteLoaderCallbacks
  implements LoaderManager.LoaderCallbacks
{
  final FavoriteController controller;

  FavoriteLoaderCallbacks(FavoriteController paramFavoriteController)
  {
    this.controller = paramFavoriteController;
  }

  /**
   * A null cursor is ignored, so the previous cursor stays in use.
   */
  public void onCursorLoaded(Loader paramLoader, Cursor paramCursor)
  {
    if (paramCursor != null)
      this.controller.setCursor(paramCursor);
  }

  @Override
  public Loader onCreateLoader(int paramInt, Bundle paramBundle)
  {
    return FavoriteListAdapter.createLoader(this.controller.activity, this.controller.keyword);
  }

  @Override
  public void onLoadFinished(Loader paramLoader, Object paramObject)
  {
    onCursorLoaded(paramLoader, (Cursor)paramObject);
  }

  @Override
  public void onLoaderReset(Loader paramLoader)
  {
  }
}
