/*
 * Registers a new account and then logs it in automatically. The submit button builds a form of
 * username, email, phone and password and runs verify. Only if that passes does it start a
 * JsonThread tagged 1 against the registration URL. Each thread reports back through handler,
 * where what 0 is a network error, 1 a registration reply and 2 a login reply. A successful
 * registration stores a UserBean in the shared UserApplication, and dealLogin starts a second
 * JsonThread tagged 2. A successful login saves the credentials to the "userInfo" preferences,
 * marks the user as logged in and opens MainActivity.
 */
package com.zenrator.user;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zenrator.MainActivity;
import com.zenrator.R;
import com.zenrator.model.UserApplication;
import com.zenrator.model.UserBean;
import com.zenrator.thread.JsonThread;
import com.zenrator.ui.ProDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRegister extends Activity {
	private ProgressDialog m_pDialog;// 等待对话框
	private JsonThread registerthread;// 注册线程
	private JsonThread loginthread;// 登录线程
	private UserApplication ua;
	private UserBean user;
	private Context mContext;// 上下文
	private EditText name;// 姓名
	private EditText mail;// 邮箱
	private EditText phone;// 电话
	private TextView phone_reg;// 手机注册
	private EditText pw;// 密码
	private EditText pw1;// 确认密码
	private SharedPreferences sp;// 保存各种参数用的
	/**
	 * Holds the last toast shown so onPause and onDestroy can cancel it.
	 */
	private Toast toast;// 提示
	/**
	 * Built with the looper of the thread constructing the activity, so replies from the
	 * JsonThreads are handled there, where views and the dialog can be touched; msg.obj is read as
	 * the response body String, and any other what code falls through the switch untouched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 定义一个JSONObject对象
			JSONObject response_reg;
			switch (msg.what) {
			case 0:// 出错
				// Every case first dismisses the shared progress dialog, since one dialog serves
				// both the register and login requests.
				if (m_pDialog.isShowing()) {
					m_pDialog.dismiss();
				}
				toast = Toast.makeText(mContext, "您的网络有问题，请检查网络设置", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			case 1:// 注册
				if (m_pDialog.isShowing()) {
					m_pDialog.dismiss();
				}
				try {
					String sbuf = (String) msg.obj;
					// "isSuccess" is read as a string and passed to Boolean.parseBoolean, so only
					// a case-insensitive "true" counts as success; a missing key or bad JSON
					// throws JSONException, which is only printed.
					response_reg = new JSONObject(sbuf);
					Log.e("reg", response_reg.toString());
					// 注册成功后自动登录
					if (Boolean.parseBoolean(response_reg.getString("isSuccess"))) {
						// The bean is rebuilt from the fields as they read now, and dealLogin
						// takes its username and password from it.
						user = new UserBean(name.getText().toString(), mail.getText().toString(), phone.getText()
								.toString(), pw.getText().toString());
						ua.setUser(user);
						StatService.onEvent(mContext, "Register", "reg_true");
						// These flags live in application state; the preferences written after
						// login store remember true but autologin false.
						ua.setremember(true);
						ua.setautoLogin(true);
						// 处理登录
						dealLogin();
					} else {
						Toast t1 = Toast.makeText(UserRegister.this, response_reg.getString("message"),
								Toast.LENGTH_LONG);
						t1.show();
					}
					// Blocks this thread until the register thread has ended.
					registerthread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;

			case 2:// 登录
				if (m_pDialog.isShowing()) {
					m_pDialog.dismiss();
				}
				String sbuf = (String) msg.obj;
				try {
					JSONObject response_login = new JSONObject(sbuf);
					// The session id is copied to the application before the success check, so a
					// failed login still updates it.
					String JSESSIONID = loginthread.getJSESSIONID();
					ua.setJSESSIONID(JSESSIONID);
					// 判断是否登录成功
					if (Boolean.parseBoolean(response_login.getString("isSuccess"))) {
						// 登录成功后处理相关信息
						sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						Editor editor = sp.edit();
						editor.putString("USER_NAME", ua.getUserBean().getusername());
						editor.putString("PASSWORD", ua.getUserBean().getpassword());
						editor.putBoolean("remember", true);
						editor.putBoolean("autologin", false);
						editor.commit();
						loginthread.join();
						// 记录登录状态
						ua.setisLogin(true);
						toast = Toast.makeText(UserRegister.this, "注册已成功，感谢您的使用", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						// 记录登录用户的用户名
						StatService.onEvent(mContext, "LoginName", ua.getUserBean().getusername());
						Intent intent = new Intent();
						// With CLEAR_TOP, if MainActivity is already in the task, every activity
						// above it, this one included, is removed.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(mContext, MainActivity.class);
						startActivity(intent);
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
		setContentView(R.layout.user_register);
		mContext = this;
		ua = (UserApplication) getApplication();
		name = ((EditText) findViewById(R.id.name_text));
		mail = ((EditText) findViewById(R.id.email_text));
		phone = ((EditText) findViewById(R.id.phone_text));
		phone_reg = ((TextView) findViewById(R.id.phone_reg));
		pw = ((EditText) findViewById(R.id.pw_text));
		pw1 = ((EditText) findViewById(R.id.pw1_text));
		// 等待对话框
		m_pDialog = new ProDialog(mContext).showdialog();
		initactionbar();
		Button submit = ((Button) findViewById(R.id.register_sub));
		Button reset = ((Button) findViewById(R.id.register_reset));
		// 重置
		reset.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 置空所有文本框
				name.setText(null);
				mail.setText(null);
				phone.setText(null);
				pw.setText(null);
				pw1.setText(null);
			}
		});
		// 手机注册
		phone_reg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(mContext, UserPhoneReg.class);
				startActivity(intent);

			}
		});
		// 提交
		submit.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				String url = ua.getregurl();
				// The form is built before verify runs and is discarded if verification fails.
				List<NameValuePair> register = new ArrayList<NameValuePair>();
				register.add(new BasicNameValuePair("username", name.getText().toString()));
				register.add(new BasicNameValuePair("email", mail.getText().toString()));
				register.add(new BasicNameValuePair("tel", phone.getText().toString()));
				register.add(new BasicNameValuePair("password", pw.getText().toString()));
				if (verify()) {// 验证通过后，开始注册
					// Tag 1 routes the reply to the registration case of handler; the current
					// session id goes with the request.
					registerthread = new JsonThread(handler, url, register, mContext, 1, ua.getJSESSIONID());
					registerthread.start();
					m_pDialog.setMessage("正在注册。。。");
					m_pDialog.show();
				}
			}
		});
	}

	// 处理登录信息
	private void dealLogin() {
		String url = ua.getloginurl();
		List<NameValuePair> login = new ArrayList<NameValuePair>();
		login.add(new BasicNameValuePair("username", ua.getUserBean().getusername()));
		login.add(new BasicNameValuePair("password", ua.getUserBean().getpassword()));
		// The login always sends isphone as "true".
		login.add(new BasicNameValuePair("isphone", "true"));
		loginthread = new JsonThread(handler, url, login, mContext, 2, ua.getJSESSIONID());
		loginthread.start();
		m_pDialog.setMessage("注册已成功，正在登录。。。");
		m_pDialog.show();
	}

	// 验证
	public boolean verify() {
		// Checks run in order and stop at the first failure, each showing its own toast: email
		// must contain "@", phone must be exactly 11 characters of any kind, both passwords must
		// match, the password must be at least 6 characters, then the username is checked.
		if (!mail.getText().toString().contains("@")) {
			toast = Toast.makeText(UserRegister.this, "邮箱格式错误", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return false;
		} else if (phone.getText().length() != 11) {
			toast = Toast.makeText(UserRegister.this, "手机号码格式错误", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return false;
		} else if (!pw.getText().toString().equals(pw1.getText().toString())) {
			toast = Toast.makeText(UserRegister.this, "密码不一致", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return false;
		} else if (pw.getText().length() < 6) {
			toast = Toast.makeText(UserRegister.this, "密码太短", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return false;
		} else {
			// The first 52 characters are the letters; the whole string adds underscore and
			// digits, so "a_1" passes, "1abc" fails on its first character and "ab-c" fails in the
			// loop at "-".
			String match = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_0123456789";
			// 空用户名按首字符不是字母处理
			String first = name.getText().length() > 0 ? name.getText().toString().substring(0, 1) : "";
			// The length test matters because indexOf("") returns 0, which would let an empty name
			// pass as starting with a letter.
			if (first.length() > 0 && match.substring(0, 52).indexOf(first) != -1) {
				for (int i = 0; i < name.getText().length(); i++) {
					String str = name.getText().toString().substring(i, i + 1);
					if (match.indexOf(str) == -1) {
						toast = Toast.makeText(UserRegister.this, "用户名只能是字母、数字和下划线", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return false;
					}
				}
			} else {
				toast = Toast.makeText(UserRegister.this, "首字符不是字母", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return false;
			}
		}
		return true;
	}

	// 标题栏初始化
	@SuppressLint("NewApi")
	public void initactionbar() {
		ActionBar actionbar = UserRegister.this.getActionBar();
		// Shows the home icon as an up button; its taps reach onOptionsItemSelected as
		// android.R.id.home.
		actionbar.setDisplayShowHomeEnabled(true);
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle("注册");
	}

	// actionbar判断选中
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up simply finishes this screen, returning to whatever lies beneath it in the task.
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	protected void onResume() {
		super.onResume();
		// StatService.onResume and onPause are called in pairs so the statistics library can time
		// this page.
		StatService.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		if (toast != null) {
			// Cancels a pending toast so it does not keep showing after the screen is left.
			toast.cancel();
		}
		StatService.onPause(this);

	}

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@SuppressLint("ShowToast")
	protected void onDestroy() {
		super.onDestroy();
		if (toast != null) {
			// Cancels the toast again in case one was shown after the last pause.
			toast.cancel();
		}
	}

}
