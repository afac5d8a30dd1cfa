/*
 * Supplies the tutorial's two pages to a ViewPager, inflating a layout for a page when the pager
 * asks for it and removing it when the pager drops it. Each page view is its own key, matched by
 * identity, and no state is saved or restored.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

class TutorialPagerAdapter extends PagerAdapter {

	final TutorialActivity activity;

	private LayoutInflater inflater;

	public TutorialPagerAdapter(TutorialActivity activity,Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// 리턴값으로 보여주고자 하는 뷰 개수를 리턴하면 됩니다.
		return 2;
	}

	@Override
	public Object instantiateItem(View pager, int position) {
		View view = null;

		// 각각의 뷰를 리턴.
		if(position == 0){
			// Position 0 gives the first tutorial layout; any other position, which with a count
			// of 2 can only be 1, gives the second.
			view = inflater.inflate(R.layout.tutorial1, null);
		}else{
			view = inflater.inflate(R.layout.tutorial2, null);
		}

		((ViewPager) pager).addView(view, 0);
		return view;

	}

	@Override
	public void destroyItem(View pager, int position, Object view) {
		((ViewPager) pager).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

}
