/*
 * Shows the logged-in user's profile from the shared UserApplication and lets the user log out or
 * open the score and settings screens. Logout runs a userLogout request on a JsonThread, and its
 * reply comes back to the handler as message 1, while message 0 reports a network problem. On
 * success the handler clears the session and auto-login state, both in the application and in the
 * stored preferences, and then returns to MainActivity with the screens above it cleared.
 */
package com.zenrator.user;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zenrator.MainActivity;
import com.zenrator.R;
import com.zenrator.model.UserApplication;
import com.zenrator.thread.JsonThread;
import com.zenrator.ui.ProDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends Activity {
	private TextView ui_name;
	private TextView ui_phone;
	private TextView ui_mail;
	private TextView ui_city;
	private TextView ui_profile;
	private TextView ui_logout;
	private ImageView ui_info_money;
	private TextView ui_score;
	private TextView ui_set;
	private UserApplication ua;
	private ProgressDialog m_pDialog;
	private JsonThread logoutthread;
	protected Context mContext;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the switch, so it closes for every message code,
			// including codes no case handles.
			try {
				// 关闭progressDialog
				if (m_pDialog.isShowing()) {
					m_pDialog.dismiss();
				}
				switch (msg.what) {
				case 0:
					// 连接出现问题，弹出toast
					Toast toast = Toast.makeText(mContext, "您的网络有问题，请检查网络设置", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					break;
				case 1:
					// 获取json
					String sbuf = (String) msg.obj;
					JSONObject response_logout = new JSONObject(sbuf);
					// 判断退出是否成功
					if (Boolean.parseBoolean(response_logout
							.getString("isSuccess"))) {
						// 成功
						// 统计用户数据
						StatService.onEvent(mContext, "Login", "Login_off");
						// 提醒成功退出
						Toast toast2 = Toast.makeText(mContext, "已成功退出，谢谢",
								Toast.LENGTH_SHORT);
						toast2.setGravity(Gravity.CENTER, 0, 0);
						toast2.show();
						// 更新userApplication
						ua.setJSESSIONID(null);
						ua.setisLogin(false);
						ua.setautoLogin(false);
						SharedPreferences sp = getSharedPreferences("userInfo",
								MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("autologin", false);
						editor.commit();
						// Blocks the UI thread until the logout worker's run has completed.
						logoutthread.join();
						// 跳转到主界面，清除栈内的其他界面
						Intent intent = new Intent();
						// With CLEAR_TOP, an existing MainActivity in the task has the screens
						// above it closed, and finish() also removes this one.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(mContext, MainActivity.class);
						startActivity(intent);
						finish();

					} else {
						// 失败，提示信息
						Toast.makeText(mContext,
								response_logout.getString("message"),
								Toast.LENGTH_LONG).show();
					}
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
		mContext = this;
		m_pDialog = new ProDialog(mContext).showdialog();
		initactionbar();
		ua = (UserApplication) getApplication();
		ui_name = (TextView) findViewById(R.id.uinfo_name);
		ui_phone = (TextView) findViewById(R.id.uinfo_phone);
		ui_mail = (TextView) findViewById(R.id.uinfo_mail);
		ui_city = (TextView) findViewById(R.id.uinfo_city);
		ui_profile = (TextView) findViewById(R.id.uinfo_intro);
		ui_logout = (TextView) findViewById(R.id.uinfo_logout);
		ui_score = (TextView) findViewById(R.id.uinfo_score);
		ui_info_money = (ImageView) findViewById(R.id.uinfo_money);
		ui_set = (TextView) findViewById(R.id.uinfo_set);
		// 初始化textview
		ui_name.setText(ua.getUserBean().getusername());
		ui_phone.setText(ua.getUserBean().gettel());
		ui_mail.setText(ua.getUserBean().getemail());
		ui_score.setText(ua.getUserBean().getcoin());
		ui_city.setText(ua.getUserBean().getcity());
		ui_profile.setText(ua.getUserBean().getprofile());

		ui_logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends act=userLogout with the user name and the current session id; the reply
				// arrives as message 1.
				String url = ua.getphoneurl();
				List<NameValuePair> logout = new ArrayList<NameValuePair>();
				logout.add(new BasicNameValuePair("act", "userLogout"));
				logout.add(new BasicNameValuePair("username", ua.getUserBean()
						.getusername()));
				logoutthread = new JsonThread(handler, url, logout, mContext, 1,
						ua.getJSESSIONID());
				logoutthread.start();
				m_pDialog.setMessage("正在退出。。。");
				m_pDialog.show();
			}
		});

		ui_info_money.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The score screen opens on top of this one, which stays in place.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(mContext, UserGetMsg.class);
				startActivity(intent);
			}
		});

		ui_set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(mContext, UserSet.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * 点击overflow菜单中的选择后的动作
	 * */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// Up goes to MainActivity with CLEAR_TOP and finishes this screen, rather than going
			// back to whatever opened it.
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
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
		actionbar.setTitle("个人信息");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with StatService.onPause below so the statistics service can time each visit to
		// this screen.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
