/*
 * Pager adapter over a fixed list of ready-made views. Each page's key object is the view itself,
 * added to the pager when instantiated and removed when destroyed.
 */
package com.yo.voicetranslate.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ListPagerAdapter extends android.support.v4.view.PagerAdapter
{
  private ArrayList pages;
  private ArrayList titles;

  public ListPagerAdapter(ArrayList pages, ArrayList titles)
  {
    this.pages = pages;
    this.titles = titles;
  }

  @Override
  public Object instantiateItem(View container, int position)
  {
    ((ViewPager)container).addView((View)this.pages.get(position));
    return this.pages.get(position);
  }

  @Override
  public void destroyItem(View container, int position, Object object)
  {
    ((ViewPager)container).removeView((View)this.pages.get(position));
  }

  @Override
  public boolean isViewFromObject(View view, Object object)
  {
    // This identity check works because instantiateItem returns the page view itself as the key.
    return view == object;
  }

  @Override
  public int getCount()
  {
    return this.pages.size();
  }
}
