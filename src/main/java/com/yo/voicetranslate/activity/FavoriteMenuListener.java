package com.yo.voicetranslate.activity;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.provider.FavoriteRecord;

/**
 * Runs the popup action chosen for one favorite.
 */
class FavoriteMenuListener
  implements PopupMenu.OnMenuItemClickListener
{
  final FavoriteListFragment fragment;
  private final FavoriteRecord item;

  FavoriteMenuListener(FavoriteListFragment paramFavoriteListFragment, FavoriteRecord paramFavoriteRecord)
  {
    this.fragment = paramFavoriteListFragment;
    this.item = paramFavoriteRecord;
  }

  @Override
  public boolean onMenuItemClick(MenuItem paramMenuItem)
  {
    switch (paramMenuItem.getItemId())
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
    // Reports every click as handled, including unknown item ids.
    return true;
  }
}
