/*
 * Lists translation history for one language pair and lets the user star or unstar entries in
 * place. createLoader builds a CursorLoader limited to the from and to languages, optionally
 * narrowed by keyword, highest id first. bindView reads each row into a HistoryEntry kept in both
 * the item's tag and the star's tag. A star click flips that entry's favorite flag, swaps the icon
 * and reports the entry to the registered listener.
 */
package com.yo.voicetranslate.activity;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.provider.HistoryEntry;

public class HistoryListAdapter extends CursorAdapter
  implements View.OnClickListener
{
  private LayoutInflater inflater;
  /**
   * Last keyword passed to createLoader, shared by all instances.
   */
  static String keyword = null;
  HistoryStarListener listener;

  public HistoryListAdapter(Context context)
  {
    super(context, null, 0);
    this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public static CursorLoader createLoader(Context context, String keyword, String fromLanguage, String toLanguage)
  {
    HistoryListAdapter.keyword = keyword;
    CursorLoader loader;
    if (!TextUtils.isEmpty(keyword))
    {
      // The keyword clause is appended to the language filter, giving fromlanguage=? AND
      // language=? and source_language like ?. The three arguments follow in that same order.
      StringBuilder selection = new StringBuilder("fromlanguage=? AND language=?");
      selection.append(" and ").append("source_language").append(" like ?");
      String[] selectionArgs = new String[3];
      selectionArgs[0] = fromLanguage;
      selectionArgs[1] = toLanguage;
      // For example, the keyword hello binds %hello%, matching any source text that contains
      // hello.
      selectionArgs[2] = "%" + keyword + "%";
      loader = new CursorLoader(context, HistoryEntry.HISTORY_URI, HistoryEntry.PROJECTION, selection.toString(), selectionArgs, "_id DESC ");
    }
    else
    {
      String[] selectionArgs = new String[2];
      selectionArgs[0] = fromLanguage;
      selectionArgs[1] = toLanguage;
      loader = new CursorLoader(context, HistoryEntry.HISTORY_URI, HistoryEntry.PROJECTION, "fromlanguage=? AND language=?", selectionArgs, "_id DESC ");
    }
    return loader;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor)
  {
    HistoryEntry entry;
    ImageView star = view.findViewById(R.id.favorite_manual);
    if (view.getTag() != null)
      entry = (HistoryEntry)view.getTag();
    else
    {
      // The entry is created once per view and shared by the row and its star, so the star's tag
      // points at whatever row readFromCursor last loaded into it.
      entry = new HistoryEntry();
      view.setTag(entry);
      star.setTag(entry);
    }
    entry.readFromCursor(cursor);
    TextView sourceView = view.findViewById(R.id.source);
    TextView targetView = view.findViewById(R.id.target);
    // One adapter instance acts as the click listener for every star.
    star.setOnClickListener(this);
    sourceView.setText(entry.sourceLanguage);
    targetView.setText(entry.translateResult);
    // The icon follows the cursor's flag on each bind, replacing any local toggle once the row is
    // rebound.
    if (entry.favorite)
      star.setImageResource(R.drawable.black_star_on);
    else
      star.setImageResource(R.drawable.black_star_off);
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent)
  {
    return this.inflater.inflate(R.layout.history_list_item, parent, false);
  }

  @Override
  public void onClick(View view)
  {
    if (view.getId() == R.id.favorite_manual)
    {
      HistoryEntry entry = (HistoryEntry)view.getTag();
      // Without a listener the click is ignored, and neither the flag nor the icon changes.
      if ((this.listener != null) && (entry != null))
      {
        ImageView star = (ImageView)view;
        if (entry.favorite)
        {
          entry.favorite = false;
          star.setImageResource(R.drawable.black_star_off);
        }
        else
        {
          entry.favorite = true;
          star.setImageResource(R.drawable.black_star_on);
        }
        // The flag and icon change locally first, so the listener receives the entry already
        // toggled.
        this.listener.onStarToggled(entry);
      }
    }
  }

  public void setListener(HistoryStarListener listener)
  {
    this.listener = listener;
  }
}
