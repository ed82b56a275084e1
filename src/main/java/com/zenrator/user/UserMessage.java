/*
 * Message centre with two pages, unread and read messages, shown in a ViewPager and mirrored by
 * two action-bar tabs. Selecting a tab moves the pager, and swiping the pager selects the matching
 * tab. Both fragments are created once in onCreate and handed out by the adapter for positions 0
 * and 1.
 */
package com.zenrator.user;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;

import com.zenrator.R;

/*
 * 消息通知主页面
 */
public class UserMessage extends FragmentActivity {

	/**
	 * TAB_COUNT drives both the tab loop and the adapter's page count, so it must match the length
	 * of title and the cases in getItem.
	 */
	public static final int TAB_COUNT = 2;
	public static final int TAB_INDEX_TAB_1 = 0;
	public static final int TAB_INDEX_TAB_2 = 1;

	private ViewPager mViewPager;
	FragmentPagerAdapter mAdapter;
	ActionBar actionBar ;
	
	private NewMessage UMNew;
	private HistoryMessage UMHis;
	
	String[] title = new String[] { "未读消息", "已读消息" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_msg);

		actionBar = getActionBar();
		UMNew = new NewMessage();
		UMHis = new HistoryMessage();

		// Tabs are added before mViewPager is assigned. Adding the first tab selects it and calls
		// onTabSelected, which is why that listener checks for null.
		initActionbar();

		mViewPager = (ViewPager) findViewById(R.id.um_viewpager);
		mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
		mViewPager.setOnPageChangeListener(new PagerListener());
		mViewPager.setCurrentItem(TAB_INDEX_TAB_1);
	}
	
	private void initActionbar() {
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("信息中心");
		// Tabs are added in index order, so a tab's position equals its page index in the adapter.
		for (int i=0; i<TAB_COUNT; i++){
			Tab tab = getActionBar().newTab();
			tab.setText(title[i]);
			tab.setTabListener(mTabListener);
			actionBar.addTab(tab);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class PagerAdapter extends FragmentPagerAdapter{

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return TAB_COUNT;
		}
		
		/**
		 * Returns the prebuilt instances instead of new ones; any position other than 0 or 1
		 * throws.
		 */
		@Override
		public Fragment getItem(int arg0) {
			Fragment fragment = null;
			switch (arg0) {
			case TAB_INDEX_TAB_1:
				fragment = UMNew;
				break;
			case TAB_INDEX_TAB_2:
				fragment = UMHis;
				break;
			default:
				throw new IllegalStateException("No fragment at position " + arg0);
			}
			return fragment;
		}
		
	}
	
	class PagerListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {
			// Selecting the tab fires onTabSelected, which calls setCurrentItem with the page that
			// is already showing, so the exchange stops there.
			getActionBar().selectTab(getActionBar().getTabAt(arg0));
		}
	}

	private TabListener mTabListener = new TabListener() {
		private static final String TAG = "TabListener";

		@Override
		public void onTabReselected(Tab tab, FragmentTransaction ft) {
			Log.d(TAG, "onTabReselected");
		}

		@Override
		public void onTabSelected(Tab tab, FragmentTransaction ft) {
			Log.d(TAG, "onTabSelected()");
			if (mViewPager != null) {
				mViewPager.setCurrentItem(tab.getPosition());
			}
		}

		@Override
		public void onTabUnselected(Tab tab, FragmentTransaction ft) {
			Log.d(TAG, "onTabUnselected()");
		}
	};
}
