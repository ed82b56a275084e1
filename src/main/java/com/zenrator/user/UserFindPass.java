/*
 * Drives the phone-based password recovery screen: the user asks for an SMS code, types it back,
 * and the screen then submits the recovery and logs straight in with the returned account. Button
 * clicks start JsonThread or GetThread workers, and each worker posts its reply to one Handler
 * keyed by its request code: 2 for the code request, 1 for the recovery call, 3 for the follow-up
 * login, and 0 for a network problem. The handler updates the shared UserApplication, the stored
 * preferences and the progress dialog, so the flow must go get code, then submit, then automatic
 * login. A countdown locks the code button for 120 seconds after each request.
 */
package com.zenrator.user;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zenrator.MainActivity;
import com.zenrator.R;
import com.zenrator.model.UserApplication;
import com.zenrator.model.UserBean;
import com.zenrator.thread.GetThread;
import com.zenrator.thread.JsonThread;
import com.zenrator.ui.ProDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFindPass extends Activity {
	private UserApplication ua;
	private EditText phone;
	private EditText idcode;
	private Button reset;
	private Button sub;
	private Button getcode;

	private ProgressDialog m_pDialog;
	private Context mContext;
	private UserBean user;
	private JsonThread loginthread;
	private JsonThread find_thread;
	private GetThread get_thread;
	private Toast toast;
	private SharedPreferences sp;
	private String phonenumber;
	/**
	 * Expected code taken from the reply to the SMS request. It stays null until a successful
	 * reply arrives, and verify() refuses to submit while it is null.
	 */
	private String verify_code = null;
	/**
	 * Server message from a successful recovery reply (case 1), kept here so that the later login
	 * reply (case 3) can show it in the success dialog.
	 */
	private String toast_info;
	/**
	 * Countdown created anew for each code request; it is kept so onDestroy can cancel it.
	 */
	private MyCount mc;
	/**
	 * Shared by the get-code and submit buttons; it picks the action from the clicked view id.
	 */
	View.OnClickListener FindListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.find_getcode:
				deal_getcode();
				break;
			case R.id.find_sub:
				deal_sub();
				break;
			}
		}
	};

	/**
	 * 找回密码页面的消息处理handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is the request code that each worker was built with, so each case handles
			// the reply to one request started from this screen.
			switch (msg.what) {
			case 0:
				// 连接出现问题，关闭progressDialog，弹出toast
				if (m_pDialog.isShowing()) {
					m_pDialog.dismiss();
				}
				toast = Toast.makeText(mContext, "您的网络有问题，请检查网络设置", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			case 1:
				// 关闭progressDialog
				if (m_pDialog.isShowing()) {
					m_pDialog.dismiss();
				}
				try {
					String sbuf = (String) msg.obj;
					JSONObject response_findpass = new JSONObject(sbuf);
					// The session id from the recovery worker replaces the stored one, so
					// dealLogin sends the same session with the login request.
					String JSESSIONID = find_thread.getJSESSIONID();
					ua.setJSESSIONID(JSESSIONID);
					// isSuccess is read as a string and parsed, so any value other than "true" (in
					// any letter case) counts as failure.
					if (Boolean.parseBoolean(response_findpass
							.getString("isSuccess"))) {
						// 获取成功
						user.setusername(response_findpass.getString("usid"));
						user.settel(phone.getText().toString());
						user.setpassword("666666");
						ua.setUser(user);
						ua.setremember(true);
						ua.setautoLogin(true);
						// 设置提示
						toast_info = response_findpass.getString("message");
						dealLogin();
					} else {
						// 找回失败，提示信息
						toast = Toast.makeText(UserFindPass.this,
								response_findpass.getString("message"), Toast.LENGTH_LONG);
						toast.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// 关闭progressDialog
				if (m_pDialog.isShowing()) {
					m_pDialog.dismiss();
				}
				try {
					String sbuf = (String) msg.obj;
					JSONObject response_getidcode = new JSONObject(sbuf);
					String JSESSIONID = get_thread.getJSESSIONID();
					ua.setJSESSIONID(JSESSIONID);
					if (Boolean.parseBoolean(response_getidcode
							.getString("isSuccess"))) {
						// 获取成功
						verify_code = response_getidcode.getString("message");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				// 关闭progressDialog
				if (m_pDialog.isShowing()) {
					m_pDialog.dismiss();
				}
				String sbuf = (String) msg.obj;
				try {
					// In a successful login reply, the message field is an object whose US* fields
					// fill the user profile.
					JSONObject response_login = new JSONObject(sbuf);
					String JSESSIONID = loginthread.getJSESSIONID();
					ua.setJSESSIONID(JSESSIONID);
					if (Boolean
							.parseBoolean(response_login.getString("isSuccess"))) {
						// 更新user，userapplication
						user.setusername(response_login.getJSONObject("message")
								.getString("USid"));
						user.setpassword("666666");
						user.setemail(response_login.getJSONObject("message")
								.getString("USMail"));
						user.settel(response_login.getJSONObject("message")
								.getString("USPhone"));
						user.setcoin(response_login.getJSONObject("message")
								.getString("USCoin"));
						user.setcity(response_login.getJSONObject("message")
								.getString("USCity"));
						user.setprofile(response_login.getJSONObject("message")
								.getString("USIntroduction"));
						ua.setUser(user);
						ua.setisLogin(true);
						// 更新sp，保存用户名以及密码
						sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("USER_NAME", ua.getUserBean()
								.getusername());
						editor.putString("PASSWORD", ua.getUserBean()
								.getpassword());
						editor.putBoolean("remember", true);
						editor.putBoolean("autologin", true);
						editor.commit();
						// 等待登录线程结束
						loginthread.join();
						// 更新ua
						ua.setisLogin(true);

						// 设置用户Id，用于统计用户
						StatService.onEvent(mContext, "LoginName", ua.getUserBean()
								.getusername());

						// 显示修改密码的对话框
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext);
						builder.setTitle("登录成功");
						// The dialog text is the recovery message that case 1 saved in toast_info.
						builder.setMessage(toast_info);
						// "Change now" opens UserInfo with CLEAR_TOP and finishes this screen.
						// "Later" opens MainActivity but leaves this screen open.
						builder.setPositiveButton("现在改密码",
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											android.content.DialogInterface dialog,
											int which) {
										dialog.dismiss();
										Intent intent = new Intent();// 跳转到个人信息界面
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.setClass(mContext,
												UserInfo.class);
										startActivity(intent);
										finish();
									}
								});
						builder.setNegativeButton("以后再说",
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											android.content.DialogInterface dialog,
											int which) {
										dialog.dismiss();
										Intent intent = new Intent();// 跳转到主界面
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.setClass(mContext,
												MainActivity.class);
										startActivity(intent);
									}
								});
						// 创建dialog的实例
						AlertDialog noticeDialog = builder.create();
						// 更改dialog的type为TYPE_SYSTEM_ALERT
						noticeDialog.getWindow().setType(
								WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
						noticeDialog.show();// 显示dialog
					} else {
						// 登录失败，提示信息
						toast = Toast.makeText(UserFindPass.this,
								response_login.getString("message"), Toast.LENGTH_LONG);
						toast.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_findpass);
		mContext = this;
		ua = (UserApplication) getApplication();
		phone = (EditText) findViewById(R.id.find_phone);
		idcode = (EditText) findViewById(R.id.find_idcode);
		sub = (Button) findViewById(R.id.find_sub);
		getcode = (Button) findViewById(R.id.find_getcode);
		// One ProgressDialog serves all three requests; only its message changes before each show.
		m_pDialog = new ProDialog(mContext).showdialog();
		initactionbar();

		// May be null, and initview guards that case before it fills the phone field.
		user = ua.getUserBean();
		initview();
		getcode.setOnClickListener(FindListener);
		sub.setOnClickListener(FindListener);

	}

	/**
	 * 初始化手机号输入框
	 */
	private void initview() {
		if (user != null) {
			phone.setText(user.gettel());
		}
	}

	/**
	 * Logs in with the name and password that the recovery reply just stored in the application,
	 * flagged as a phone login. It passes the current session id, and the reply arrives as message
	 * 3.
	 */
	private void dealLogin() {
		String url = ua.getloginurl();
		List<NameValuePair> login = new ArrayList<NameValuePair>();
		login.add(new BasicNameValuePair("username", ua.getUserBean()
				.getusername()));
		login.add(new BasicNameValuePair("password", ua.getUserBean()
				.getpassword()));
		login.add(new BasicNameValuePair("isphone", "true"));

		loginthread = new JsonThread(handler, url, login, mContext, 3,
				ua.getJSESSIONID());
		loginthread.start();
		m_pDialog.setMessage("正在登录。。。");
		m_pDialog.show();
	}

	/**
	 * The typed number is appended to the request URL before the length check. Only a valid number
	 * starts the request (reply as message 2).
	 */
	private void deal_getcode() {

		String url = "http://www.service.example/dealPhoneMessage?act=sendSMS&phone="
				+ phone.getText().toString();
		Log.e("url", url);

		// Counts characters, not digits: any 11-character text passes this check.
		if (phone.getText().length() != 11) {
			// 号码格式错误提醒
			toast = Toast.makeText(this, "手机号码格式错误", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			toast = Toast.makeText(this, "请确保手机号可用以接受短信", Toast.LENGTH_SHORT);
			toast.show();
			get_thread = new GetThread(handler, url, mContext, 2,
					ua.getJSESSIONID());
			get_thread.start();
			m_pDialog.setMessage("正在获取验证码。。。");
			m_pDialog.show();

			// 设置获取验证码的时间为120秒
			mc = new MyCount(1000 * 120, 1000);
			mc.start();
		}

	}

	private void deal_sub() {

		Log.e("sub", "true");

		// Only after verify() passes does this send act=findPassPhone with the number and the
		// typed code; the reply arrives as message 1.
		if (verify()) {
			String url = ua.getphoneurl();
			phonenumber = phone.getText().toString();
			List<NameValuePair> findpass = new ArrayList<NameValuePair>();
			findpass.add(new BasicNameValuePair("act", "findPassPhone"));
			findpass.add(new BasicNameValuePair("tel", phonenumber));
			findpass.add(new BasicNameValuePair("code", idcode.getText()
					.toString()));

			Log.e("edit", phone.getText().toString());

			find_thread = new JsonThread(handler, url, findpass, mContext, 1,
					ua.getJSESSIONID());
			find_thread.start();
			m_pDialog.setMessage("正在找回密码。。。");
			m_pDialog.show();
		}
	}

	/**
	 * 点击overflow菜单中的选择后的动作
	 * */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The up arrow in the action bar just closes this screen.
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
		actionbar.setTitle("找回密码");
	}

	/**
	 * 检查输入
	 */
	public boolean verify() {

		// Checks run in order: an 11-character phone, a code already received, then an exact match
		// of the typed code. The first failure shows its toast and returns false.
		Log.e("verify", "true");

		if (phone.getText().length() != 11) {
			// 号码格式错误提醒
			toast = Toast.makeText(this, "手机号码格式错误", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return false;
		}

		if (verify_code == null) {
			// 验证码为空，需要获取验证码
			toast = Toast.makeText(this, "请先获取手机验证码", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return false;
		}

		if (!idcode.getText().toString().equals(verify_code)) {
			// 验证码输入错误
			toast = Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return false;
		}

		return true;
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mc is null if no code was ever requested. Cancelling stops onTick and onFinish from
		// touching the button after the screen is destroyed.
		if (mc != null) {
			mc.cancel();
		}
	}

	/* 定义一个倒计时的内部类 */
	class MyCount extends CountDownTimer {
		/**
		 * Built with the total duration and the tick interval in milliseconds, both passed
		 * straight to CountDownTimer.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Once the count ends, this gives back the button's text, its clickability and the
			// submit color.
			getcode.setText("重新获取验证码");
			getcode.setClickable(true);
			getcode.setBackgroundColor(getResources().getColor(
					R.color.color_button_submit));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getcode.setClickable(false);
			// Integer division shows whole seconds left; for example, 119500 ms gives 119.
			getcode.setText(millisUntilFinished / 1000 + "秒后重新获取");
			getcode.setBackgroundColor(getResources().getColor(
					R.color.color_Verification));
		}
	}
}
