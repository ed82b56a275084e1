/*
 * Shows the fixed user_getscore layout with an action-bar up arrow that closes the screen.
 */
package com.zenrator.user;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.zenrator.R;

public class UserGetMsg extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_getscore);
		initactionbar();
	}

	/**
	 * 点击overflow菜单中的选择后的动作
	 * */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Home (the up arrow) just finishes this screen. Every other item goes to the default
		// handling.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * 设置actionbar
	 * */
	public void initactionbar() {
		ActionBar actionbar = getActionBar();
		actionbar.setDisplayShowHomeEnabled(true);
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle("返回");
	}
}
