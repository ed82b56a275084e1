/*
 * Registers an account with a phone number and an SMS code. The get-code button checks the
 * number's length and starts a GetThread (message 2); the submit button runs verify and then posts
 * the registration with a JsonThread (message 1). Both replies reach the shared handler, which
 * dismisses the progress dialog and keeps the session id from the thread that answered. On a
 * successful registration it also stores the new user in UserApplication and opens the login
 * screen.
 */
package com.zenrator.user;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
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

/**
 * Registration with a mobile number: act=sendSMS sends the code, act=phoneRegister posts phone,
 * code and password; on success the login screen opens with the phone number as the user name.
 * Shares the find-password layout (phone, code, submit) and adds the two password fields to it.
 */
public class UserPhoneReg extends Activity {
	private UserApplication ua;
	private EditText phone, idcode, pw, pw1;
	private Button getcode, sub;
	private ProgressDialog m_pDialog;
	private Context mContext;
	private GetThread get_thread;
	private JsonThread reg_thread;
	/**
	 * Kept as a field, but each show call builds a new toast.
	 */
	private Toast toast;

	/**
	 * what 0 is a network failure, 1 the phoneRegister reply, 2 the sendSMS reply.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both requests share this dialog, so any reply closes it.
			if (m_pDialog.isShowing()) {
				m_pDialog.dismiss();
			}
			try {
				switch (msg.what) {
				case 0:
					show("您的网络有问题，请检查网络设置");
					break;
				case 1:
					JSONObject response_reg = new JSONObject((String) msg.obj);
					// The session id from the code request went into this request, and whatever
					// this reply sets is kept for the next request.
					ua.setJSESSIONID(reg_thread.getJSESSIONID());
					show(response_reg.getString("message"));
					// Only "true", in any letter case, in isSuccess counts as registered.
					if (Boolean.parseBoolean(response_reg.getString("isSuccess"))) {
						StatService.onEvent(mContext, "Register", "phonereg_true");
						// The phone number serves as both user name and tel; email stays null.
						ua.setUser(new UserBean(phone.getText().toString(), null,
								phone.getText().toString(), pw.getText().toString()));
						Intent intent = new Intent();
						// CLEAR_TOP removes the screens above an existing login screen instead of
						// stacking a new login screen on top of them.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(mContext, UserLogin.class);
						startActivity(intent);
						finish();
					}
					break;
				case 2:
					JSONObject response_code = new JSONObject((String) msg.obj);
					ua.setJSESSIONID(get_thread.getJSESSIONID());
					// A successful code request shows nothing; only a failure shows the server's
					// message.
					if (!Boolean.parseBoolean(response_code.getString("isSuccess")))
						show(response_code.getString("message"));
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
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
		getcode = (Button) findViewById(R.id.find_getcode);
		sub = (Button) findViewById(R.id.find_sub);
		sub.setText("注册");
		// The find-password layout has no password fields: both go in above the submit button.
		pw = password(R.id.pw_text, "密码（至少6位）");
		// The order matters: pw is inserted first and pw1 second, each just before sub, so pw1
		// ends up between pw and the button.
		pw1 = password(R.id.pw1_text, "确认密码");
		m_pDialog = new ProDialog(mContext).showdialog();
		initactionbar();

		getcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the length is checked; for example, 10 or 12 digits are refused, while any
				// 11 characters pass.
				if (phone.getText().length() != 11) {
					show("手机号码格式错误");
				} else {
					// The number is appended to the query string exactly as typed, without URL
					// encoding.
					get_thread = new GetThread(handler, ua.getphoneurl()
							+ "?act=sendSMS&phone=" + phone.getText().toString(),
							mContext, 2, ua.getJSESSIONID());
					get_thread.start();
					m_pDialog.setMessage("正在获取验证码。。。");
					m_pDialog.show();
				}
			}
		});
		sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (verify()) {
					List<NameValuePair> reg = new ArrayList<NameValuePair>();
					reg.add(new BasicNameValuePair("act", "phoneRegister"));
					reg.add(new BasicNameValuePair("phone", phone.getText().toString()));
					reg.add(new BasicNameValuePair("code", idcode.getText().toString()));
					reg.add(new BasicNameValuePair("password", pw.getText().toString()));
					reg_thread = new JsonThread(handler, ua.getphoneurl(), reg,
							mContext, 1, ua.getJSESSIONID());
					reg_thread.start();
					m_pDialog.setMessage("正在注册。。。");
					m_pDialog.show();
				}
			}
		});
	}

	/**
	 * Creates a password EditText and inserts it into sub's parent at sub's index, which pushes
	 * the button down. sub's parent must be a ViewGroup that accepts LinearLayout.LayoutParams.
	 */
	private EditText password(int id, String hint) {
		EditText edit = new EditText(mContext);
		edit.setId(id);
		edit.setHint(hint);
		edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		ViewGroup form = (ViewGroup) sub.getParent();
		form.addView(edit, form.indexOfChild(sub), new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return edit;
	}

	/**
	 * Checks in order and shows only the first failure: an 11-character phone, a non-empty code,
	 * matching passwords, then a password of at least 6 characters. Example: "abc" typed twice
	 * passes the match test and then fails on length.
	 */
	public boolean verify() {
		if (phone.getText().length() != 11) {
			show("手机号码格式错误");
		} else if (idcode.getText().length() == 0) {
			show("请输入验证码");
		} else if (!pw.getText().toString().equals(pw1.getText().toString())) {
			show("密码不一致");
		} else if (pw.getText().length() < 6) {
			show("密码太短");
		} else {
			return true;
		}
		return false;
	}

	private void show(String text) {
		toast = Toast.makeText(mContext, text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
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
		actionbar.setTitle("手机注册");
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
