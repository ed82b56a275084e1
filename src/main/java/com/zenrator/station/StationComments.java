/*
 * Fragment that lists one station's comments. When its arguments hold a StationBean under
 * "stationinfo", onCreateView wires both evaluate buttons to open StationEvaluate with that bean,
 * and starts a JsonThread that posts act=searchComment with the station id. The reply comes back
 * to handler, which parses it and calls setcomlist. setcomlist turns each comment into a row map
 * and shows either the list or the no-comment layout. onAttach has to run before onCreateView,
 * because the request and the click handler use mContext and ua.
 */
package com.zenrator.station;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zenrator.R;
import com.zenrator.model.CommentBean;
import com.zenrator.model.StationBean;
import com.zenrator.model.UserApplication;
import com.zenrator.thread.JsonThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second page of StationMain: the station's comments (act=searchComment), or the no-comment layout;
 * both buttons open StationEvaluate with the station as "sinfo".
 */
public class StationComments extends Fragment {
	private ListView list;
	private View nocom;
	private StationBean sinfo;
	private JsonThread comthread;
	private UserApplication ua;
	/**
	 * Set in onAttach to the host activity. It is the context used for toasts, intents and the
	 * adapter.
	 */
	protected Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.station_comments, container, false);
		list = (ListView) view.findViewById(R.id.scom_listview);
		nocom = view.findViewById(R.id.no_comlay);
		Bundle bundle = this.getArguments();
		// Without arguments the view is returned as inflated: no buttons are wired and no request
		// is made.
		if (bundle != null) {
			sinfo = (StationBean) bundle.getSerializable("stationinfo");
			View.OnClickListener toevaluate = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, StationEvaluate.class);
					intent.putExtra("sinfo", sinfo);
					startActivity(intent);
				}
			};
			view.findViewById(R.id.scom_eva).setOnClickListener(toevaluate);
			view.findViewById(R.id.fir_com).setOnClickListener(toevaluate);

			List<NameValuePair> scomment = new ArrayList<NameValuePair>();
			scomment.add(new BasicNameValuePair("act", "searchComment"));
			// sinfo must not be null here, so a bundle without "stationinfo" fails at this line.
			scomment.add(new BasicNameValuePair("csid", sinfo.getCSId()));
			comthread = new JsonThread(handler, ua.getphoneurl(), scomment,
					mContext, 1, ua.getJSESSIONID());
			comthread.start();
		}
		return view;
	}

	/**
	 * what 0 is a network failure, 1 carries the JSON array of comments.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					Toast toast = Toast.makeText(mContext, "您的网络有问题，请检查网络设置",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					break;
				case 1:
					// A body that is not a JSON array throws JSONException, which is only logged.
					setcomlist(new JSONArray((String) msg.obj));
					break;
				}
				// join only waits for run to finish; the thread has already posted this message.
				comthread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	private void setcomlist(JSONArray ComArray) throws JSONException {
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < ComArray.length(); i++) {
			JSONObject c = ComArray.getJSONObject(i);
			// Every field is read with getString, so one missing key throws and stops the whole
			// list from being shown.
			CommentBean com = new CommentBean(c.getString("USId"),
					c.getString("Time"), c.getString("Star"), c.getString("Content"));
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("user", com.getUSId());
			listItem.put("time", com.getTime());
			listItem.put("star", com.getStar());
			listItem.put("content", com.getContent());
			listItems.add(listItem);
		}
		// Example: an empty array leaves listItems empty, so no_comlay is shown and the list is
		// hidden; a single comment reverses both.
		nocom.setVisibility(listItems.isEmpty() ? View.VISIBLE : View.GONE);
		list.setVisibility(listItems.isEmpty() ? View.GONE : View.VISIBLE);
		SimpleAdapter simpleAdapter = new SimpleAdapter(mContext, listItems,
				R.layout.station_com_item, new String[] { "user", "time", "star",
						"content" }, new int[] { R.id.com_user, R.id.com_time,
						R.id.com_rat, R.id.com_content });
		// SimpleAdapter binds only text and images, so the star count is set on the RatingBar here.
		simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String text) {
				// Star must be numeric text such as "4.5", or parseFloat throws. Returning false
				// for any other view lets SimpleAdapter bind the text views itself.
				if (view instanceof RatingBar) {
					((RatingBar) view).setRating(Float.parseFloat(text));
					return true;
				}
				return false;
			}
		});
		list.setAdapter(simpleAdapter);
	}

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
		// The host activity's application must be a UserApplication, or this cast throws.
		ua = (UserApplication) activity.getApplication();
	}
}
