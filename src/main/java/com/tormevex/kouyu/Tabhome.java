package com.tormevex.kouyu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.tormevex.etool.ui.component.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the app's top-level pages under a tab strip.
 */
public class Tabhome extends XiaoYouFragmentActivity {

	static Tabhome instance;

	public static Tabhome getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.tabhome);

		final String[] titles = getResources().getStringArray(R.array.tabhome_titles);
		List<Fragment> pages = new ArrayList<Fragment>();

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setOffscreenPageLimit(1);
		pager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), pages) {
			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}
		});
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setViewPager(pager);
	}

	@Override
	protected void onDestroy() {
		if (instance == this)
			instance = null;
		super.onDestroy();
	}
}
