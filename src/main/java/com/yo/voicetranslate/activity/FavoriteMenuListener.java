/*
 * Routes the three long-press menu choices to the list fragment for the record that was pressed.
 * Delete goes through a confirm dialog, while copy and share act at once.
 */
package com.yo.voicetranslate.activity;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.provider.FavoriteRecord;

class FavoriteMenuListener
  implements PopupMenu.OnMenuItemClickListener
{
  final FavoriteListFragment fragment;
  private final FavoriteRecord item;

  FavoriteMenuListener(FavoriteListFragment fragment, FavoriteRecord item)
  {
    this.fragment = fragment;
    this.item = item;
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem)
  {
    switch (menuItem.getItemId())
    {
    case R.id.delete:
      this.fragment.confirmRemove(this.item);
      break;
    case R.id.copy:
      this.fragment.copyText(this.item);
      break;
    case R.id.share:
      this.fragment.shareItem(this.item);
      break;
    default:
      break;
    }
    // Always reports the click as handled, even for item ids outside the three cases.
    return true;
  }
}
