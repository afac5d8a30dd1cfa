/*
 * Sets up the tutorial screen: loads its layout and hands the ViewPager a TutorialPagerAdapter,
 * passing this activity for both arguments.
 */
package com.renlavel.lottedutyfreeEng;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

/** Shows the two tutorial pages in a ViewPager. */
public class TutorialActivity extends Activity {

	ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_activity);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new TutorialPagerAdapter(this, this));
	}
}
