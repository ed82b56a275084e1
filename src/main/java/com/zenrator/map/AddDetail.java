/*
 * Collects the details of a new station from a form and submits them to the server as name-value
 * pairs. The coordinates and address come from one of two paths. Tapping the my-location view
 * starts the Baidu location client, whose listener reverse-geocodes the first fix and posts the
 * result to the handler. Tapping the map view opens AddStation for a result and takes back the
 * StationBean it returns. The submit reads addstation, which both paths write, and the handler
 * receives the geocoded address, the network failure and the submit reply.
 */
package com.zenrator.map;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mobstat.StatService;
import com.zenrator.R;
import com.zenrator.model.StationBean;
import com.zenrator.model.UserApplication;
import com.zenrator.thread.JsonThread;
import com.zenrator.ui.ProDialog;
import com.zenrator.user.UserMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class AddDetail extends Activity {

	private EditText name, addr, slow, fast, phone, note;
	private Spinner operator, pub, state;
	private Button sub;
	private Context mContext;
	private Toast toast;
	/**
	 * Station being built. onActivityResult replaces it wholesale with the bean AddStation
	 * returns, and its latitude and longitude are what the submit sends.
	 */
	private StationBean addstation;
	private ProgressDialog m_pDialog;
	/**
	 * Kept as a field so the handler can read the session id this thread obtained once its reply
	 * arrives.
	 */
	private JsonThread sharethread;
	private UserApplication ua;

	private String province;
	private String city;

	private String area;

	private String address;
	private LatLng MyLatLng;
	private Map<String, String> addressdetail;

	private GeoTools Geo;
	public LocationClient mLocationClient = null;
	public MyLocationListener mMyLocationListener;
	public GeofenceClient mGeofenceClient = null;

	/**
	 * Last fix from the listener. It is copied into addstation only when the geocoded address
	 * comes back in case 103.
	 */
	private double MyLatitude;

	private double MyLongitude;
	private TextView loc, map;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The Baidu SDK is initialized with the application context before setContentView, because
		// the layout's SDK views need it initialized first.
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_adddetail);

		ua = (UserApplication) getApplication();

		mContext = this;
		initactionbar();
		// One progress dialog serves both locating and submitting. Only the message text changes,
		// and the handler dismisses it on any message.
		m_pDialog = new ProDialog(mContext).showdialog();

		sub = (Button) findViewById(R.id.adddetail_submit);
		name = (EditText) findViewById(R.id.adddetail_name);
		addr = (EditText) findViewById(R.id.adddetail_addr);
		operator = (Spinner) findViewById(R.id.adddetail_op);
		pub = (Spinner) findViewById(R.id.adddetail_pub);
		state = (Spinner) findViewById(R.id.adddetail_state);
		slow = (EditText) findViewById(R.id.adddetail_slow);
		fast = (EditText) findViewById(R.id.adddetail_fast);
		phone = (EditText) findViewById(R.id.adddetail_phone);
		note = (EditText) findViewById(R.id.adddetail_note);
		loc = (TextView) findViewById(R.id.adddetail_myloc);
		map = (TextView) findViewById(R.id.adddetail_choosemap);

		addstation = new StationBean();

		InitLocation();

		initButtonClick();

	}

	/**
	 * The client polls every 5000 ms in high-accuracy mode with bd09ll coordinates. It is not
	 * started here. Tapping the my-location view starts it, and the listener stops it after the
	 * first non-null fix, or onDestroy when the screen closes first.
	 */
	private void InitLocation() {

		mLocationClient = new LocationClient(mContext);
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setOpenGps(true);
		option.setScanSpan(5000);
		mLocationClient.setLocOption(option);
	}

	public void initButtonClick() {
		loc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The client repeats every 5000 ms until the listener stops it after the first
				// non-null fix, so repeated taps restart the same client.
				mLocationClient.start();
				m_pDialog.setMessage("正在定位。。。");
				m_pDialog.show();
				StatService.onEvent(mContext, "AddStation", "addstation_myloc");
			}
		});

		map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatService.onEvent(mContext, "AddStation", "addstation_onmap");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The current bean goes to AddStation under the same key it returns one under.
				// Request code 3000 is the one onActivityResult matches.
				bundle.putSerializable("addstation", addstation);
				intent.putExtras(bundle);
				intent.setClass(AddDetail.this, AddStation.class);
				startActivityForResult(intent, 3000);
			}
		});

		sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the address field is required. Empty fast, slow, phone or note fields are
				// sent as empty strings.
				if (addr.getText().length() != 0) {
					String url = ua.getphoneurl();
					List<NameValuePair> share = new ArrayList<NameValuePair>();
					share.add(new BasicNameValuePair("act", "userCsSubmit"));
					share.add(new BasicNameValuePair("username", ua.getUserBean()
							.getusername()));
					// Coordinates come from addstation, not from the last fix directly. They
					// reflect whichever path last filled the bean, the my-location geocode or the
					// map pick.
					share.add(new BasicNameValuePair("lng", String
							.valueOf(addstation.getCSLongValue())));
					share.add(new BasicNameValuePair("lat", String
							.valueOf(addstation.getCSLatiValue())));
					share.add(new BasicNameValuePair("CSAddr", addr.getText()
							.toString()));
					share.add(new BasicNameValuePair("CSFast", fast.getText()
							.toString()));
					share.add(new BasicNameValuePair("CSSlow", slow.getText()
							.toString()));
					share.add(new BasicNameValuePair("Operator", operator
							.getSelectedItem().toString()));
					share.add(new BasicNameValuePair("ParkFeeDay", "afaf"));
					share.add(new BasicNameValuePair("CSPub", pub
							.getSelectedItem().toString()));
					share.add(new BasicNameValuePair("CSState", state
							.getSelectedItem().toString()));
					share.add(new BasicNameValuePair("CSPhone", phone.getText()
							.toString()));
					share.add(new BasicNameValuePair("CSNotes", note.getText()
							.toString()));

					// The value 1 matches the handler's case 1 branch. The stored session id is
					// sent so the request continues the same server session.
					sharethread = new JsonThread(handler, url, share, mContext,
							1, ua.getJSESSIONID());
					sharethread.start();
					m_pDialog.setMessage("正在提交。。。");
					m_pDialog.show();

				} else {
					Toast toast = Toast.makeText(mContext, "您还没有填写地址",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissing before the switch closes the dialog for every message type, including
			// codes with no case.
			if (m_pDialog.isShowing()) {
				m_pDialog.dismiss();
			}
			switch (msg.what) {

			case 103:
				// msg.obj is treated as a map with the keys province, city, district and address.
				// The address also fills the visible field so the submit check passes.
				addressdetail = (Map<String, String>) msg.obj;
				province = addressdetail.get("province");
				city = addressdetail.get("city");
				area = addressdetail.get("district");
				address = addressdetail.get("address");
				addstation.setCSAddr(address);
				addstation.setCSCity(city);
				addstation.setCSProvince(province);
				addstation.setCSArea(area);
				// The coordinates come from the last fix, not from the geocoder's map, so the bean
				// pairs the geocoded address with the point that produced it.
				addstation.setCSLatiValue(MyLatitude);
				addstation.setCSLongValue(MyLongitude);
				addr.setText(address);
				Log.e("area", String.valueOf(area));
				break;
			case 0:
				toast = Toast.makeText(mContext, "您的网络有问题，请检查网络设置",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			case 1:
				try {
					String sbuf = (String) msg.obj;
					JSONArray response_share = new JSONArray(sbuf);
					// The session id from the submit thread is stored back into the application,
					// and later requests read it through getJSESSIONID.
					String JSESSIONID = sharethread.getJSESSIONID();
					ua.setJSESSIONID(JSESSIONID);
					// isSuccess is read as a string from the first array element.
					// Boolean.parseBoolean is true only for "true", ignoring case, so any other
					// value such as "1" shows the server's message instead.
					if (Boolean.parseBoolean(response_share.getJSONObject(0)
							.getString("isSuccess"))) {
						StatService.onEvent(mContext, "AddStation",
								"addstation_true");
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext);
						builder.setTitle("分享成功");
						builder.setMessage("分享已成功，可到消息中心查看消息");
						builder.setPositiveButton("去信息中心",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										Intent intent = new Intent();
										// CLEAR_TOP followed by finish takes this screen off the
										// back stack on the way to the message screen.
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.setClass(mContext,
												UserMessage.class);
										startActivity(intent);
										finish();
									}
								});
						builder.setNegativeButton("留在本页",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});

						Dialog noticeDialog = builder.create();
						noticeDialog.show();
					} else {
						Toast.makeText(
								mContext,
								response_share.getJSONObject(0).getString(
										"message"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// A malformed reply is only logged. The dialog is already dismissed, so the
					// user sees nothing further.
					e.printStackTrace();
				}
				break;
			}
		}
	};

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are ignored. The client keeps polling every 5000 ms until a non-null one
			// arrives.
			if (location != null) {
				MyLatitude = location.getLatitude();
				MyLongitude = location.getLongitude();
				MyLatLng = new LatLng(MyLatitude, MyLongitude);
				Geo = new GeoTools(handler, MyLatitude, MyLongitude, mContext);
				Geo.getAddress();
				// Stopping after the first usable fix means one tap produces one geocode request
				// and one case 103 message.
				mLocationClient.stop();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		// The action-bar home/up item closes this screen.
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
		actionbar.setTitle("添加充点站");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data intent, as when AddStation is left with back, leaves addstation and the
		// address field unchanged. resultCode is not checked.
		if (data != null) {
			switch (requestCode) {

			case 3000:
				addstation = (StationBean) data.getExtras().getSerializable(
						"addstation");
				// Example: the user long-presses a point in AddStation and confirms the pop-up.
				// The returned bean carries that point's coordinates and address, and the address
				// is shown here, ready for submit.
				addr.setText(addstation.getCSAddr());
				break;

			default:
				break;
			}
		}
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the client in case no non-null fix arrived before the screen closed.
		mLocationClient.stop();
	}

}
