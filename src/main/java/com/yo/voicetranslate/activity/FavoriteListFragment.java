package com.yo.voicetranslate.activity;

import android.app.ListFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.provider.FavoriteRecord;

/**
 * List of favorites. A tap opens the detail view through the host, and a long press offers delete,
 * copy and share.
 */
public class FavoriteListFragment extends ListFragment
  implements AdapterView.OnItemLongClickListener
{
  MyFavoriteTranslationActivity activity = null;
  FavoriteListAdapter adapter;
  FavoriteHost host;
  boolean resumed = false;

  public static FavoriteListFragment newInstance()
  {
    return new FavoriteListFragment();
  }

  /**
   * Deletion waits for the confirm dialog; the host removes the item only on confirm.
   */
  void confirmRemove(FavoriteRecord paramFavoriteRecord)
  {
    new ConfirmDialog().showConfirmDialog(this.activity, R.string.favorites_cancel, R.string.delete_favorite_confirm, new FavoriteRemoveAction(this, paramFavoriteRecord));
  }

  /**
   * Copies only the translated text, with no clip label.
   */
  final void copyText(FavoriteRecord paramFavoriteRecord)
  {
    ClipboardManager localClipboardManager = (ClipboardManager)this.activity.getSystemService("clipboard");
    localClipboardManager.setPrimaryClip(ClipData.newPlainText(null, paramFavoriteRecord.translateResult));
    // 0 is Toast.LENGTH_SHORT.
    Toast.makeText(this.activity, R.string.item_copied, 0).show();
  }

  /**
   * Formats the source and translation with the translate_share string and lets the user pick the
   * target app through a chooser.
   */
  final void shareItem(FavoriteRecord paramFavoriteRecord)
  {
    String str1 = this.activity.getString(R.string.translate_share, paramFavoriteRecord.sourceLanguage, paramFavoriteRecord.translateResult);
    Intent localIntent = new Intent("android.intent.action.SEND");
    localIntent.setType("text/plain");
    localIntent.putExtra("android.intent.extra.TEXT", str1);
    this.activity.startActivity(Intent.createChooser(localIntent, this.activity.getText(R.string.share_to)));
  }

  /**
   * Does nothing before onActivityCreated creates the adapter; the first cursor is taken from the
   * host there.
   */
  public void setCursor(Cursor paramCursor)
  {
    if (this.adapter != null)
      this.adapter.swapCursor(paramCursor);
  }

  @Override
  public void onActivityCreated(Bundle paramBundle)
  {
    super.onActivityCreated(paramBundle);
    this.activity = (MyFavoriteTranslationActivity)getActivity();
    this.adapter = new FavoriteListAdapter(this.activity);
    ListView localListView = getListView();
    localListView.setOnItemLongClickListener(this);
    // 1 is ListView.CHOICE_MODE_SINGLE.
    localListView.setChoiceMode(1);
    setListAdapter(this.adapter);
    // If a cursor loaded before this fragment existed, it is shown at once.
    this.host = this.activity.getController();
    if ((this.host != null) && (this.host.getCursor() != null))
    {
      this.adapter.swapCursor(this.host.getCursor());
    }
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    return paramLayoutInflater.inflate(R.layout.favorite_list, paramViewGroup, false);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public boolean onItemLongClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // The tag is the FavoriteRecord set in bindView. A row with no tag leaves the long press
    // unconsumed.
    FavoriteRecord localFavoriteRecord = (FavoriteRecord)paramView.getTag();
    boolean bool;
    if (localFavoriteRecord == null)
      bool = false;
    else
    {
      PopupMenu localPopupMenu = new PopupMenu(this.activity, paramView);
      localPopupMenu.inflate(R.menu.favorite_item_longclick_options);
      localPopupMenu.setOnMenuItemClickListener(new FavoriteMenuListener(this, localFavoriteRecord));
      localPopupMenu.show();
      bool = true;
    }
    return bool;
  }

  @Override
  public void onListItemClick(ListView paramListView, View paramView, int paramInt, long paramLong)
  {
    super.onListItemClick(paramListView, paramView, paramInt, paramLong);
    // The list position is used as the cursor position, because the list and the pager read the
    // same controller cursor.
    if (this.host != null)
      this.host.showDetail(paramInt);
  }

  @Override
  public void onPause()
  {
    super.onPause();
    this.resumed = false;
  }

  @Override
  public void onResume()
  {
    super.onResume();
    this.resumed = true;
  }
}
