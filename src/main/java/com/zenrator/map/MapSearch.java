/*
 * Shows one city's charging stations on a map. onCreate reads the "cityname" extra, starts a
 * JsonThread that posts act=searchCityCS with that name, and shows a progress dialog. The thread's
 * message arrives at handler on the main thread, which dismisses the dialog and then either shows
 * a network-error toast or parses the reply as a JSON array and passes it to AddCharge. AddCharge
 * places one marker per station and centres the map on the first station.
 */
package com.zenrator.map;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mobstat.StatService;
import com.zenrator.R;
import com.zenrator.model.UserApplication;
import com.zenrator.thread.JsonThread;
import com.zenrator.ui.ProDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The city chosen in MapSelect ("cityname") with its stations (act=searchCityCS) as markers,
 * centred on the first station.
 */
public class MapSearch extends Activity {
	/**
	 * Marker icons as on the home map: green for CSPub 1, red otherwise; g/z/s for CSState 1/2/3.
	 */
	private int icons[][] = {
			{ R.drawable.g_green, R.drawable.z_green, R.drawable.s_green },
			{ R.drawable.g_red, R.drawable.z_red, R.drawable.s_red } };
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private UserApplication ua;
	private JsonThread thread;
	private ProgressDialog m_pDialog;
	private Context mContext;
	private String cityname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The map SDK is initialised with the application context before setContentView inflates
		// the layout that holds the MapView.
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_search);
		mContext = this;
		ua = (UserApplication) getApplication();
		// The intent must carry extras with "cityname". The name is also used as the action bar
		// title, so it is read before initactionbar runs.
		cityname = getIntent().getExtras().getString("cityname");
		initactionbar();
		mMapView = (MapView) findViewById(R.id.mapshow);
		mBaiduMap = mMapView.getMap();
		m_pDialog = new ProDialog(mContext).showdialog();

		List<NameValuePair> scitys = new ArrayList<NameValuePair>();
		scitys.add(new BasicNameValuePair("act", "searchCityCS"));
		scitys.add(new BasicNameValuePair("cityname", cityname));
		// Message code 1 is the one handler treats as the station array.
		thread = new JsonThread(handler, ua.getphoneurl(), scitys, mContext, 1,
				ua.getJSESSIONID());
		thread.start();
		m_pDialog.setMessage("正在加载充电站。。。");
		m_pDialog.show();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for success and failure alike, before the message is
			// examined.
			if (m_pDialog.isShowing()) {
				m_pDialog.dismiss();
			}
			try {
				switch (msg.what) {
				case 0:
					Toast toast = Toast.makeText(mContext, "网络错误，请检查您的网络设置",
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					break;
				case 1:
					AddCharge(new JSONArray((String) msg.obj));
					break;
				}
				// join waits for run to end; the thread has already posted this message by then.
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	private void AddCharge(JSONArray ChargeArray) throws JSONException {
		// An empty array shows a notice and leaves the map at its default position.
		if (ChargeArray.length() == 0) {
			Toast toast = Toast.makeText(mContext, "本城市还没有充点站，欢迎您与我们一起补充",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		for (int i = 0; i < ChargeArray.length(); i++) {
			JSONObject station = ChargeArray.getJSONObject(i);
			LatLng CLat = new LatLng(station.getDouble("CSLatiValue"),
					station.getDouble("CSLongValue"));
			int state = station.getInt("CSState");
			// Example: CSPub 1 with CSState 2 picks icons[0][1], z_green. CSPub 0 with CSState 7
			// is outside 1..3, so it picks icons[1][2], s_red.
			int icon = icons[station.getInt("CSPub") == 1 ? 0 : 1][state >= 1
					&& state <= 3 ? state - 1 : 2];
			mBaiduMap.addOverlay(new MarkerOptions().position(CLat).icon(
					BitmapDescriptorFactory.fromResource(icon)));
			// Only the first station moves the camera, so the map opens on that station.
			if (i == 0)
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(CLat));
		}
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
		actionbar.setTitle(cityname);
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
