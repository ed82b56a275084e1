/*
 * Lets the logged-in user set a new password. The submit button builds a changepassword request
 * from the user name and the first field, then checks both fields with verify. Only if they pass
 * does it start a JsonThread and show the progress dialog. On success the handler updates the
 * in-memory UserBean and any stored password, then returns to MainActivity; on failure it shows
 * the server's message. The toast field keeps the last toast shown, so onPause and onDestroy can
 * cancel it.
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
import android.widget.EditText;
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

/*
 * 用户修改密码的Activity
 */
public class UserChangePass extends Activity {
	private Context mContext;
	private Toast toast;
	private UserApplication ua;
	private UserBean user;
	private EditText pw, pw1;// (对应两个密码输入框)
	private ProgressDialog m_pDialog;
	private JsonThread changethread; // 获取json数据的线程
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pass);
		mContext = this;
		ua = (UserApplication) getApplication();
		pw = (EditText) findViewById(R.id.pw_text);
		pw1 = (EditText) findViewById(R.id.pw1_text);
		// The dialog is built once here and reused for every submit.
		m_pDialog = new ProDialog(mContext).showdialog();
		initactionbar();

		Button submit = (Button) findViewById(R.id.change_sub);
		Button reset = (Button) findViewById(R.id.change_reset);

		reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.setText(null);
				pw1.setText(null);
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = ua.getphoneurl();
				// The parameters are built on every tap, but nothing is sent when verify rejects
				// the input.
				List<NameValuePair> changepass = new ArrayList<NameValuePair>();
				changepass.add(new BasicNameValuePair("act", "changepassword"));
				changepass.add(new BasicNameValuePair("usid", ua.getUserBean()
						.getusername()));
				changepass.add(new BasicNameValuePair("uspassword", pw.getText()
						.toString()));
				// The thread and dialog start only after verify returns true.
				if (verify()) {// 判断两次输入密码是否一致
					changethread = new JsonThread(handler, url, changepass,
							mContext, 1, ua.getJSESSIONID());
					changethread.start();
					m_pDialog.setMessage("正在修改。。。");
					m_pDialog.show();
				}
			}
		});

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each case dismisses the dialog itself, so a code other than 0 or 1 leaves it
			// showing.
			switch (msg.what) {
			case 0:
				if (m_pDialog.isShowing())
					m_pDialog.dismiss();
				toast = Toast.makeText(mContext, "您的网络有问题，请检查网络设置",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			case 1:
				if (m_pDialog.isShowing())
					m_pDialog.dismiss();
				try {
					String sbuf = (String) msg.obj;
					JSONObject response_changepass = new JSONObject(sbuf);
					Log.e("cha", response_changepass.toString());
					// isSuccess is read as a string and parsed, so only "true" in any letter case
					// counts as success. Any other value shows the reply's message field. A
					// missing key throws JSONException, which is printed after the dialog has
					// already closed.
					if (Boolean.parseBoolean(response_changepass
							.getString("isSuccess"))) {
						user = ua.getUserBean();
						// The new password is read again from the first field rather than taken
						// from the sent parameters.
						user.setpassword(pw.getText().toString());
						// 保存过的密码换成新密码，自动登录才能继续
						sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						// PASSWORD is overwritten only when one was stored before, so a user
						// without a saved password still has none afterwards.
						if (sp.contains("PASSWORD"))
							sp.edit().putString("PASSWORD", user.getpassword()).commit();
						toast = Toast
								.makeText(mContext, "修改成功，谢谢使用", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						Intent intent = new Intent();
						// CLEAR_TOP finishes every activity above an existing MainActivity in the
						// task, this one included.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(mContext, MainActivity.class);
						startActivity(intent);
					} else {
						toast = Toast.makeText(mContext,
								response_changepass.getString("message"),
								Toast.LENGTH_LONG);
						toast.show();
					}
					// Runs after either branch and waits for the request thread; an interruption
					// or a JSON error is only printed.
					changethread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Checks equality first, then length. "abc12" in both fields passes the match but fails
	 * because length 5 < 6, so the too-short toast is shown. Mismatched fields report only the
	 * mismatch, whatever their lengths. Returns true only when both checks pass.
	 */
	public boolean verify() {
		boolean r = false;
		if (!pw.getText().toString().equals(pw1.getText().toString())) {
			toast = Toast.makeText(UserChangePass.this, "密码不一致",
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (pw.getText().length() < 6) {
			toast = Toast
					.makeText(UserChangePass.this, "密码太短", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			r = true;
		}
		return r;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's up arrow, enabled in initactionbar, closes this screen.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Enables the home/up button whose clicks arrive in onOptionsItemSelected as
	 * android.R.id.home.
	 */
	public void initactionbar() {
		ActionBar actionbar = UserChangePass.this.getActionBar();
		actionbar.setDisplayShowHomeEnabled(true);
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle("修改密码");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this); // 百度统计
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels the last toast so it does not stay on screen after the activity leaves the
		// foreground.
		if (toast != null)
			toast.cancel();
		StatService.onPause(this); // 百度统计
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (toast != null)
			toast.cancel();
	}
}
