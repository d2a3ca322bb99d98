package com.yo.voicetranslate.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * Pages are views supplied up front. Each page's object is the view itself, so the identity check
 * matches a view to its page.
 */
public class ListPagerAdapter extends android.support.v4.view.PagerAdapter
{
  private ArrayList pages;
  private ArrayList titles;

  public ListPagerAdapter(ArrayList paramArrayList1, ArrayList paramArrayList2)
  {
    this.pages = paramArrayList1;
    this.titles = paramArrayList2;
  }

  @Override
  public Object instantiateItem(View paramView, int paramInt)
  {
    ((ViewPager)paramView).addView((View)this.pages.get(paramInt));
    return this.pages.get(paramInt);
  }

  @Override
  public void destroyItem(View paramView, int paramInt, Object paramObject)
  {
    ((ViewPager)paramView).removeView((View)this.pages.get(paramInt));
  }

  @Override
  public boolean isViewFromObject(View paramView, Object paramObject)
  {
    return paramView == paramObject;
  }

  @Override
  public int getCount()
  {
    return this.pages.size();
  }
}
