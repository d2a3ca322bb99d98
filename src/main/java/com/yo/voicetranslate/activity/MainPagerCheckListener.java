/*
 * Enables the pager's next button only while the watched compound button is checked, and disables
 * it when it is unchecked.
 */
package com.yo.voicetranslate.activity;

import android.widget.CompoundButton;

class MainPagerCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final MainPager pager;

  MainPagerCheckListener(MainPager pager)
  {
    this.pager = pager;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    if (isChecked)
    {
      this.pager.nextButton.setEnabled(true);
      return;
    }
    this.pager.nextButton.setEnabled(false);
  }
}
