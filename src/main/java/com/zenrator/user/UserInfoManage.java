/*
 * Lets a logged-in user edit their email, phone, city and profile text and send the changes to the
 * server. Submitting builds form pairs, checks them with verify(), then starts a JsonThread that
 * reports back through handler: what 0 signals a network failure and what 1 carries the JSON reply
 * as a string. Only when the reply's isSuccess is "true" are the field values copied into the
 * UserBean held by UserApplication, after which the app returns to MainActivity. The progress
 * dialog is shown on submit and dismissed in both handler cases.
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
 * 用户修改个人信息页面
 */
public class UserInfoManage extends Activity {

	private EditText name, mail, phone, city, profile;
	private UserApplication ua;
	private UserBean user;
	private JsonThread UserInfManagethread;
	private Toast toast;
	private SharedPreferences sp;
	private Context mContext;
	private ProgressDialog m_pDialog;

	/**
	 * Created without a Looper, so it is bound to the thread that builds the activity, and UI
	 * calls inside it run there.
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
					JSONObject response_infomanage = new JSONObject(sbuf);

					Log.e("inf", response_infomanage.toString());

					// Boolean.parseBoolean is true only for "true" in any letter case, so a value
					// like "1" takes the failure branch. A missing key throws JSONException, which
					// is caught below after the dialog has already been dismissed.
					if (Boolean.parseBoolean(response_infomanage.getString("isSuccess"))) {

						// The shared UserBean is changed only after the server confirms, and it
						// takes the texts the fields hold when the reply arrives.
						user = ua.getUserBean();
						user.setemail(mail.getText().toString());
						user.settel(phone.getText().toString());
						user.setcity(city.getText().toString());
						user.setprofile(profile.getText().toString());
						toast = Toast.makeText(mContext, "修改成功，谢谢使用",  Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(mContext, MainActivity.class);
						startActivity(intent);
					} else {
						toast = Toast.makeText(mContext,
								response_infomanage.getString("message"), Toast.LENGTH_LONG);
						toast.show();
					}
					// Waits for the worker thread to end. It runs only if no JSONException was
					// thrown earlier in this block.
					UserInfManagethread.join();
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
		setContentView(R.layout.user_info_manage);
		mContext = this;
		ua = ((UserApplication) getApplication());

		mail = (EditText) findViewById(R.id.email_edit);
		phone = (EditText) findViewById(R.id.phone_edit);
		city = (EditText) findViewById(R.id.city_edit);
		profile = (EditText) findViewById(R.id.profile_edit);

		// One dialog is made per activity and reused for every submit, so the handler checks
		// isShowing before dismissing it.
		m_pDialog = new ProDialog(mContext).showdialog();

		initactionbar();
		Button submit = (Button) findViewById(R.id.edit_sub);
		Button reset = (Button) findViewById(R.id.edit_reset);

		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the name field is never bound to a view
				if (name != null) {
					name.setText(null);
				}
				mail.setText(null);
				phone.setText(null);
				city.setText(null);
				profile.setText(null);
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The pairs are built on every click, even when verify() then rejects the input
				// and nothing is sent.
				String url = ua.getphoneurl();
				List<NameValuePair> UserInfManage = new ArrayList<NameValuePair>();
				UserInfManage.add(new BasicNameValuePair("act", "saveusinf"));
				// usid carries the stored username.
				UserInfManage.add(new BasicNameValuePair("usid", ua.getUserBean()
						.getusername()));
				UserInfManage.add(new BasicNameValuePair("usemail", mail
						.getText().toString()));
				UserInfManage.add(new BasicNameValuePair("usphone", phone
						.getText().toString()));
				UserInfManage.add(new BasicNameValuePair("uscity", city
						.getText().toString()));
				UserInfManage.add(new BasicNameValuePair("usnotes", profile
						.getText().toString()));

				if (verify()) {
					// ua.getJSESSIONID() is the session id that UserLogin stores from its login
					// thread, so this request goes out under that session.
					UserInfManagethread = new JsonThread(handler, url,
							UserInfManage, mContext, 1, ua.getJSESSIONID());
					UserInfManagethread.start();
					m_pDialog.setMessage("正在修改。。。");
					m_pDialog.show();
				}

			}
		});
	}

	/**
	 * Shows a toast for the first failing check only and returns false. The email needs only an
	 * "@" ("a@" passes), and the phone needs exactly 11 characters of any kind ("12345678901"
	 * passes, "1234567890" fails).
	 */
	public boolean verify() {
		if (!mail.getText().toString().contains("@")) {
			toast = Toast.makeText(this, "邮箱格式错误", Toast.LENGTH_LONG);

			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return false;
		} else if (phone.getText().length() != 11) {

			toast = Toast.makeText(this, "手机号码格式错误", Toast.LENGTH_LONG);

			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return false;
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Tapping the action-bar home arrow only finishes this activity.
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
		actionbar.setTitle("修改个人资料");

	}

	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * Cancels any pending toast so it does not linger after leaving; StatService.onPause pairs
	 * with the onResume call above.
	 */
	protected void onPause() {
		super.onPause();
		if (toast != null) {
			toast.cancel();
		}
		StatService.onPause(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		if (toast != null) {
			toast.cancel();
		}
	}
}
