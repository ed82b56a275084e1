/*
 * Login screen that validates the username and password, posts them to the login URL on a
 * JsonThread, and handles the JSON reply in handler. On success it fills the shared UserBean from
 * the reply's "message" object, stores the session id and the remember and auto-login flags in
 * UserApplication, and writes them to the "userInfo" preferences before opening MainActivity.
 * userNameValue and passwordValue are captured on each click and read again when preferences are
 * saved. At start-up the fields and checkboxes are restored from the flags held in
 * UserApplication.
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
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zenrator.MainActivity;
import com.zenrator.R;
import com.zenrator.model.UserApplication;
import com.zenrator.model.UserBean;
import com.zenrator.thread.JsonThread;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 用户登陆页面
 */
public class UserLogin extends Activity {

	private JsonThread loginthread;
	private UserApplication ua;
	private Context mContext;
	private EditText username, userpassword;
	private SharedPreferences sp;
	private CheckBox remember, autologin;
	private Button login;
	private TextView reg, forget;
	private UserBean user;
	private Toast toast;
	private ProgressDialog m_pDialog;
	private String userNameValue;
	private String passwordValue;

	private boolean flag = false;

	/**
	 * Message what 0 means a network failure; what 1 carries the server reply as a String in obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message m) {
			switch (m.what) {
			case 0:
				if (m_pDialog.isShowing()) {
					m_pDialog.dismiss();
				}
				toast = Toast.makeText(mContext, "您的网络有问题，请检查网络设置",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			case 1:
				if (m_pDialog.isShowing()) {
					m_pDialog.dismiss();
				}

				try {

					String sbuf = (String) m.obj;
					JSONObject response_login = new JSONObject(sbuf);
					// The session id is read from the thread and saved before isSuccess is
					// checked, so a rejected login also replaces the stored id.
					String JSESSIONID = loginthread.getJSESSIONID();
					ua.setJSESSIONID(JSESSIONID);

					Log.e("login", response_login.toString());
					// 登录成功
					if (Boolean.parseBoolean(response_login
							.getString("isSuccess"))) {

						// The bean takes the current field texts, while the preferences below use
						// the values captured when login was clicked.
						user.setusername(username.getText().toString());
						user.setpassword(userpassword.getText().toString());
						// The profile fields come from a nested "message" object. A missing key
						// throws JSONException, which skips the rest of this branch and leaves the
						// bean partly updated.
						user.setemail(response_login.getJSONObject("message")
								.getString("USMail"));
						user.settel(response_login.getJSONObject("message")
								.getString("USPhone"));
						user.setcoin(response_login.getJSONObject("message")
								.getString("USCoin"));
						user.setcity(response_login.getJSONObject("message")
								.getString("USCity"));
						user.setprofile(response_login
								.getJSONObject("message").getString(
										"USIntroduction"));
						// user is the same object obtained from ua.getUserBean() in onCreate.
						ua.setUser(user);
						ua.setisLogin(true);

						sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = sp.edit();
						edit.putString("USER_NAME", userNameValue);
						// The password is kept only when "remember" or "auto login" is checked;
						// otherwise null is put, which SharedPreferences treats as removing the
						// key.
						edit.putString("PASSWORD", remember.isChecked()
								|| autologin.isChecked() ? passwordValue : null);
						// Each checkbox sets the saved preference, the matching UserApplication
						// flag and a StatService event, so all three stay in step.
						if (remember.isChecked()) {
							edit.putBoolean("remember", true);
							ua.setremember(true);
							StatService
									.onEvent(mContext, "Login", "remember_true");
						} else {
							edit.putBoolean("remember", false);
							ua.setremember(false);
							StatService.onEvent(mContext, "Login",
									"remember_false");
						}
						if (autologin.isChecked()) {
							edit.putBoolean("autologin", true);
							ua.setautoLogin(true);
							StatService.onEvent(mContext, "Login",
									"autologin_true");
						} else {
							edit.putBoolean("autologin", false);
							ua.setautoLogin(false);
							StatService.onEvent(mContext, "Login",
									"autologin_false");
						}
						// commit() writes the preferences synchronously before moving on to
						// MainActivity.
						edit.commit();
						LoginInfo();

						// Blocks until the login thread ends; it is reached only on the success
						// path.
						loginthread.join();
						StatService.onEvent(mContext, "LoginName", ua.getUserBean()
								.getusername());
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(mContext, MainActivity.class);
						startActivity(intent);
					} else {
						toast = Toast.makeText(mContext, "登陆失败，请检查用户名和密码",
								Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		ua = ((UserApplication) getApplication());
		initactionbar();
		mContext = this;

		username = (EditText) findViewById(R.id.username);
		userpassword = (EditText) findViewById(R.id.userpassword);
		remember = (CheckBox) findViewById(R.id.remember);
		autologin = (CheckBox) findViewById(R.id.autologin);
		login = (Button) findViewById(R.id.login_sub);
		reg = (TextView) findViewById(R.id.login_reg);
		forget = (TextView) findViewById(R.id.login_forget);

		user = ua.getUserBean();
		if (user != null || user.getusername() != null) {
			// The saved username and password are filled in only when "remember" was chosen, while
			// the auto-login box always mirrors its flag.
			boolean choseRemember = ua.getremember(); // 是否选中记住密码
			boolean choseAutoLogin = ua.getautoLogin();
			if (choseRemember) {
				username.setText(user.getusername());
				userpassword.setText(user.getpassword());
				remember.setChecked(true);
			} else {
				remember.setChecked(false);
			}
			if (choseAutoLogin) {
				autologin.setChecked(true);
			} else {
				autologin.setChecked(false);
			}
		}
		initButtonClick();

	}

	/**
	 * Called after preferences are saved on a successful login; its body is empty.
	 */
	private void LoginInfo() {
	}

	public void initButtonClick() {
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				String url = ua.getloginurl();
				// Captured here, before validation, for later use when preferences are written.
				userNameValue = username.getText().toString();
				passwordValue = userpassword.getText().toString();
				if (verify()) {
					List<NameValuePair> login = new ArrayList<NameValuePair>();
					login.add(new BasicNameValuePair("username", username
							.getText().toString()));
					login.add(new BasicNameValuePair("password", userpassword
							.getText().toString()));
					login.add(new BasicNameValuePair("isphone", "true"));
					loginthread = new JsonThread(handler, url, login, mContext,
							1, ua.getJSESSIONID());
					loginthread.start();
					// A new dialog is made on each click, after the thread has started. Because it
					// is cancelable, backing out hides it while the request continues and the
					// handler still runs.
					m_pDialog = new ProgressDialog(mContext);
					// 设置风格为圆形进度条
					m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					m_pDialog.setMessage("正在登录。。。");
					m_pDialog.setIndeterminate(false);
					m_pDialog.setCancelable(true);
					m_pDialog.show();
				}

			}
		});

		reg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// CLEAR_TOP brings an existing UserRegister to the top instead of stacking another
				// one.
				intent.setClass(mContext, UserRegister.class);
				startActivity(intent);

			}

		});
		forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, UserFindPass.class);
				startActivity(intent);

				// The login screen is finished so that going back from password recovery does not
				// return here.
				finish();
			}

		});
	}

	/**
	 * Username length must be between 4 and 16 inclusive (3 fails, 16 passes), and the password
	 * needs at least 6 characters. These toasts are not kept in the toast field.
	 */
	public boolean verify() {
		int i = username.getText().length();
		if (i > 16 || i < 4) {
			Toast.makeText(mContext, "用户名应为4到16字符", Toast.LENGTH_LONG).show();

		} else if (userpassword.getText().length() < 6) {
			Toast.makeText(mContext, "密码太短", Toast.LENGTH_LONG).show();
		} else {
			return true;
		}
		return false;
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
		actionbar.setTitle("登录");

	}

	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
