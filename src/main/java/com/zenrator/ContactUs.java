/*
 * Shows the contactus layout under an action bar with a fixed title and an up button that finishes
 * the screen, and reports resume and pause to the statistics service so the visit can be timed.
 */
package com.zenrator;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.baidu.mobstat.StatService;

/**
 * Contact screen from the drawer.
 */
public class ContactUs extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactus);
		initactionbar();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home (up) button only finishes this activity, which returns to whatever screen
			// is below it.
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
		actionbar.setTitle("联系我们");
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
