/*
 * Lets a logged-in user rate a charging station and post a comment. onCreate fills in the station
 * name from the StationBean extra, and the user's name and phone from the application's user bean.
 * The submit button checks the text, then starts a JsonThread with a POST parameter list and the
 * stored session id. The thread reports back through the handler field. The handler dismisses the
 * progress dialog, saves the returned session id, and on success reopens StationMain on its
 * comments page before this screen finishes.
 */
package com.zenrator.station;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zenrator.R;
import com.zenrator.model.StationBean;
import com.zenrator.model.UserApplication;
import com.zenrator.thread.JsonThread;
import com.zenrator.ui.ProDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class StationEvaluate extends Activity {
	private TextView seva_name,seva_uname,user_infor;
	private EditText seva_com;
	private RatingBar rb;
	private Button eva_sub;
	private String username,userphone;
	/**
	 * Set in the submit click from the rating bar and text box just before they are sent.
	 */
	private String starnum,comment;
	private StationBean sinfo;
	
	private UserApplication ua;
	
	protected Context mContext;
	
	
	private ProgressDialog m_pDialog;  
	/**
	 * Kept as a field so the handler can read the session id from this same thread and join it.
	 */
	private JsonThread com_subthread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_evaluate);
		
		seva_name = (TextView) findViewById(R.id.seva_name);
    	seva_uname = (TextView) findViewById(R.id.seva_uname);
    	user_infor = (TextView) findViewById(R.id.user_infor);
    	rb = (RatingBar) findViewById(R.id.scom_star);
    	seva_com = (EditText) findViewById(R.id.seva_com);
    	eva_sub  = (Button) findViewById(R.id.seva_sub);
    	
    	mContext = this;
    	initactionbar();		
		//对话框......
		m_pDialog = new ProDialog(mContext).showdialog();
		
		Intent intent = getIntent();	
		ua = (UserApplication) getApplication();
		// Expects the caller to pass a StationBean under "sinfo"; its name is shown here and its
		// id is sent as csid.
		sinfo = (StationBean) intent.getExtras().getSerializable("sinfo");
		username = ua.getUserBean().getusername();
		userphone = ua.getUserBean().gettel();
		
		seva_name.setText(sinfo.getCSName());	
		seva_uname.setText(username);
		user_infor.setText(userphone);	
		eva_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The rating is cast to int, so 3.5 stars is sent as "3".
				starnum = String.valueOf((int)rb.getRating());
				comment = seva_com.getText().toString();
				// Fewer than two characters, including an empty box, only shows a toast and sends
				// nothing.
				if(comment.length() < 2){
					Toast toast = Toast.makeText(StationEvaluate.this,"评论太少咯，再写点", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else{
					String url = ua.getphoneurl();				
					List<NameValuePair> acomment =new ArrayList<NameValuePair>();//Post提交的参数
					
			        acomment.add(new BasicNameValuePair("act", "comment"));
			        acomment.add(new BasicNameValuePair("csid", sinfo.getCSId())); 
			        acomment.add(new BasicNameValuePair("starsum", starnum)); 
			        acomment.add(new BasicNameValuePair("comment", comment)); 
			        acomment.add(new BasicNameValuePair("username", username)); 
					
					// Results come back through the handler field; the session id comes from the
					// application, so the request stays in the same server session.
					com_subthread = new JsonThread(handler,url, acomment,mContext,1,ua.getJSESSIONID()); 
					com_subthread.start();					
					// Shown after the thread starts; the handler dismisses it whichever result
					// arrives.
					m_pDialog.show();
					
				}
				
				
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

 public void initactionbar(){
    	ActionBar actionbar = getActionBar();
    	actionbar.setDisplayShowHomeEnabled(true);//是否显示程式图标
    	actionbar.setHomeButtonEnabled(true);//设定图标能否点选
    	actionbar.setDisplayHomeAsUpEnabled(true);//显示向左的返回图标
    	actionbar.setTitle("评价充电站");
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
	/**
	 * Runs on the main thread: what 0 means the network request failed, and what 1 carries the
	 * response body as a String in obj.
	 */
	private Handler handler= new Handler(){  
        public void handleMessage(Message msg) { 
        try {
			if (m_pDialog.isShowing())  {
				m_pDialog.dismiss();  
			}
			switch(msg.what) {  
			case 0:	
				{
					Toast toast = Toast.makeText(mContext,"您的网络有问题，请检查网络设置", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				break;
			case 1:
				String sbuf = (String) msg.obj;
  	      		JSONObject response_comment = new JSONObject(sbuf);
  	      		// The thread's session id replaces the stored one, so later requests reuse it.
  	      		String JSESSIONID =com_subthread.getJSESSIONID();
            	ua.setJSESSIONID(JSESSIONID);
  	      		// isSuccess is read as a string; only "true" in any letter case counts as success,
  	      		// and anything else shows the server's message instead.
  	      		if(Boolean.parseBoolean(response_comment.getString("isSuccess"))){
  	      			StatService.onEvent(mContext, "Evaluate", "evaluate_true");
  	      			Toast toast = Toast.makeText(mContext,"点评已成功，谢谢", Toast.LENGTH_SHORT);
  	      			toast.setGravity(Gravity.CENTER, 0, 0);
  	      			toast.show();
  	      			Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("stationinfo", sinfo); 
					intent.putExtras(bundle);
					// com 2 makes StationMain open on its second page, the comments tab; CLEAR_TOP
					// drops activities above an existing StationMain.
					intent.putExtra("com", 2);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(mContext, StationMain.class);
					startActivity(intent);
    	      		}else{
    	      			Toast.makeText(mContext,response_comment.getString("message"), Toast.LENGTH_LONG).show();
    	      		}    	      		
				break;
			}
        	// Reached for both codes, so the screen closes after an error or a response; a
        	// JSONException skips this and the screen stays open.
        	com_subthread.join();
        	finish();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
        }  
    };
}
