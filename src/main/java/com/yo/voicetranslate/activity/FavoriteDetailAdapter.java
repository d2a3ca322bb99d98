package com.yo.voicetranslate.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.database.Cursor;
import android.util.Log;

import com.yo.voicetranslate.provider.FavoriteRecord;
import com.yo.voicetranslate.speech.FragmentStatePagerAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Pager adapter that creates one detail fragment per cursor row. It maps each row id to its
 * position so existing pages can be placed again after the cursor changes.
 */
public class FavoriteDetailAdapter extends FragmentStatePagerAdapter
{
  private Cursor cursor;
  private Map positionById;

  public FavoriteDetailAdapter(FragmentManager paramFragmentManager)
  {
    super(paramFragmentManager);
  }

  /**
   * Finds a fragment's position by its record id. An id missing from the map unboxes null, which
   * throws and falls through to the return below.
   */
  @Override
  public int getItemPosition(Object paramObject)
  {
    FavoriteDetailFragment localFavoriteDetailFragment = (FavoriteDetailFragment)paramObject;
    if (this.positionById != null)
    {
      try
      {
        return ((Integer)this.positionById.get(localFavoriteDetailFragment.id)).intValue();
      }
      catch (Exception localException)
      {
        Log.d("FavoriteTest", "getItemPosition-id:" + localFavoriteDetailFragment.id + "--position:null");
      }
    }
    return POSITION_NONE;
  }

  @Override
  public Fragment getItem(int paramInt)
  {
    FavoriteDetailFragment localFavoriteDetailFragment;
    // Returns null when the cursor has no row at this position.
    if ((this.cursor != null) && (this.cursor.moveToPosition(paramInt)))
    {
      FavoriteRecord localFavoriteRecord = new FavoriteRecord();
      localFavoriteRecord.readCursor(this.cursor);
      localFavoriteDetailFragment = FavoriteDetailFragment.newInstance(localFavoriteRecord.id, localFavoriteRecord.sourceLanguage, localFavoriteRecord.translateResult, localFavoriteRecord.language);
    }
    else
      localFavoriteDetailFragment = null;
    return localFavoriteDetailFragment;
  }

  /**
   * Rebuilds the id-to-position map on every call; a null or empty cursor leaves it empty.
   * Example: rows with ids 9, 7, 4 map to positions 0, 1, 2.
   */
  public void setCursor(Cursor paramCursor)
  {
    this.cursor = paramCursor;
    this.positionById = new HashMap();
    if (this.cursor != null)
    {
      if (this.cursor.moveToFirst())
      {
        int i = 0;
        do
        {
          this.positionById.put(Long.valueOf(this.cursor.getLong(0)), Integer.valueOf(i));
          i++;
        }
        while (this.cursor.moveToPosition(i));
      }
    }
  }

  /**
   * Returns zero pages when there is no cursor.
   */
  @Override
  public int getCount()
  {
    int i;
    if (this.cursor != null)
      i = this.cursor.getCount();
    else
      i = 0;
    return i;
  }
}
