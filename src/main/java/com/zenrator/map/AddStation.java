/*
 * Lets the user pick a station location on a Baidu map and returns it to the calling screen. A
 * long press drops a marker and reverse-geocodes the point. The handler then builds a fresh
 * StationBean from the address and the pressed coordinates and shows an info window with the
 * address and a confirm view. Clicking the confirm view returns the bean under result code 3000.
 * Typing a city and tapping the change button geocodes it and recentres the map through case 102.
 */
package com.zenrator.map;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mobstat.StatService;
import com.zenrator.R;
import com.zenrator.model.StationBean;
import com.zenrator.model.UserApplication;

import java.util.Map;

public class AddStation extends Activity {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private UiSettings mUiSettings;

	private Context mContext;
	private ProgressDialog m_pDialog;
	private Toast toast;
	/**
	 * Received from the caller, but case 103 replaces it with a new bean, so no field of the
	 * incoming one carries over into a confirmed result.
	 */
	private StationBean addstation;
    private LatLng loc;
	private UserApplication ua;

	private OverlayOptions myoption;
	private Marker myoverlay;

	private String province;
	private String city;

	private String area;

	private String addr;
	private LatLng MyLatLng;
	private Map<String, String> addressdetail;

	private GeoTools Geo;
	public LocationClient mLocationClient = null;
	public GeofenceClient mGeofenceClient = null;

	private double MyLatitude;

	private double MyLongitude;
	private TextView add_loc, sub;
	private EditText city_change;
	private Button sub_change;
	private LinearLayout select_pop;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_addstation);

		ua = (UserApplication) getApplication();

		mContext = this;
		initactionbar();
		Intent intent = getIntent();
		addstation = (StationBean) intent.getExtras().getSerializable(
				"addstation");

		// The pop-up layout is inflated once without a parent, and the same view is reused for
		// every info window.
		View PopView = LayoutInflater.from(this).inflate(
				R.layout.map_selectpop, null);
		select_pop = (LinearLayout) PopView.findViewById(R.id.select_pop);
		add_loc = (TextView) PopView.findViewById(R.id.add_loc);
		sub = (TextView) PopView.findViewById(R.id.add_sub);

		city_change = (EditText) findViewById(R.id.add_change_city);
		sub_change = (Button) findViewById(R.id.sub_change_city);
		initBaiduMap();

	}

	public void initBaiduMap() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap(); 
        mUiSettings = mBaiduMap.getUiSettings();        
        mUiSettings.setCompassEnabled(true);
        mMapView.showZoomControls(false);
        mBaiduMap.setOnMapLongClickListener(longclicklistener);
        
		sub_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The typed city text is passed as both string arguments of the GeoTools
				// constructor.
				Geo = new GeoTools(handler, city_change.getText().toString(),
						city_change.getText().toString(), mContext);
				Geo.getLocation();
				// The dialog is created here, after the request starts, and the handler dismisses
				// it when any message arrives.
				showDialog();

			}
		});
	}

	public void showDialog() {
		m_pDialog = new ProgressDialog(mContext);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pDialog.setMessage("正在定位。。。");
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(false);
		m_pDialog.show();
	}

	/**
	 * Called from case 103 after every geocode. It sets the same listener again on the single
	 * confirm view.
	 */
	public void initButtonClick() {
		sub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("addstation", addstation);
				intent.putExtras(bundle);
				// 3000 is sent as the result code. The caller matches only its request code and
				// ignores this value.
				setResult(3000, intent);
				finish();
			}
		});

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (m_pDialog.isShowing()) {
				m_pDialog.dismiss();
			}
			switch (msg.what) {

			case 103:
				addressdetail = (Map<String, String>) msg.obj;
				province = addressdetail.get("province");
				city = addressdetail.get("city");
				area = addressdetail.get("district");
				addr = addressdetail.get("address");
				// A new bean per geocode means the result carries only these four address fields
				// and the long-pressed coordinates.
				addstation = new StationBean();
				addstation.setCSAddr(addr);
				addstation.setCSCity(city);
				addstation.setCSProvince(province);
				addstation.setCSArea(area);
				addstation.setCSLatiValue(MyLatitude);
				addstation.setCSLongValue(MyLongitude);
				add_loc.setText(addr);

				Marker mMarker = myoverlay;
				LatLng ll = mMarker.getPosition();
				// The marker position is converted to a screen point and back again, and the info
				// window is anchored at the resulting point.
				Point p = mBaiduMap.getProjection().toScreenLocation(ll);
				LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
				// A y offset of 0 places the window at the marker point itself.
				InfoWindow mInfoWindow = new InfoWindow(select_pop, llInfo, 0);
				mBaiduMap.showInfoWindow(mInfoWindow);
				initButtonClick();

				Log.e("area", area);
				break;
			case 0:
				toast = Toast.makeText(mContext, "您的网络有问题，请检查网络设置",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			case 102:
				// msg.obj is treated as a LatLng. The map only pans there, without a marker or
				// geocode, so a long press is still needed to pick a point.
				loc = (LatLng) msg.obj;
			    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(loc));
				break;
			}
		}
	};

	public BaiduMap.OnMapLongClickListener longclicklistener = new BaiduMap.OnMapLongClickListener() {

		@Override
		public void onMapLongClick(LatLng point) {
			MyLatLng = point;
			MyLatitude = point.latitude;
			MyLongitude = point.longitude;
			// Clearing first removes the previous marker and info window, so at most one marker is
			// on the map.
			mBaiduMap.clear();
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_loc);
			myoption = new MarkerOptions().position(MyLatLng).icon(bitmap);
			// The marker is kept so case 103 can anchor the info window at its position.
			myoverlay = (Marker) mBaiduMap.addOverlay(myoption);
			Geo = new GeoTools(handler, MyLatitude, MyLongitude, mContext);
			Geo.getAddress();
			showDialog();
			// Recentres on the pressed point while the geocode request is pending.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));

		}
	};


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	public void initactionbar() {
		ActionBar actionbar = getActionBar();
		actionbar.setDisplayShowHomeEnabled(true);
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setHomeButtonEnabled(true);
		actionbar.setTitle("返回");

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
