package com.yo.voicetranslate.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.yo.voicetranslate.provider.FavoriteRecord;

import java.lang.ref.WeakReference;

/**
 * Deletes favorites in the background. It holds only a weak reference to the context, so a pending
 * task does not keep the activity alive.
 */
class DeleteFavoriteTask extends AsyncTask
{
  WeakReference contextRef;

  public DeleteFavoriteTask(Context paramContext)
  {
    this.contextRef = new WeakReference(paramContext);
  }

  /**
   * Deletes the records in array order and always returns null.
   */
  protected Void deleteItems(FavoriteRecord... paramArrayOfFavoriteRecord)
  {
    int i = paramArrayOfFavoriteRecord.length;
    for (int j = 0; ; j++)
    {
      if (j >= i)
        return null;
      FavoriteRecord localFavoriteRecord = paramArrayOfFavoriteRecord[j];
      Context localContext = (Context)this.contextRef.get();
      localFavoriteRecord.delete(localContext);
    }
  }

  @Override
  protected Object doInBackground(Object... paramArrayOfObject)
  {
    return deleteItems((FavoriteRecord[])paramArrayOfObject);
  }
}
