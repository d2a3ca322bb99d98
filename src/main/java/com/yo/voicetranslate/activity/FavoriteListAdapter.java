/*
 * Binds favorite rows to list items and builds the CursorLoader that queries them, highest id
 * first. createLoader narrows the query to rows whose source_language contains the keyword, and
 * stores that keyword in a static field. bindView reuses one FavoriteRecord per row view, kept in
 * the view's tag, to read each row.
 */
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

public class FavoriteListAdapter extends CursorAdapter
{
  /**
   * The detail adapter and the controller read column 0 as the row id, so _id must stay first.
   */
  static final String[] PROJECTION;
  public Context context;
  private LayoutInflater inflater;
  static String keyword = null;

  static
  {
    String[] projection = new String[5];
    projection[0] = "_id";
    projection[1] = "source_language";
    projection[2] = "translate_result";
    projection[3] = "language";
    projection[4] = "isconversation";
    PROJECTION = projection;
  }

  public FavoriteListAdapter(Context context)
  {
    super(context, null, 0);
    this.context = context;
    this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public static Loader createLoader(Context context, String query)
  {
    keyword = query;
    CursorLoader loader;
    if (!TextUtils.isEmpty(query))
    {
      // The keyword is bound as an argument wrapped in % wildcards. A search for cat matches any
      // source_language containing cat, and % or _ typed by the user still act as LIKE wildcards.
      String[] selectionArgs = new String[] { "%" + query + "%" };
      loader = new CursorLoader(context, FavoriteRecord.FAVORITE_URI, PROJECTION, "source_language like ?", selectionArgs, "_id DESC");
    }
    else
    {
      loader = new CursorLoader(context, FavoriteRecord.FAVORITE_URI, PROJECTION, null, null, "_id DESC");
    }
    return loader;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor)
  {
    FavoriteRecord record;
    if (view.getTag() == null)
    {
      record = new FavoriteRecord();
      // The record stored in the tag is what the list fragment's long-click handler reads back.
      view.setTag(record);
    }
    else
      record = (FavoriteRecord)view.getTag();
    record.readCursor(cursor);
    TextView sourceView = view.findViewById(R.id.source);
    TextView targetView = view.findViewById(R.id.target);
    sourceView.setText(record.sourceLanguage);
    targetView.setText(record.translateResult);
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent)
  {
    return this.inflater.inflate(R.layout.favorite_list_item, parent, false);
  }
}
