/*
 * Serves a fixed list of fragments to a view pager: the page count is the list size, and each
 * position maps to the fragment at that index.
 */
package com.mitebex.mitebex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

public final class PagerFragmentAdapter extends android.support.v4.app.FragmentPagerAdapter {
   FragmentManager mFragmentManager;
   ArrayList<Fragment> mFragments;

   public PagerFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
      super(fm);
      this.mFragmentManager = fm;
      this.mFragments = fragments;
   }

   @Override
   public final Fragment getItem(int position) {
      // Positions outside 0 to size minus one throw IndexOutOfBoundsException.
      return this.mFragments.get(position);
   }

   @Override
   public final int getCount() {
      return this.mFragments.size();
   }
}
