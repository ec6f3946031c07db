package com.norlatec.CloudBase.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager with one page per fragment in its list; nothing here adds to that list.
 */
public class NearlyPagerAdapter extends FragmentPagerAdapter{
	private ArrayList<Fragment> views = new ArrayList<>();
	
	public NearlyPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return views.size();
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
