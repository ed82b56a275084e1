/*
 * Collects a feedback message from the logged-in user and posts it to the server. onCreate shows
 * the user's name and phone from the UserApplication's user bean. Submitting at least two
 * characters starts a JsonThread with the form fields and session id, and the progress dialog is
 * shown. handler treats what 0 as a network problem and what 1 as a JSON reply. Its isSuccess
 * value decides between returning to MainActivity and an error toast. Unless parsing throws,
 * handler then joins the thread and finishes the activity.
 */
package com.zenrator;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zenrator.model.UserApplication;
import com.zenrator.thread.JsonThread;
import com.zenrator.ui.ProDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Feedback extends Activity{
	private TextView feed_uname,feed_phone;
	private EditText feed_content;
	/**
	 * Created once in onCreate and reused: shown with a message on submit, and dismissed at the
	 * start of handler for any message.
	 */
	private ProgressDialog m_pDialog;
	private Button feed_sub;
	private String username,userphone;
	private String content;
	/**
	 * Assigned only on submit, while handler reads its session id and joins it, so handler relies
	 * on a submit having happened first.
	 */
	private JsonThread feed_subthread;
	private UserApplication ua;
	protected Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		feed_uname=(TextView) findViewById(R.id.feed_uname);
		feed_phone=(TextView) findViewById(R.id.feed_uphone);
		feed_content=(EditText) findViewById(R.id.feed_content);
		feed_sub=(Button) findViewById(R.id.feed_sub);
		mContext=this;
		initactionbar();
		m_pDialog = new ProDialog(mContext).showdialog();
		ua=(UserApplication) getApplication();		
		// username is both shown on screen and sent as usId in the request.
		username=ua.getUserBean().getusername();
		userphone=ua.getUserBean().gettel();
		feed_uname.setText(username);
		feed_phone.setText(userphone);
		feed_sub.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				content=feed_content.getText().toString();
				// Counts chars, so a single character is rejected and "ok" is accepted; spaces
				// count as well.
				if(content.length()<2){
					Toast toast=Toast.makeText(mContext, "意见太少咯，再写点", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else{
					String url=ua.getphoneurl();
					List<NameValuePair> feedcontent = new ArrayList<NameValuePair>();
					feedcontent.add(new BasicNameValuePair("act", "userAdviceSub"));
					feedcontent.add(new BasicNameValuePair("content", content));
					feedcontent.add(new BasicNameValuePair("usId", username));
					Log.e("usid", username);
					Log.e("content", content);
					// The thread gets handler, which was built on the main thread when the
					// activity was created, so its reply is handled there.
					feed_subthread=new JsonThread(handler, url, feedcontent, mContext, 1, ua.getJSESSIONID());
					feed_subthread.start();
					m_pDialog.setMessage("正在提交。。。");
					m_pDialog.show();
				}
			}
		});
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try{
				if(m_pDialog.isShowing()){
					m_pDialog.dismiss();
				}
				switch (msg.what) {
				case 0:
					Toast nettoast=Toast.makeText(mContext, "您的网络有问题，请检查网络设置", Toast.LENGTH_SHORT);
					nettoast.setGravity(Gravity.CENTER, 0, 0);
					nettoast.show();						
					break;
				case 1:
					String sbuf = (String) msg.obj;
					// A body that is not JSON, or a reply without isSuccess, throws JSONException,
					// which skips join() and finish() and leaves the screen open.
					JSONObject response_feed=new JSONObject(sbuf);
					String JSESSIONID=feed_subthread.getJSESSIONID();
					ua.setJSESSIONID(JSESSIONID);
					// Boolean.parseBoolean ignores case, so "true" or "TRUE" counts as success,
					// while "1", "yes" or "false" count as failure.
					if(Boolean.parseBoolean(response_feed.getString("isSuccess"))){
						StatService.onEvent(mContext, "Feedback", "feedback_true");
						Toast toast=Toast.makeText(mContext, "反馈已成功，谢谢", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();	
						Intent intent = new Intent();
						// CLEAR_TOP brings an existing MainActivity to the front and closes the
						// activities above it in the stack.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					    intent.setClass(mContext, MainActivity.class);
					    startActivity(intent);		
					}else{
						StatService.onEvent(mContext, "Feedback", "feedback_false");
						Toast.makeText(mContext, "网络错误", Toast.LENGTH_LONG).show();
					}
					break;
				}
				// Runs for every message value, so the network-error case also waits on the worker
				// and then closes the screen.
				feed_subthread.join();
				finish();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
@Override
public boolean onOptionsItemSelected(MenuItem item) {
	// The up arrow enabled in initactionbar only finishes this activity; every other item goes to
	// the superclass.
	boolean returnValue = true;
	switch (item.getItemId()) {
	case android.R.id.home:
		finish();
		break;
	default:
		returnValue = super.onOptionsItemSelected(item);
		break;
	}
	return returnValue;
}
@Override
protected void onResume() {
	super.onResume();
	// Paired with StatService.onPause below so the statistics library can time this page.
	StatService.onResume(this);
}
@Override
protected void onPause() {
	super.onPause();
	StatService.onPause(this);
}
public void initactionbar() {
	ActionBar actionbar = getActionBar();
	actionbar.setDisplayShowHomeEnabled(true);
	actionbar.setHomeButtonEnabled(true);
	actionbar.setDisplayHomeAsUpEnabled(true);
	actionbar.setTitle("意见反馈");
}
}
