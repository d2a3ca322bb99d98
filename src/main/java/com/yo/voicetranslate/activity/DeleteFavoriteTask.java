/*
 * Background task that deletes each passed favorite record through the record's own delete method.
 * It holds the context only through a WeakReference, so the task does not keep that context
 * reachable.
 */
package com.yo.voicetranslate.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.yo.voicetranslate.provider.FavoriteRecord;

import java.lang.ref.WeakReference;

class DeleteFavoriteTask extends AsyncTask
{
  WeakReference contextRef;

  public DeleteFavoriteTask(Context context)
  {
    this.contextRef = new WeakReference(context);
  }

  protected Void deleteItems(FavoriteRecord... records)
  {
    int count = records.length;
    for (int j = 0; ; j++)
    {
      if (j >= count)
        return null;
      FavoriteRecord record = records[j];
      Context context = (Context)this.contextRef.get();
      record.delete(context);
    }
  }

  @Override
  protected Object doInBackground(Object... params)
  {
    // Callers must pass a real FavoriteRecord array, as deleteFavorite does with new
    // FavoriteRecord[]; a plain Object[] would fail this cast.
    return deleteItems((FavoriteRecord[])params);
  }
}
