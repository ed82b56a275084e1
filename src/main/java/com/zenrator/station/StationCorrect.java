/*
 * Fragment that lets a user edit a station's details and send them to the server. onCreateView
 * fills one EditText per entry of ids from the StationBean in its arguments, in the same order as
 * keys. The submit button posts act=stationCorrect with the station id, the logged-in user name
 * and each field's current text under its key. handler receives the reply on the main thread,
 * saves the session id from the thread, logs a statistics event on success and shows the server's
 * message.
 */
package com.zenrator.station;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

/**
 * Third page of StationMain: the station's fields in edit boxes; scorr_submit posts them
 * (act=stationCorrect) under the station's JSON names.
 */
public class StationCorrect extends Fragment {
	/**
	 * ids[i] shows the field the server calls keys[i].
	 */
	private int ids[] = { R.id.scorr_name, R.id.scorr_addr, R.id.scorr_date,
			R.id.scorr_mode, R.id.scorr_fast, R.id.scorr_slow, R.id.scorr_op,
			R.id.scorr_fee, R.id.scorr_pub, R.id.scorr_state, R.id.scorr_phone,
			R.id.scorr_note };
	/**
	 * keys must have the same length and order as ids. The values array in onCreateView follows
	 * the same order, with getParkFee filling the CSFeeDay box.
	 */
	private String keys[] = { "CSName", "CSAddr", "Datetime", "CSMode", "CSFast",
			"CSSlow", "OperatorID", "CSFeeDay", "CSPub", "CSState", "CSPhone",
			"CSNotes" };
	/**
	 * Sized from ids, so there is one slot per field; the slots stay null until onCreateView runs
	 * with arguments.
	 */
	private EditText fields[] = new EditText[ids.length];
	private StationBean sinfo;
	private JsonThread corthread;
	private ProgressDialog m_pDialog;
	private UserApplication ua;
	protected Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.station_correct, container, false);
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			sinfo = (StationBean) bundle.getSerializable("stationinfo");
			// The numeric getters are turned into text; for example, CSPub 1 appears as "1" in
			// scorr_pub.
			String values[] = { sinfo.getCSName(), sinfo.getCSAddr(),
					sinfo.getDatetime(), String.valueOf(sinfo.getCSMode()),
					sinfo.getCSFast(), sinfo.getCSSlow(), sinfo.getOperatorID(),
					sinfo.getParkFee(), String.valueOf(sinfo.getCSPub()),
					String.valueOf(sinfo.getCSState()), sinfo.getCSPhone(),
					sinfo.getCSNotes() };
			for (int i = 0; i < ids.length; i++) {
				fields[i] = (EditText) view.findViewById(ids[i]);
				fields[i].setText(values[i]);
			}
			// The dialog is built once and reused for every submit.
			m_pDialog = new ProDialog(mContext).showdialog();
			view.findViewById(R.id.scorr_submit).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							List<NameValuePair> correct = new ArrayList<NameValuePair>();
							correct.add(new BasicNameValuePair("act", "stationCorrect"));
							correct.add(new BasicNameValuePair("csid", sinfo.getCSId()));
							// ua.getUserBean() must not be null when submit is pressed, so this
							// step expects a logged-in user.
							correct.add(new BasicNameValuePair("username", ua
									.getUserBean().getusername()));
							for (int i = 0; i < ids.length; i++) {
								correct.add(new BasicNameValuePair(keys[i], fields[i]
										.getText().toString()));
							}
							// Each click creates a new thread; corthread refers to the most recent
							// one, which is the one handler reads and joins.
							corthread = new JsonThread(handler, ua.getphoneurl(),
									correct, mContext, 1, ua.getJSESSIONID());
							corthread.start();
							m_pDialog.setMessage("正在提交。。。");
							m_pDialog.show();
						}
					});
		}
		return view;
	}

	/**
	 * what 0 is a network failure, 1 carries {"isSuccess":..,"message":..}; the message is shown
	 * either way.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (m_pDialog.isShowing())
					m_pDialog.dismiss();
				switch (msg.what) {
				case 0:
					Toast toast = Toast.makeText(mContext, "您的网络有问题，请检查网络设置",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					break;
				case 1:
					JSONObject response_correct = new JSONObject((String) msg.obj);
					// The thread's session id is the new one from the reply, or the one it was
					// given if the reply set none.
					ua.setJSESSIONID(corthread.getJSESSIONID());
					// isSuccess is read as a string; only "true", in any letter case, counts, and
					// anything else skips the statistics event.
					if (Boolean.parseBoolean(response_correct.getString("isSuccess")))
						StatService.onEvent(mContext, "Correct", "correct_true");
					Toast.makeText(mContext, response_correct.getString("message"),
							Toast.LENGTH_LONG).show();
					break;
				}
				corthread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		ua = (UserApplication) activity.getApplication();
	}
}
