/*
 * Feeds the favorites detail pager with one fragment per cursor row. It keeps a map from row id to
 * row index, so that after the cursor changes the pager can keep, move or drop existing pages.
 * Both getItem and getItemPosition read what setCursor builds.
 */
package com.yo.voicetranslate.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.database.Cursor;
import android.util.Log;

import com.yo.voicetranslate.provider.FavoriteRecord;
import com.yo.voicetranslate.speech.FragmentStatePagerAdapter;

import java.util.HashMap;
import java.util.Map;

public class FavoriteDetailAdapter extends FragmentStatePagerAdapter
{
  private Cursor cursor;
  /**
   * Maps each row's _id, as a Long, to its row index. It is rebuilt on every setCursor and is
   * empty when the cursor is null or has no rows.
   */
  private Map positionById;

  public FavoriteDetailAdapter(FragmentManager fragmentManager)
  {
    super(fragmentManager);
  }

  @Override
  public int getItemPosition(Object object)
  {
    FavoriteDetailFragment fragment = (FavoriteDetailFragment)object;
    if (this.positionById != null)
    {
      try
      {
        // If the fragment's id is no longer in the map, get yields null and unboxing throws. The
        // catch logs this, and the page is reported as POSITION_NONE so the pager removes it.
        return ((Integer)this.positionById.get(fragment.id)).intValue();
      }
      catch (Exception e)
      {
        Log.d("FavoriteTest", "getItemPosition-id:" + fragment.id + "--position:null");
      }
    }
    return POSITION_NONE;
  }

  @Override
  public Fragment getItem(int position)
  {
    FavoriteDetailFragment fragment;
    if ((this.cursor != null) && (this.cursor.moveToPosition(position)))
    {
      FavoriteRecord record = new FavoriteRecord();
      record.readCursor(this.cursor);
      fragment = FavoriteDetailFragment.newInstance(record.id, record.sourceLanguage, record.translateResult, record.language);
    }
    else
      fragment = null;
    return fragment;
  }

  public void setCursor(Cursor cursor)
  {
    this.cursor = cursor;
    this.positionById = new HashMap();
    if (this.cursor != null)
    {
      if (this.cursor.moveToFirst())
      {
        int position = 0;
        // Column 0 is _id in the favorites projection. Keys are Long so they match each fragment's
        // Long id. For example, with 3 rows the map becomes id0→0, id1→1, id2→2, and the loop ends
        // when moveToPosition(3) returns false.
        do
        {
          this.positionById.put(Long.valueOf(this.cursor.getLong(0)), Integer.valueOf(position));
          position++;
        }
        while (this.cursor.moveToPosition(position));
      }
    }
  }

  @Override
  public int getCount()
  {
    int count;
    if (this.cursor != null)
      count = this.cursor.getCount();
    else
      count = 0;
    return count;
  }
}
