/*
 * Passes the intent's extras to the navigation SDK singleton, which returns the view this activity
 * then shows. The action bar adds an up button that finishes the screen, and resume and pause are
 * reported to the statistics service.
 */
package com.zenrator.map;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.baidu.mobstat.StatService;
import com.baidu.navisdk.BNavigator;

/**
 * Shows the navigation that the navigation SDK builds from the bundle RouteShow's
 * onJumpToNavigator passes on as extras.
 */
public class BNavigatorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are passed on as received; if the intent carries none, getExtras gives null
		// and init receives null.
		setContentView(BNavigator.getInstance().init(this, getIntent().getExtras()));
		initactionbar();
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

	public void initactionbar() {
		ActionBar actionbar = getActionBar();
		actionbar.setDisplayShowHomeEnabled(true);
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle("导航");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
