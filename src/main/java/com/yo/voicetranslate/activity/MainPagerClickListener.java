/*
 * Click handler that opens the pager's info dialog, passing the pager itself as the argument.
 */
package com.yo.voicetranslate.activity;

import android.view.View;

class MainPagerClickListener
  implements View.OnClickListener
{
  final MainPager pager;

  MainPagerClickListener(MainPager pager)
  {
    this.pager = pager;
  }

  @Override
  public void onClick(View v)
  {
    this.pager.showInfoDialog(this.pager);
  }
}
