package com.norlatec.CloudBase.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager whose count is fixed at 2, but nothing here ever adds to the fragment list.
 */
public class NearlyPagerAdapter extends FragmentPagerAdapter{
	private ArrayList<Fragment> views = new ArrayList<>();
	
	public NearlyPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return 2;
	}
	
	/**
	 * Returns the fragment at a page index; throws if fewer fragments than the index are held.
	 */
	public Fragment getFragment(int page){
		return views.get(page);
	}

	@Override
	public Fragment getItem(int position) {
		return views.get(position);
	}
}
