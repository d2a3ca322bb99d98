/*
 * Confirmation callback that deletes the favorite currently shown in the detail pager, and does
 * nothing once the list is showing again.
 */
package com.yo.voicetranslate.activity;

class DeleteConfirmListener
  implements OnConfirmListener
{
  final FavoriteController controller;

  DeleteConfirmListener(FavoriteController controller)
  {
    this.controller = controller;
  }

  @Override
  public void onConfirm()
  {
    if (this.controller.isDetailShown())
      this.controller.deleteItem(this.controller.getCurrentId());
  }
}
