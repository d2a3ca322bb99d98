/*
 * List screen for favorites: it shows the cursor supplied by the controller, opens the detail on a
 * tap, and offers delete, copy and share on a long press. The activity, adapter and host are set
 * in onActivityCreated, and the adapter takes whatever cursor the host already holds. Later
 * cursors arrive through setCursor. Deleting goes through a confirm dialog whose action calls back
 * to the host.
 */
package com.yo.voicetranslate.activity;

import android.app.ListFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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

  void confirmRemove(FavoriteRecord record)
  {
    new ConfirmDialog().showConfirmDialog(this.activity, R.string.favorites_cancel, R.string.delete_favorite_confirm, new FavoriteRemoveAction(this, record));
  }

  final void copyText(FavoriteRecord record)
  {
    ClipboardManager clipboard = (ClipboardManager)this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
    // Only the translation is copied, not the source text, and the clip label is null.
    clipboard.setPrimaryClip(ClipData.newPlainText(null, record.translateResult));
    Toast.makeText(this.activity, R.string.item_copied, Toast.LENGTH_SHORT).show();
  }

  final void shareItem(FavoriteRecord record)
  {
    // The share text is the translate_share string, formatted with the source text and the
    // translation as its two arguments.
    String shareText = this.activity.getString(R.string.translate_share, record.sourceLanguage, record.translateResult);
    Intent sendIntent = new Intent(Intent.ACTION_SEND);
    sendIntent.setType("text/plain");
    sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
    // createChooser makes the system show an app picker every time instead of sending to a default
    // app.
    this.activity.startActivity(Intent.createChooser(sendIntent, this.activity.getText(R.string.share_to)));
  }

  public void setCursor(Cursor cursor)
  {
    // Before onActivityCreated the adapter is null and the cursor is dropped. onActivityCreated
    // then takes the cursor from the host instead.
    if (this.adapter != null)
      this.adapter.swapCursor(cursor);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    this.activity = (MyFavoriteTranslationActivity)getActivity();
    this.adapter = new FavoriteListAdapter(this.activity);
    ListView listView = getListView();
    listView.setOnItemLongClickListener(this);
    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    setListAdapter(this.adapter);
    // The host is the activity's controller; list taps are ignored while it is null.
    this.host = this.activity.getController();
    if ((this.host != null) && (this.host.getCursor() != null))
    {
      // A newly added fragment misses any setCursor made before its adapter existed, for example
      // after returning from the detail view, so the current cursor is taken here.
      this.adapter.swapCursor(this.host.getCursor());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.favorite_list, container, false);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
  {
    // The tag is the FavoriteRecord set in bindView. The menu listener keeps this same object,
    // which is refilled if the view is rebound to another row before an option is picked.
    FavoriteRecord record = (FavoriteRecord)view.getTag();
    boolean handled;
    if (record == null)
      handled = false;
    else
    {
      PopupMenu popupMenu = new PopupMenu(this.activity, view);
      popupMenu.inflate(R.menu.favorite_item_longclick_options);
      popupMenu.setOnMenuItemClickListener(new FavoriteMenuListener(this, record));
      popupMenu.show();
      // Returning true consumes the long press, so it does not also count as a click.
      handled = true;
    }
    return handled;
  }

  @Override
  public void onListItemClick(ListView listView, View view, int position, long id)
  {
    super.onListItemClick(listView, view, position, id);
    // Passes the list position, which is the cursor row index the detail pager opens at.
    if (this.host != null)
      this.host.showDetail(position);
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
