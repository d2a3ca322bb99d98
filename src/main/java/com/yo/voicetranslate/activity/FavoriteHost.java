/*
 * Operations a favorites list needs from its owner: removing a record, opening the detail at a
 * row, and sharing the current cursor.
 */
package com.yo.voicetranslate.activity;

import android.database.Cursor;

import com.yo.voicetranslate.provider.FavoriteRecord;

public abstract interface FavoriteHost
{
  public abstract void removeFavorite(FavoriteRecord item);

  public abstract void showDetail(int position);

  public abstract Cursor getCursor();
}
