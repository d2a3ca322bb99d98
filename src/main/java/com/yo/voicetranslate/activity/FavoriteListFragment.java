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
    ConfirmDialog localConfirmDialog = new ConfirmDialog();
    MyFavoriteTranslationActivity localMyFavoriteTranslationActivity = this.activity;
    int i = R.string.favorites_cancel;
    int j = R.string.delete_favorite_confirm;
    FavoriteRemoveAction localFavoriteRemoveAction = new FavoriteRemoveAction(this, paramFavoriteRecord);
    localConfirmDialog.showConfirmDialog(localMyFavoriteTranslationActivity, i, j, localFavoriteRemoveAction);
  }

  /**
   * Copies only the translated text, with no clip label.
   */
  final void copyText(FavoriteRecord paramFavoriteRecord)
  {
    ClipboardManager localClipboardManager = (ClipboardManager)this.activity.getSystemService("clipboard");
    String str1 = paramFavoriteRecord.translateResult;
    ClipData localClipData = ClipData.newPlainText(null, str1);
    localClipboardManager.setPrimaryClip(localClipData);
    MyFavoriteTranslationActivity localMyFavoriteTranslationActivity = this.activity;
    int i = R.string.item_copied;
    // 0 is Toast.LENGTH_SHORT.
    Toast.makeText(localMyFavoriteTranslationActivity, i, 0).show();
  }

  /**
   * Formats the source and translation with the translate_share string and lets the user pick the
   * target app through a chooser.
   */
  final void shareItem(FavoriteRecord paramFavoriteRecord)
  {
    MyFavoriteTranslationActivity localMyFavoriteTranslationActivity1 = this.activity;
    int i = R.string.translate_share;
    Object[] arrayOfObject = new Object[2];
    arrayOfObject[0] = paramFavoriteRecord.sourceLanguage;
    arrayOfObject[1] = paramFavoriteRecord.translateResult;
    String str1 = localMyFavoriteTranslationActivity1.getString(i, arrayOfObject);
    Intent localIntent = new Intent("android.intent.action.SEND");
    String str2 = "text/plain";
    localIntent.setType(str2);
    String str3 = "android.intent.extra.TEXT";
    localIntent.putExtra(str3, str1);
    MyFavoriteTranslationActivity localMyFavoriteTranslationActivity2 = this.activity;
    CharSequence localCharSequence = this.activity.getText(R.string.share_to);
    Intent localIntent3 = Intent.createChooser(localIntent, localCharSequence);
    localMyFavoriteTranslationActivity2.startActivity(localIntent3);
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
    MyFavoriteTranslationActivity localMyFavoriteTranslationActivity = (MyFavoriteTranslationActivity)getActivity();
    this.activity = localMyFavoriteTranslationActivity;
    FavoriteListAdapter localFavoriteListAdapter = new FavoriteListAdapter(this.activity);
    this.adapter = localFavoriteListAdapter;
    ListView localListView = getListView();
    AdapterView.OnItemLongClickListener localOnItemLongClickListener = this;
    localListView.setOnItemLongClickListener(localOnItemLongClickListener);
    // 1 is ListView.CHOICE_MODE_SINGLE.
    localListView.setChoiceMode(1);
    setListAdapter(this.adapter);
    // If a cursor loaded before this fragment existed, it is shown at once.
    this.host = this.activity.getController();
    if ((this.host != null) && (this.host.getCursor() != null))
    {
      FavoriteListAdapter localFavoriteListAdapter2 = this.adapter;
      Cursor localCursor = this.host.getCursor();
      localFavoriteListAdapter2.swapCursor(localCursor);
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
      MyFavoriteTranslationActivity localMyFavoriteTranslationActivity1 = this.activity;
      PopupMenu localPopupMenu = new PopupMenu(localMyFavoriteTranslationActivity1, paramView);
      localPopupMenu.inflate(R.menu.favorite_item_longclick_options);
      FavoriteMenuListener localFavoriteMenuListener = new FavoriteMenuListener(this, localFavoriteRecord);
      localPopupMenu.setOnMenuItemClickListener(localFavoriteMenuListener);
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
