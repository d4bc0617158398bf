/*
 * Splits a list of images into pages of eight thumbnails, each page a ThumbFragment built over a
 * sublist. setData stores the list and removes the fragments created so far. getItemPosition
 * reports every page as gone, so the pager rebuilds its pages after a data change. Page titles are
 * empty, and the icon id of a page is its index.
 */
package com.bralerix.baozou.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.baozou.bean.ImageModel;
import com.bralerix.baozou.view.ThumbFragment;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ThumbFragmentAdapter extends FragmentPagerAdapter implements
		IconPagerAdapter {

	private List<ImageModel> imageModels;
	private int mCount;
	private List<ThumbFragment> thumbFragments = new ArrayList<ThumbFragment>();
	private FragmentManager fragmentManager;

	public ThumbFragmentAdapter(FragmentManager fm) {
		super(fm);
		fragmentManager = fm;
	}

	/**
	 * Must run before any page is requested, since getItem reads the list stored here.
	 */
	public void setData(List<ImageModel> imageModels) {
		this.imageModels = imageModels;
		mCount = imageModels.size();
		setFragments();
	}

	@Override
	public Fragment getItem(int position) {
		// Page p covers images 8p up to 8p+8, clipped to the list size; with 19 images, page 2
		// covers indexes 16 to 18.
		int start = position * 8;
		int end = position * 8 + 8;
		if (end > mCount) {
			end = mCount;
		}
		ThumbFragment thumbFragment = ThumbFragment.newInstance(imageModels
				.subList(start, end));
		if(!thumbFragments.contains(thumbFragment)){
			thumbFragments.add(thumbFragment);
		}
		return thumbFragment;
	}

	@Override
	public int getCount() {
		// The page count is the image count divided by eight, rounded up; 19 images give 2 full
		// pages plus one partial page, so 3.
		int count = mCount / 8;
		if (mCount % 8 != 0) {
			count++;
		}
		return count;
	}

	@SuppressWarnings("deprecation")
	@Override
	public Object instantiateItem(View container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
	public void setFragments(){
		// Pending transactions run at once, so the old fragments are gone from the manager before
		// the pager asks for new ones. The list is then cleared so it tracks only the new pages.
		FragmentTransaction ft = fragmentManager.beginTransaction();  
		 for(Fragment f : thumbFragments){  
		        ft.remove(f);  
		    }  
		    ft.commit();  
		    fragmentManager.executePendingTransactions();  
		    thumbFragments.clear();  
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}

	@Override
	public int getIconResId(int index) {
		return index;
	}

}
