/*
 * Confirm-dialog action that removes one chosen favorite through the list fragment's host. The
 * host is read when the user confirms, not when the dialog opened.
 */
package com.yo.voicetranslate.activity;

import com.yo.voicetranslate.provider.FavoriteRecord;

class FavoriteRemoveAction
  implements OnConfirmListener
{
  final FavoriteListFragment fragment;
  private final FavoriteRecord item;

  FavoriteRemoveAction(FavoriteListFragment fragment, FavoriteRecord item)
  {
    this.fragment = fragment;
    this.item = item;
  }

  @Override
  public void onConfirm()
  {
    this.fragment.host.removeFavorite(this.item);
  }
}
