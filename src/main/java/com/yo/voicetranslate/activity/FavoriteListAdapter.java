package com.yo.voicetranslate.activity;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.provider.FavoriteRecord;

/**
 * Shows each favorite's source text and translation. Each row view caches a FavoriteRecord in its
 * tag, refilled on every bind.
 */
public class FavoriteListAdapter extends CursorAdapter
{
  /**
   * _id must stay first, because the controller and the detail adapter read column 0 as the id.
   */
  static final String[] PROJECTION;
  public Context context;
  private LayoutInflater inflater;
  static String keyword = null;

  static
  {
    String[] arrayOfString = new String[5];
    arrayOfString[0] = "_id";
    arrayOfString[1] = "source_language";
    arrayOfString[2] = "translate_result";
    arrayOfString[3] = "language";
    arrayOfString[4] = "isconversation";
    PROJECTION = arrayOfString;
  }

  public FavoriteListAdapter(Context paramContext)
  {
    super(paramContext, null, 0);
    this.context = paramContext;
    this.inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
  }

  /**
   * Saves the keyword in a static field. A null or empty keyword loads every favorite; results are
   * newest first by descending _id.
   */
  public static Loader createLoader(Context paramContext, String paramString)
  {
    keyword = paramString;
    CursorLoader localCursorLoader;
    if (!TextUtils.isEmpty(paramString))
    {
      // The keyword is a bound argument wrapped in %, so it matches anywhere in source_language;
      // "cat" becomes "%cat%".
      String[] selectionArgs = new String[] { "%" + paramString + "%" };
      localCursorLoader = new CursorLoader(paramContext, FavoriteRecord.FAVORITE_URI, PROJECTION, "source_language like ?", selectionArgs, "_id DESC");
    }
    else
    {
      localCursorLoader = new CursorLoader(paramContext, FavoriteRecord.FAVORITE_URI, PROJECTION, null, null, "_id DESC");
    }
    return localCursorLoader;
  }

  @Override
  public void bindView(View paramView, Context paramContext, Cursor paramCursor)
  {
    FavoriteRecord localFavoriteRecord;
    // The tag record is created once per view and reused whenever the view is recycled.
    if (paramView.getTag() == null)
    {
      localFavoriteRecord = new FavoriteRecord();
      paramView.setTag(localFavoriteRecord);
    }
    else
      localFavoriteRecord = (FavoriteRecord)paramView.getTag();
    localFavoriteRecord.readCursor(paramCursor);
    TextView localTextView1 = paramView.findViewById(R.id.source);
    TextView localTextView2 = paramView.findViewById(R.id.target);
    localTextView1.setText(localFavoriteRecord.sourceLanguage);
    localTextView2.setText(localFavoriteRecord.translateResult);
  }

  @Override
  public View newView(Context paramContext, Cursor paramCursor, ViewGroup paramViewGroup)
  {
    return this.inflater.inflate(R.layout.favorite_list_item, paramViewGroup, false);
  }
}
