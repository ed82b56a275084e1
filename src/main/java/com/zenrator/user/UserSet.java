/*
 * Settings hub that opens one of two screens: UserInfoManage for profile data or UserChangePass
 * for the password. The action bar's up button finishes this screen, and StatService is notified
 * on resume and pause.
 */
package com.zenrator.user;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zenrator.R;
import com.zenrator.model.UserApplication;
import com.zenrator.model.UserBean;

public class UserSet extends Activity {
	private Context mContext;
	private UserBean user;
	private UserApplication ua;
	private TextView data_set;// 资料设置
	private TextView code_set;// 密码设置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_set);
		mContext = this;
		ua = (UserApplication) getApplication();
		data_set = ((TextView) findViewById(R.id.info_set));
		code_set = ((TextView) findViewById(R.id.pas_set));
		// 初始化标题栏
		initactionbar();
		// 资料设置
		data_set.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// CLEAR_TOP removes any activities above an existing UserInfoManage in the task
				// instead of stacking another copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(mContext, UserInfoManage.class);
				startActivity(intent);

			}
		});
		// 密码设置
		code_set.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Opens the password screen with the same CLEAR_TOP behaviour.
				intent.setClass(mContext, UserChangePass.class);
				startActivity(intent);
			}
		});

	}

	// actionbar判断选中
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up finishes this screen rather than navigating to a declared parent.
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	// 标题栏初始化
	@SuppressLint("NewApi")
	public void initactionbar() {
		ActionBar actionbar = UserSet.this.getActionBar();
		// Enables the home icon as an up button so taps arrive in onOptionsItemSelected.
		actionbar.setDisplayShowHomeEnabled(true);
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle("设置");
	}
	
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause so the statistics library can time this page.
		StatService.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
