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

/**
 * Lists history entries with a favorite star. The row and its star share one HistoryEntry tag, so
 * a star click sees the row's latest bound data.
 */
public class HistoryListAdapter extends CursorAdapter
  implements View.OnClickListener
{
  private LayoutInflater inflater;
  static String keyword = null;
  HistoryStarListener listener;

  public HistoryListAdapter(Context paramContext)
  {
    super(paramContext, null, 0);
    this.inflater = (LayoutInflater)paramContext.getSystemService("layout_inflater");
  }

  /**
   * Always filters by the from and to languages (second and third arguments). A non-empty keyword
   * also matches source_language anywhere; "hi" becomes "%hi%". Results are newest first.
   */
  public static CursorLoader createLoader(Context paramContext, String paramString1, String paramString2, String paramString3)
  {
    keyword = paramString1;
    CursorLoader localLoader;
    if (!TextUtils.isEmpty(paramString1))
    {
      // The argument order must match the placeholders: from language, to language, then the
      // pattern.
      StringBuilder localStringBuilder1 = new StringBuilder("fromlanguage=? AND language=?");
      localStringBuilder1.append(" and ").append("source_language").append(" like ?");
      String[] arrayOfString2 = new String[3];
      arrayOfString2[0] = paramString2;
      arrayOfString2[1] = paramString3;
      arrayOfString2[2] = "%" + paramString1 + "%";
      localLoader = new CursorLoader(paramContext, HistoryEntry.HISTORY_URI, HistoryEntry.PROJECTION, localStringBuilder1.toString(), arrayOfString2, "_id DESC ");
    }
    else
    {
      String[] arrayOfString4 = new String[2];
      arrayOfString4[0] = paramString2;
      arrayOfString4[1] = paramString3;
      localLoader = new CursorLoader(paramContext, HistoryEntry.HISTORY_URI, HistoryEntry.PROJECTION, "fromlanguage=? AND language=?", arrayOfString4, "_id DESC ");
    }
    return localLoader;
  }

  @Override
  public void bindView(View paramView, Context paramContext, Cursor paramCursor)
  {
    HistoryEntry localHistoryEntry;
    ImageView localImageView = paramView.findViewById(R.id.favorite_manual);
    // The row and the star get the tag together on the first bind; later binds refill the same
    // object.
    if (paramView.getTag() != null)
      localHistoryEntry = (HistoryEntry)paramView.getTag();
    else
    {
      localHistoryEntry = new HistoryEntry();
      paramView.setTag(localHistoryEntry);
      localImageView.setTag(localHistoryEntry);
    }
    localHistoryEntry.readFromCursor(paramCursor);
    TextView localTextView1 = paramView.findViewById(R.id.source);
    TextView localTextView2 = paramView.findViewById(R.id.target);
    // This adapter handles star clicks itself.
    localImageView.setOnClickListener(this);
    localTextView1.setText(localHistoryEntry.sourceLanguage);
    localTextView2.setText(localHistoryEntry.translateResult);
    if (localHistoryEntry.favorite)
      localImageView.setImageResource(R.drawable.black_star_on);
    else
      localImageView.setImageResource(R.drawable.black_star_off);
  }

  @Override
  public View newView(Context paramContext, Cursor paramCursor, ViewGroup paramViewGroup)
  {
    return this.inflater.inflate(R.layout.history_list_item, paramViewGroup, false);
  }

  /**
   * Flips the cached flag and the icon at once, then notifies the listener. With no listener or no
   * tag, nothing changes.
   */
  @Override
  public void onClick(View paramView)
  {
    if (paramView.getId() == R.id.favorite_manual)
    {
      HistoryEntry localHistoryEntry = (HistoryEntry)paramView.getTag();
      if ((this.listener != null) && (localHistoryEntry != null))
      {
        ImageView localImageView = (ImageView)paramView;
        if (localHistoryEntry.favorite)
        {
          localHistoryEntry.favorite = false;
          localImageView.setImageResource(R.drawable.black_star_off);
        }
        else
        {
          localHistoryEntry.favorite = true;
          localImageView.setImageResource(R.drawable.black_star_on);
        }
        this.listener.onStarToggled(localHistoryEntry);
      }
    }
  }

  public void setListener(HistoryStarListener paramHistoryStarListener)
  {
    this.listener = paramHistoryStarListener;
  }
}
