/*
 * Main map screen of a charging-station finder, built on the Baidu map and location SDKs. onCreate
 * sets up the map, the location client, the drawer and the buttons, and may start an update check.
 * Each location fix goes to BMapLocation, which centres the map and redraws the car marker; the
 * first fix sends a searchCityCS request on a JsonThread. The station JSON comes back through
 * handler to AddCharge, which fills the index-aligned lists StationList, ChargeLat and
 * ChargeOption and draws one marker per station. The three spinner listeners later clear the map
 * and redraw the markers from those lists, while the flags firstloc, showtoast and autoup decide
 * when a query or toast repeats.
 */
package com.zenrator;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mobstat.StatService;
import com.zenrator.map.AddDetail;
import com.zenrator.map.MapSelect;
import com.zenrator.map.RouteShow;
import com.zenrator.model.RouteBean;
import com.zenrator.model.StationBean;
import com.zenrator.model.UserApplication;
import com.zenrator.station.StationMain;
import com.zenrator.thread.JsonThread;
import com.zenrator.thread.UpdateThread;
import com.zenrator.ui.ProDialog;
import com.zenrator.user.UserInfo;
import com.zenrator.user.UserLogin;
import com.zenrator.user.UserMessage;
import com.zenrator.user.UserRegister;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Although the activity implements OnMapClickListener, its own onMapClick and onMapPoiClick are
 * empty. The map click listener that initMarkerClickEvent registers is a separate anonymous one.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends Activity implements OnMapClickListener {
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private MenuItem cityitem;
	private CharSequence mTitle;
	private String hint;
	private String[] mItems;

	/**
	 * Stays true until a location fix has sent a station query. onResume and the legend button set
	 * it back to true while StationList is empty, so the next fix queries again.
	 */
	private boolean firstloc = true;
	/**
	 * Lets the fee-spinner hint toast appear only on the first touch of that spinner.
	 */
	private boolean firstspinner = true;
	/**
	 * Tells the automatic update check at startup apart from a manual one. While it is true, a "no
	 * update" reply flips it to false without a toast. A manual check sets it to false first, so
	 * that reply shows "已经是最新版本".
	 */
	private boolean autoup = true;
	/**
	 * The "我的位置" toast shows once, then this is cleared. The legend button sets it again so the
	 * next fix announces itself.
	 */
	private boolean showtoast=true;

	private MapView mMapView;
	private TextView logingift;
	private ImageView legend_img;
	private ProgressDialog m_pDialog;

	private Spinner sp_operator, sp_range, sp_fee;

	private BaiduMap mBaiduMap;
	private UiSettings mUiSettings;
	private ActionBar actionbar;
	private Context mContext;
	private DownloadManager downloadManager;
	private Thread thread;
	private Thread upthread;
	private Toast toast;
	private UserApplication ua;
	private RelativeLayout tip_legend;
	private RelativeLayout mMarkerInfoLy;
	/**
	 * Created and started in InitLocation. BMapLocation stops it after each non-null fix, and
	 * onResume, the legend button and marker clicks decide when it runs again.
	 */
	public LocationClient mLocationClient = null;
	public GeofenceClient mGeofenceClient;
	public MyLocationListener mMyLocationListener;
	public BaiduMap.OnMarkerClickListener MyMarkerClickListener;
	/**
	 * Last fix in bd09ll coordinates. It is the origin of every station distance in AddCharge and
	 * the start point of a route in popupInfo.
	 */
	double MyLatitude, MyLongitude;

	/**
	 * Server endpoint for the station queries, read once from the application object.
	 */
	private String cityurl;
	/**
	 * Written by DealUpdate and read later by the "现在更新" click listener. That listener runs after
	 * DealUpdate has returned, so the value has to live outside the method.
	 */
	private static String updateurl;
	private String cityname;
	private static String filename;
	/**
	 * MIME type guessed from the update URL's file extension and handed to the download request.
	 */
	public static String downtype;
	/**
	 * Id that DownloadManager.enqueue returns for the update download.
	 */
	public static long fileid;

	OverlayOptions COption, myoption;
	Marker CMark, myoverlay;
	StationBean CBean;
	StationBean BundleBean;
	LatLng CLat;
	/**
	 * StationList, ChargeLat and ChargeOption are parallel. Index i in each refers to the same
	 * station, and the spinner filters rely on this when they pair StationList.get(i) with
	 * ChargeOption.get(i).
	 */
	List<StationBean> StationList = new ArrayList<StationBean>();
	List<LatLng> ChargeLat = new ArrayList<LatLng>();
	List<OverlayOptions> ChargeOption = new ArrayList<OverlayOptions>();
	List<Marker> ChargeMark = new ArrayList<Marker>();
	List<Bundle> ChargeBund = new ArrayList<Bundle>();
	Bundle CBundle;
	double CLatitude, CLongitude;
	/**
	 * Operator bounds. For spinner position p1 > 0 a station passes when sp1[p1-1] < OperatorID <
	 * sp1[p1+1], so for integer ids only id == p1 passes. For example, p1 = 3 gives 2 < id < 4,
	 * which is id 3. Because p1+1 must index this array, p1 can be at most 11.
	 */
	private int[] sp1 = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };//运营商
	/**
	 * Distance limits in metres, one per range-spinner position, compared against CSDis. Position
	 * 0 (10,000,000 m) lets practically every station through.
	 */
	private int[] sp2 = { 10000000, 5000, 10000, 20000, 30000, 40000 };//范围
	/**
	 * Fee ceilings, one per fee-spinner position, compared against ParkFee. Position 0 (10000)
	 * acts as "any fee". The ceiling applies only when ParkFee starts with a digit.
	 */
	private float[] sp3 = { 10000, 0, 5, 10, 20 };//费用

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu SDK has to be initialised before setContentView inflates the layout that
		// contains the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_main);
		mContext = this;

		ua = (UserApplication) getApplication();
		cityurl = ua.getphoneurl();

		// The handler dismisses this dialog on every message it receives, so whatever shows it
		// must expect some later message to close it.
		m_pDialog = new ProDialog(mContext).showdialog();
		// A blank Toast here means the many toast.cancel() calls in the listeners and in onPause
		// have an object to act on before any real toast is made.
		toast = new Toast(mContext);

		sp_operator = (Spinner) findViewById(R.id.spinner_operator);
		sp_range = (Spinner) findViewById(R.id.spinner_range);
		sp_fee = (Spinner) findViewById(R.id.spinner_parkfee);

		initBaiduMap();
		InitLocation();
		initDrawer();
		initButtonClick();

		// The "already checked" flag lives in UserApplication, not in the activity. The automatic
		// check therefore runs once per application process, not once per activity creation.
		if (!ua.getcheckupdate()) {
			upthread = new UpdateThread(handler, mContext);
			upthread.start();
			ua.setcheckupdate(true);
		}

	}

	/**
	 * Created on the main thread, so every case runs on the UI thread and may touch views. Before
	 * it looks at msg.what, it dismisses the progress dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (m_pDialog.isShowing()) {
				m_pDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				// Only an error whose payload is "NET" gets a toast; any other what == 0 payload
				// is silently ignored.
				if (msg.obj.equals("NET")) {
					toast = Toast
							.makeText(
									mContext,
									"网络错误，请检查您的网络设置",
									Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				break;
			case 1:
				// msg.obj is the raw JSON array text of the stations. An empty array still goes
				// through AddCharge, which clears the station lists.
				try {
					String sbuf = (String) msg.obj;
					JSONArray ChargeArray;
					ChargeArray = new JSONArray(sbuf);
					if (ChargeArray.length() == 0) {
						toast = Toast.makeText(mContext,
								"本城市还没有充点站，欢迎您与我们一起补充", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					AddCharge(ChargeArray);
					// join blocks the UI thread until the station JsonThread's run method returns.
					// An interrupt is only printed.
					thread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 101:
				String sbuf = (String) msg.obj;
				DealUpdate(sbuf);
				break;
			case 103:
				@SuppressWarnings("unchecked")
				Map<String, Object> locaddr = (Map<String, Object>) msg.obj;
				cityname = locaddr.get("city").toString();
 				ua.setmycity(locaddr.get("city").toString());

				List<NameValuePair> searchcity = new ArrayList<NameValuePair>();
				searchcity.add(new BasicNameValuePair("act", "searchCityCS"));
				searchcity.add(new BasicNameValuePair("cityname", ua.getmycity()));
				thread = new JsonThread(handler, cityurl, searchcity, mContext,1,ua.getJSESSIONID());
				thread.start();
				break;
			}
		}
	};

	/**
	 * Handles the update server reply. If "isSuccess" parses as true, "message" holds the APK URL
	 * and "updateInf" holds the change notes shown in a confirm dialog. Choosing "现在更新" queues a
	 * DownloadManager request. A false reply only toasts when autoup is already false. Afterwards
	 * it joins upthread, and JSON or interrupt errors are printed.
	 */
	private void DealUpdate(String sbuf) {
		try {
			JSONObject response_update;
			response_update = new JSONObject(sbuf);
			if (Boolean.parseBoolean(response_update.getString("isSuccess"))) {
				updateurl = response_update.getString("message");
				// Every backslash is removed from the URL before it is used or logged.
				updateurl = updateurl.replace("\\", "");
				Log.e("updateurl",updateurl);
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("检查更新");
				builder.setMessage("软件有新的版本,更新内容为：\n"
						+ response_update.getString("updateInf") + "\n是否下载？");
				builder.setPositiveButton("现在更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								StatService.onEvent(mContext, "Update",
										"update_true");
								downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
								Uri uri = Uri.parse(updateurl);
								DownloadManager.Request request = new DownloadManager.Request(
										uri);
								MimeTypeMap mimeTypeMap = MimeTypeMap
										.getSingleton();
								// The MIME type comes from the URL's extension. For example,
								// ".../x.apk" gives the extension "apk" and that extension's
								// registered type.
								downtype = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(updateurl));
								request.setMimeType(downtype);
								request.setVisibleInDownloadsUi(true);
								// The file name is everything after the last '/'. If the URL has
								// no '/', lastIndexOf gives -1 and the whole URL becomes the name.
								int index = updateurl.lastIndexOf("/");
								filename = updateurl.substring(index + 1);
								request.setTitle(filename);
								request.setDescription("更新的apk");
								// The file is saved under the public Downloads directory as
								// zenrator/<filename>, and a notification stays after the download
								// completes.
								request.setDestinationInExternalPublicDir(
										android.os.Environment.DIRECTORY_DOWNLOADS, "zenrator/" + filename);
								request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
								fileid = downloadManager.enqueue(request);
							}
						}).setNegativeButton("稍后更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								StatService.onEvent(mContext, "Update",
										"update_false");
							}
						});
				Dialog noticeDialog = builder.create();
				noticeDialog.show();
			} else {
				// An unsuccessful reply means there is no newer version. It is silent only when it
				// answers the automatic startup check.
				if(autoup)
				{
					autoup = false;
				}else{
				toast = Toast.makeText(mContext, "已经是最新版本，无需更新",
						Toast.LENGTH_SHORT);
				toast.show();
				}
			}
			upthread.join();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the legend and the station info panel that the marker and map click handlers toggle,
	 * enables the compass, and hides the zoom buttons. It then registers the click listeners.
	 */
	private void initBaiduMap() {
		tip_legend=(RelativeLayout)findViewById(R.id.tip_legend_bottom);
		mMarkerInfoLy = (RelativeLayout) findViewById(R.id.charge_info);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(true);
		mMapView.showZoomControls(false);
		initMarkerClickEvent();
		Log.e("初始化", "initbaidu");
	}

	/**
	 * Marker clicks open the station panel, and map clicks close it. Only markers whose extra info
	 * holds a StationBean under "info" open the panel. The car marker carries an empty Bundle, so
	 * clicking it does nothing visible apart from stopping location updates.
	 */
	private void initMarkerClickEvent() {
		mBaiduMap.setOnMarkerClickListener(MyMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				if (marker.isVisible()) {
					StationBean infos = null;
					Bundle extraInfo = marker.getExtraInfo();
					infos = (StationBean) extraInfo.get("info");
					if (infos != null) {
						tip_legend.setVisibility(View.GONE);
						TextView location = new TextView(getApplicationContext());
						location.setBackgroundResource(R.drawable.location_tips);
						location.setWidth(70);
						location.setHeight(75);
						location.setGravity(Gravity.CENTER);
						location.setText("选");
						location.setTextColor(Color.parseColor("#FFFFFF"));
						// The marker position is projected to a screen point and back to a LatLng,
						// and the "选" label is placed there with a y offset of 0.
						LatLng markerlatlng = marker.getPosition();
						Point p = mBaiduMap.getProjection().toScreenLocation(
								markerlatlng);
						LatLng markerlatlngInfo = mBaiduMap
								.getProjection()
								.fromScreenLocation(p);

						InfoWindow mInfoWindow = new InfoWindow(location,
								markerlatlngInfo, 0);

						mBaiduMap.showInfoWindow(mInfoWindow);
						mMarkerInfoLy.setVisibility(View.VISIBLE);
						popupInfo(mMarkerInfoLy, infos, markerlatlng);

						// The map recentres on the chosen station.
						mBaiduMap.setMapStatus(MapStatusUpdateFactory
								.newLatLng(markerlatlng));
					}
					// Each fix in BMapLocation recentres the map on the user. Stopping the client
					// keeps a later fix from pulling the view away from the selected station.
					if (mLocationClient != null) {
						mLocationClient.stop();
					}
				}
				// Returning true marks every marker click as handled.
				return true;
			}
		});
		// A tap on empty map hides the station panel and its label, shows the legend again, and
		// drops any toast.
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
			@Override
			public void onMapClick(LatLng arg0) {
				mMarkerInfoLy.setVisibility(View.GONE);
				tip_legend.setVisibility(View.VISIBLE);
				mBaiduMap.hideInfoWindow();
				toast.cancel();
			}
		});
	}

	/**
	 * Holds the panel's child views looked up in popupInfo. popupInfo also stores it as the
	 * panel's tag.
	 */
	private class ViewHolder {
		TextView infoName;
		TextView infoAdd;
		TextView infoDis;
		TextView infoOperator;
		TextView fastnum;
		TextView lownum;
		Button moreinfo;
		Button tohere;
		Button order;
		ImageView close;
	}

	/**
	 * Fills the station panel from info and rebinds its four buttons on every call. The "more
	 * info" and "route" listeners read the field BundleBean when they are clicked, so they always
	 * act on the station shown most recently.
	 */
	protected void popupInfo(RelativeLayout mMarkerLy, StationBean info,
			LatLng markerlatlng) {
		BundleBean=info;
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.infoName = (TextView) mMarkerLy
				.findViewById(R.id.info_name);
		viewHolder.infoAdd = (TextView) mMarkerLy.findViewById(R.id.info_addr);
		viewHolder.infoDis = (TextView) mMarkerLy.findViewById(R.id.info_dis);
		viewHolder.infoOperator = (TextView) mMarkerLy
				.findViewById(R.id.info_operator);
		viewHolder.fastnum = (TextView) mMarkerLy.findViewById(R.id.info_fastnum);
		viewHolder.lownum = (TextView) mMarkerLy.findViewById(R.id.info_lownum);
		viewHolder.moreinfo = (Button) mMarkerLy.findViewById(R.id.moreinfo);
		viewHolder.tohere = (Button) mMarkerLy.findViewById(R.id.tohere);
		viewHolder.order = (Button) mMarkerLy.findViewById(R.id.toorder);
		viewHolder.close = (ImageView) mMarkerLy.findViewById(R.id.info_close);
		mMarkerLy.setTag(viewHolder);
		viewHolder.infoName.setText(info.getCSName());
		viewHolder.infoAdd.setText("位    置  " + info.getCSAddr());
		// CSDis holds whole metres, set by AddCharge, and is shown in kilometres. For example,
		// "1234" becomes "1.234公里".
		String dis = String.valueOf(Float.parseFloat(info.getCSDis()) / 1000);
		viewHolder.infoDis.setText("距    离  " + dis+"公里");
		// OperatorID is parsed as a number, so a value such as "006" becomes 6. Ids 1 to 10 have
		// names; any other id shows "其他运营商".
		switch (Integer.parseInt(info.getOperatorID())) {
		case 1:
			viewHolder.infoOperator.setText("运营商  国家电网");
			break;
		case 2:
			viewHolder.infoOperator.setText("运营商  普天");
			break;
		case 3:
			viewHolder.infoOperator.setText("运营商  特锐德");
			break;
		case 4:
			viewHolder.infoOperator.setText("运营商  富电科技");
			break;
		case 5:
			viewHolder.infoOperator.setText("运营商  特斯拉");
			break;
		case 6:
			viewHolder.infoOperator.setText("运营商  比亚迪");
			break;
		case 7:
			viewHolder.infoOperator.setText("运营商  埃士");
			break;
		case 8:
			viewHolder.infoOperator.setText("运营商  腾势");
			break;
		case 9:
			viewHolder.infoOperator.setText("运营商  宝马");
			break;
		case 10:
			viewHolder.infoOperator.setText("运营商  EVTCARD");
			break;
		default:
			viewHolder.infoOperator.setText("运营商  其他运营商");
			break;
		}
		viewHolder.fastnum.setText("快充个数  " + info.getCSFast());
		viewHolder.lownum.setText("慢充个数  " + info.getCSSlow());
		viewHolder.order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toast = Toast.makeText(mContext, "功能正在开发中，敬请期待", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
		viewHolder.close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMarkerInfoLy.setVisibility(View.GONE);
				tip_legend.setVisibility(View.VISIBLE);
				mBaiduMap.hideInfoWindow();
			}
		});
		viewHolder.moreinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("stationinfo", BundleBean);
				intent.putExtras(bundle);
				intent.setClass(MainActivity.this, StationMain.class);
				startActivity(intent);
			}
		});
		viewHolder.tohere.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The route runs from the last known fix (MyLatitude, MyLongitude) to the
				// station's coordinates, and it is passed to RouteShow as a Serializable
				// RouteBean.
				RouteBean rb=new RouteBean();
				rb.setendLat(BundleBean.getCSLatiValue());
				rb.setendLong(BundleBean.getCSLongValue());
				rb.setstLat(MyLatitude);
				rb.setstLong(MyLongitude);
				
				
				bundle.putSerializable("routeinfo", rb);
				intent.putExtras(bundle);
				intent.setClass(MainActivity.this, RouteShow.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * It asks for high-accuracy fixes with address data in bd09ll, the coordinate type the map
	 * uses, every 5000 ms. BMapLocation stops the client after each non-null fix, so in practice
	 * each start() yields one usable fix.
	 */
	private void InitLocation() {
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("all");
		option.setIsNeedAddress(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setOpenGps(true);
		option.setScanSpan(5000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		Log.e("初始化", "initlocation");
	}
	/**
	 * Forwards every SDK location callback to BMapLocation.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			BMapLocation(location);
		}
	}

	/**
	 * Handles one fix. It zooms the map to the user at level 15 and may show the "我的位置" toast. On
	 * the first fix it stores the city, refreshes the menu title and sends the station query. It
	 * then replaces the car marker with a new one at this point and stops the client. A null
	 * location only toasts "正在定位....". Once a car marker option exists, every call registers the
	 * spinner listeners again.
	 */
	public void BMapLocation(BDLocation location) {
		if (location != null) {
			MyLatitude = location.getLatitude();
			MyLongitude = location.getLongitude();
			LatLng point = new LatLng(MyLatitude, MyLongitude);

			// The car marker gets an empty Bundle, so the marker click handler finds no "info" in
			// it and opens no panel.
			Bundle bundle = new Bundle();
			if (point != null) {
				mBaiduMap.setMapStatus(MapStatusUpdateFactory
						.newLatLngZoom(point, 15.0f));
			}
			if(showtoast){
			toast = Toast.makeText(mContext, "我的位置", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			showtoast=false;
			}
			if (firstloc) {
				cityname = location.getCity();
				ua.setmycity(cityname);
				// Invalidating the options panel makes onPrepareOptionsMenu run again, so the city
				// menu item shows the new city name.
				getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
 				Log.e("地图", mBaiduMap.getMapStatus().toString());

				List<NameValuePair> scitys = new ArrayList<NameValuePair>();
				scitys.add(new BasicNameValuePair("act", "searchCityCS"));
				scitys.add(new BasicNameValuePair("cityname", cityname));
				thread = new JsonThread(handler, cityurl, scitys, mContext,1,ua.getJSESSIONID());
				thread.start();
				firstloc = false;
			}

			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_car);
			myoption = new MarkerOptions().position(point).icon(bitmap);

			// The old car marker is removed first, so only one car marker stays on the map across
			// fixes.
			if (myoverlay != null && myoverlay.isVisible()) {
				myoverlay.remove();
			}
			myoverlay = (Marker) mBaiduMap.addOverlay(myoption);
			myoverlay.setExtraInfo(bundle);
			myoverlay.setToTop();
			mLocationClient.stop();
		} else {
			toast = Toast.makeText(mContext, "正在定位....", Toast.LENGTH_SHORT);
			toast.show();
		}
		if(myoption!=null){
 		initSpinner();
		}
	}

	/**
	 * Builds the drawer toggle and the drawer item list. onResume calls it again, so the drawer
	 * reflects login changes made in other screens. Opening the drawer reloads the items and puts
	 * the login hint in the action bar; closing it restores the title.
	 */
	private void initDrawer() {
		mTitle = getTitle();
		actionbar = getActionBar();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		initDrawerItems();
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.drawer_shadow, R.string.app_name, R.string.app_name) {
			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				actionbar.setTitle(mTitle);
				actionbar.setDisplayHomeAsUpEnabled(false);
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View view) {
				super.onDrawerOpened(view);
				initDrawerItems();
				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setTitle(hint);
				invalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayShowHomeEnabled(true);
	}

	/**
	 * The item order must match the position cases in selectItem. When logged in, the first item
	 * is replaced by the user's name.
	 */
	private void initDrawerItems() {
		if (ua.getisLogin()) {
			mItems = getResources().getStringArray(R.array.login_list);
			mItems[0] = ua.getUserBean().getusername();
			hint = "欢迎您";
			StatService.onEvent(mContext, "LoginName", ua.getUserBean().getusername());
		} else {
			mItems = getResources().getStringArray(R.array.unlogin_list);
			hint = "未登录";
		}
		mDrawerList.setAdapter(new ArrayAdapter<String>(this,
				R.layout.drawer_list_login, mItems));
	}

	/**
	 * The logingift text opens the registration screen. The legend image asks for a new fix when
	 * the location client is stopped, and it sets firstloc again when no stations are loaded so
	 * that the fix re-queries the city.
	 */
	private void initButtonClick() {
		logingift = (TextView) findViewById(R.id.logingift);
		legend_img = (ImageView) findViewById(R.id.legend_img);
		legend_img.setVisibility(View.VISIBLE);

		logingift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(MainActivity.this, UserRegister.class);
				startActivity(intent);
			}
		});
		legend_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!mLocationClient.isStarted()) {
					if(StationList.size() == 0){
						firstloc=true;
					}
					showtoast=true;
					mLocationClient.start();
				}
			}
		});
	}

	/**
	 * Registers the same redraw for all three spinners. Each redraw clears every overlay, re-adds
	 * the car marker from myoption, reads all three selected positions, logs the combined filter,
	 * and re-adds each station marker that passes. For example, range position 2 with fee position
	 * 2 means distance ≤ 10000 m and numeric fee ≤ 5. A station at "8000" m with fee "3" passes.
	 * One whose fee text starts with a non-digit is judged on distance alone.
	 */
	private void initSpinner() {
		
		sp_fee.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				mMarkerInfoLy.setVisibility(View.GONE);
				tip_legend.setVisibility(View.VISIBLE);;
				mBaiduMap.hideInfoWindow();
				toast.cancel();
				// Returning false at the end lets the spinner still handle the touch and open its
				// list.
				if (firstspinner) {
					toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.touch_fee), Toast.LENGTH_SHORT);
					toast.show();
					firstspinner = false;
				}
				return false;
			}
		});
		
		sp_operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view,
					int position, long arg3) {
				mMarkerInfoLy.setVisibility(View.GONE);
				tip_legend.setVisibility(View.VISIBLE);;
				mBaiduMap.hideInfoWindow();
				// clear() also removes the car marker, which is why it is added again from
				// myoption straight after.
				mBaiduMap.clear();
				myoverlay = (Marker) mBaiduMap.addOverlay(myoption);
				myoverlay.setExtraInfo(new Bundle());
				myoverlay.setToTop();
				toast.cancel();
				// Only the operator spinner also resets the zoom to 13.
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(13.0f));
				String sp_select ="";
				sp_select = sp_operator.getSelectedItem().toString()+ sp_range.getSelectedItem().toString()+ sp_fee.getSelectedItem().toString();
				StatService.onEvent(mContext, "Filter", sp_select);
 				int p1 = sp_operator.getSelectedItemPosition();
				int p2 = sp_range.getSelectedItemPosition();
				int p3 = sp_fee.getSelectedItemPosition();
				// Position 0 means any operator, so only the distance and fee tests apply.
				if (p1 == 0) {
					for (int i = 0; i < StationList.size(); i++) {
						// The fee is compared only if ParkFee starts with a digit. Otherwise the
						// branch below tests distance alone, so non-numeric fees never hide a
						// station.
						if(Character.isDigit(StationList.get(i).getParkFee().charAt(0))){
							if (Integer.parseInt(StationList.get(i)
									.getCSDis()) <= sp2[p2]&&Float.parseFloat(StationList.get(i).getParkFee()) <= sp3[p3]) {
								CMark = (Marker) mBaiduMap
										.addOverlay(ChargeOption.get(i));
								// Each redrawn marker gets a fresh Bundle with the station under
								// "info", so marker clicks keep opening its panel.
								CBundle = new Bundle();
								CBundle.putSerializable("info", StationList.get(i));
								CMark.setExtraInfo(CBundle);
							}
						}else{
						if (Integer.parseInt(StationList.get(i)
								.getCSDis()) <= sp2[p2]) {
							CMark = (Marker) mBaiduMap
									.addOverlay(ChargeOption.get(i));
							CBundle = new Bundle();
							CBundle.putSerializable("info", StationList.get(i));
							CMark.setExtraInfo(CBundle);
						}
						}
					}
				} else {
					// Here the operator test with sp1 is added to the distance test and, for
					// numeric fees, the fee test.
					for (int i = 0; i < StationList.size(); i++) {
						if(Character.isDigit(StationList.get(i).getParkFee().charAt(0))){
							if (Integer.parseInt(StationList.get(i)
									.getCSDis()) <= sp2[p2]
									&& Float.parseFloat(StationList.get(i).getParkFee()) <= sp3[p3]
									&& Integer.parseInt(StationList.get(i)
											.getOperatorID()) < sp1[p1+1]
									&& Integer.parseInt(StationList.get(i)
											.getOperatorID()) > sp1[p1-1]) {
								CMark = (Marker) mBaiduMap
										.addOverlay(ChargeOption.get(i));
								CBundle = new Bundle();
								CBundle.putSerializable("info", StationList.get(i));
								CMark.setExtraInfo(CBundle);
							}
						}else{
						if (Integer.parseInt(StationList.get(i)
								.getCSDis()) <= sp2[p2]
								&& Integer.parseInt(StationList.get(i)
										.getOperatorID()) < sp1[p1+1]
								&& Integer.parseInt(StationList.get(i)
										.getOperatorID()) > sp1[p1-1]) {
							CMark = (Marker) mBaiduMap
									.addOverlay(ChargeOption.get(i));
							CBundle = new Bundle();
							CBundle.putSerializable("info", StationList.get(i));
							CMark.setExtraInfo(CBundle);
						}
						}
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				Log.e("visible", "none");
			}
		});

		// Same redraw as the operator spinner, started by a change of range, but it does not touch
		// the zoom.
		sp_range.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@SuppressWarnings({ "unchecked", "deprecation" })
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view,
					int position, long arg3) {
				
				mMarkerInfoLy.setVisibility(View.GONE);
				tip_legend.setVisibility(View.VISIBLE);;
				mBaiduMap.hideInfoWindow();
				mBaiduMap.clear();
				myoverlay = (Marker) mBaiduMap.addOverlay(myoption);
				myoverlay.setExtraInfo(new Bundle());
				myoverlay.setToTop();
				toast.cancel();
				
				int p1 = sp_operator.getSelectedItemPosition();
				int p2 = sp_range.getSelectedItemPosition();
				int p3 = sp_fee.getSelectedItemPosition();
				String sp_select ="";
				sp_select = sp_operator.getSelectedItem().toString()+ sp_range.getSelectedItem().toString()+ sp_fee.getSelectedItem().toString();
				StatService.onEvent(mContext, "Filter", sp_select);
				if (p1 == 0) {
					for (int i = 0; i < StationList.size(); i++) {
						if(Character.isDigit(StationList.get(i).getParkFee().charAt(0))){
							if (Integer.parseInt(StationList.get(i)
									.getCSDis()) <= sp2[p2]&&Float.parseFloat(StationList.get(i).getParkFee()) <= sp3[p3]) {
								CMark = (Marker) mBaiduMap
										.addOverlay(ChargeOption.get(i));
								CBundle = new Bundle();
								CBundle.putSerializable("info", StationList.get(i));
								CMark.setExtraInfo(CBundle);
							}
						}else{
						if (Integer.parseInt(StationList.get(i)
								.getCSDis()) <= sp2[p2]) {
							CMark = (Marker) mBaiduMap
									.addOverlay(ChargeOption.get(i));
							CBundle = new Bundle();
							CBundle.putSerializable("info", StationList.get(i));
							CMark.setExtraInfo(CBundle);
						}
						}
					}
				} else {
					for (int i = 0; i < StationList.size(); i++) {
							if(Character.isDigit(StationList.get(i).getParkFee().charAt(0))){
								if (Integer.parseInt(StationList.get(i)
										.getCSDis()) <= sp2[p2]
										&& Float.parseFloat(StationList.get(i).getParkFee()) <= sp3[p3]
										&& Integer.parseInt(StationList.get(i)
												.getOperatorID()) < sp1[p1+1]
										&& Integer.parseInt(StationList.get(i)
												.getOperatorID()) > sp1[p1-1]) {
									CMark = (Marker) mBaiduMap
											.addOverlay(ChargeOption.get(i));
									CBundle = new Bundle();
									CBundle.putSerializable("info", StationList.get(i));
									CMark.setExtraInfo(CBundle);
								}
							}else{
							if (Integer.parseInt(StationList.get(i)
									.getCSDis()) <= sp2[p2]
									&& Integer.parseInt(StationList.get(i)
											.getOperatorID()) < sp1[p1+1]
									&& Integer.parseInt(StationList.get(i)
											.getOperatorID()) > sp1[p1-1]) {
								CMark = (Marker) mBaiduMap
										.addOverlay(ChargeOption.get(i));
								CBundle = new Bundle();
								CBundle.putSerializable("info", StationList.get(i));
								CMark.setExtraInfo(CBundle);
							}
							}
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Same redraw again, started by a change of fee.
		sp_fee.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@SuppressWarnings({ "unchecked", "deprecation" })
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view,
					int position, long arg3) {
				mMarkerInfoLy.setVisibility(View.GONE);
				tip_legend.setVisibility(View.VISIBLE);;
				mBaiduMap.hideInfoWindow();
				mBaiduMap.clear();
				myoverlay = (Marker) mBaiduMap.addOverlay(myoption);
				myoverlay.setExtraInfo(new Bundle());
				myoverlay.setToTop();
				toast.cancel();
				int p1 = sp_operator.getSelectedItemPosition();
				int p2 = sp_range.getSelectedItemPosition();
				int p3 = sp_fee.getSelectedItemPosition();
				String sp_select ="";
				sp_select = sp_operator.getSelectedItem().toString()+ sp_range.getSelectedItem().toString()+ sp_fee.getSelectedItem().toString();
				StatService.onEvent(mContext, "Filter", sp_select);
				if (p1 == 0) {
					for (int i = 0; i < StationList.size(); i++) {
							if(Character.isDigit(StationList.get(i).getParkFee().charAt(0))){
								if (Integer.parseInt(StationList.get(i)
										.getCSDis()) <= sp2[p2]&&Float.parseFloat(StationList.get(i).getParkFee()) <= sp3[p3]) {
									CMark = (Marker) mBaiduMap
											.addOverlay(ChargeOption.get(i));
									CBundle = new Bundle();
									CBundle.putSerializable("info", StationList.get(i));
									CMark.setExtraInfo(CBundle);
								}
							}else{
							if (Integer.parseInt(StationList.get(i)
									.getCSDis()) <= sp2[p2]) {
								CMark = (Marker) mBaiduMap
										.addOverlay(ChargeOption.get(i));
								CBundle = new Bundle();
								CBundle.putSerializable("info", StationList.get(i));
								CMark.setExtraInfo(CBundle);
							}
							}
					}
				} else {
					for (int i = 0; i < StationList.size(); i++) {
							if(Character.isDigit(StationList.get(i).getParkFee().charAt(0))){
								if (Integer.parseInt(StationList.get(i)
										.getCSDis()) <= sp2[p2]
										&& Float.parseFloat(StationList.get(i).getParkFee()) <= sp3[p3]
										&& Integer.parseInt(StationList.get(i)
												.getOperatorID()) < sp1[p1+1]
										&& Integer.parseInt(StationList.get(i)
												.getOperatorID()) > sp1[p1-1]) {
									CMark = (Marker) mBaiduMap
											.addOverlay(ChargeOption.get(i));
									CBundle = new Bundle();
									CBundle.putSerializable("info", StationList.get(i));
									CMark.setExtraInfo(CBundle);
								}
							}else{
							if (Integer.parseInt(StationList.get(i)
									.getCSDis()) <= sp2[p2]
									&& Integer.parseInt(StationList.get(i)
											.getOperatorID()) < sp1[p1+1]
									&& Integer.parseInt(StationList.get(i)
											.getOperatorID()) > sp1[p1-1]) {
								CMark = (Marker) mBaiduMap
										.addOverlay(ChargeOption.get(i));
								CBundle = new Bundle();
								CBundle.putSerializable("info", StationList.get(i));
								CMark.setExtraInfo(CBundle);
							}
							}
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			selectItem(position);
		}
	}

	/**
	 * The positions follow the order of the login_list or unlogin_list array loaded by
	 * initDrawerItems. When logged in: profile, add station, messages, update check, contact,
	 * help, feedback. When not logged in: login, add (prompt to log in), update check, contact,
	 * help, and a last item that also prompts to log in.
	 */
	private void selectItem(int position) {
		if (ua.getisLogin()) {
			switch (position) {
			case 0:
				mDrawerLayout.closeDrawers();
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(MainActivity.this, UserInfo.class);
				startActivity(intent);
				break;
			case 1:
				mDrawerLayout.closeDrawers();
				Intent intent1 = new Intent();
				intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent1.setClass(MainActivity.this, AddDetail.class);
				startActivity(intent1);
				break;
			case 2:
				mDrawerLayout.closeDrawers();
				Intent intent2 = new Intent();
				intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent2.setClass(MainActivity.this, UserMessage.class);
				startActivity(intent2);
				break;
			case 3:
				// A manual check clears autoup first, so a "no update" reply produces a toast. The
				// progress dialog shown here is dismissed by the handler when UpdateThread posts
				// its result.
				autoup=false;
				mDrawerLayout.closeDrawers();
				upthread = new UpdateThread(handler, mContext);
				upthread.start();
				m_pDialog.setMessage("正在检查更新。。。");
				m_pDialog.show();
				break;
			case 4:
				mDrawerLayout.closeDrawers();
				Intent intent3 = new Intent();
				intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent3.setClass(MainActivity.this, ContactUs.class);
				startActivity(intent3);
				break;
			case 5:
				mDrawerLayout.closeDrawers();
				Intent intent4 = new Intent();
				intent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent4.setClass(MainActivity.this, HelpInfo.class);
				startActivity(intent4);
				break;
			case 6:
				mDrawerLayout.closeDrawers();
				Intent intent5 = new Intent();
				intent5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent5.setClass(MainActivity.this, Feedback.class);
				startActivity(intent5);
				break;
			default:
				break;
			}
		} else {
			switch (position) {
			case 0:
				mDrawerLayout.closeDrawers();
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(MainActivity.this, UserLogin.class);
				startActivity(intent);
				break;
			case 1:
				mDrawerLayout.closeDrawers();
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("登录");
				builder.setMessage("您还没有登录，请登录后添加");
				builder.setPositiveButton("登录",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent diaintent = new Intent();
								diaintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								diaintent.setClass(MainActivity.this,
										UserLogin.class);
								startActivity(diaintent);
							}
						}).setNegativeButton("返回",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				Dialog noticeDialog = builder.create();
				noticeDialog.show();
				break;
			case 2:
				autoup=false;
				mDrawerLayout.closeDrawers();
				upthread = new UpdateThread(handler, mContext);
				upthread.start();
				m_pDialog.setMessage("正在检查更新。。。");
				m_pDialog.show();
				break;
			case 3:
				mDrawerLayout.closeDrawers();
				Intent intent1 = new Intent();
				intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent1.setClass(MainActivity.this, ContactUs.class);
				startActivity(intent1);
				break;
			case 4:
				mDrawerLayout.closeDrawers();
				Intent intent2 = new Intent();
				intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent2.setClass(MainActivity.this, HelpInfo.class);
				startActivity(intent2);
				break;
			case 5:
				mDrawerLayout.closeDrawers();
				AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
				builder1.setTitle("登录");
				builder1.setMessage("您还没有登录，请登录后添加");
				builder1.setPositiveButton("登录",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent diaintent = new Intent();
								diaintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								diaintent.setClass(MainActivity.this,
										UserLogin.class);
								startActivity(diaintent);
							}
						}).setNegativeButton("返回",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				Dialog noticeDialog1 = builder1.create();
				noticeDialog1.show();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Assumes the city item is menu item 0. Its title shows the located city with "(切换)", or
	 * "切换城市" before any city is known.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		mDrawerLayout.isDrawerOpen(mDrawerList);
		cityitem = menu.getItem(0);
		if (cityname != null) {
			cityitem.setTitle(cityname + "(切换)");
		} else {
			cityitem.setTitle("切换城市");
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * The drawer toggle gets the home button first. Only the city item is handled here; it opens
	 * the city picker.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			return true;
		}
		Intent intent = new Intent();
		switch (item.getItemId()) {
		case R.id.action_city:
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(MainActivity.this, MapSelect.class);
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// After any restored state has been applied, this syncs the toggle's indicator with
		// whether the drawer is open.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Rebuilds the station lists from the server's JSON array and draws a marker for each station
	 * as it goes. A number or JSON parse error stops the loop at that station, and the stations
	 * already parsed stay in the lists and on the map. A JSON error with nothing parsed shows the
	 * "no stations" toast.
	 */
	private void AddCharge(JSONArray ChargeArray) {
		int am6=0;
		int am5=0;
		int am7=0;
		BitmapDescriptor bitmap=null;
		BitmapDescriptor g_green = BitmapDescriptorFactory
				.fromResource(R.drawable.g_green);
		BitmapDescriptor z_green = BitmapDescriptorFactory
				.fromResource(R.drawable.z_green);
		BitmapDescriptor s_green = BitmapDescriptorFactory
				.fromResource(R.drawable.s_green);
		BitmapDescriptor g_red = BitmapDescriptorFactory
				.fromResource(R.drawable.g_red);
		BitmapDescriptor z_red = BitmapDescriptorFactory
				.fromResource(R.drawable.z_red);
		BitmapDescriptor s_red = BitmapDescriptorFactory
				.fromResource(R.drawable.s_red);
		// 新的列表替换旧的，各列表的下标才对得上
		StationList.clear();
		ChargeLat.clear();
		ChargeOption.clear();
		try {
			Log.e("jsonlength",String.valueOf(ChargeArray.length()));
			for (int i = 0; i < ChargeArray.length(); i++) {
				CBean = new StationBean(ChargeArray.getJSONObject(i)
						.getString("CSId"), ChargeArray.getJSONObject(i)
						.getString("CSName"), ChargeArray.getJSONObject(i)
						.getString("CSAddr"), ChargeArray.getJSONObject(i)
						.getString("CSProvince"), ChargeArray.getJSONObject(i)
						.getString("CSCity"), ChargeArray.getJSONObject(i)
						.getString("CSArea"), ChargeArray.getJSONObject(i)
						.getString("Datetime"), ChargeArray.getJSONObject(i)
						.getDouble("CSLatiValue"), ChargeArray.getJSONObject(i)
						.getDouble("CSLongValue"), ChargeArray.getJSONObject(i)
						.getInt("CSMode"), ChargeArray.getJSONObject(i)
						.getString("CSFast"), ChargeArray.getJSONObject(i)
						.getString("CSSlow"), ChargeArray.getJSONObject(i)
						.getString("CSSum"), ChargeArray.getJSONObject(i)
						.getString("OperatorID"), ChargeArray.getJSONObject(i)
						.getInt("CSIsOrder"), ChargeArray.getJSONObject(i)
						.getString("CSFeeDay"), Float.parseFloat(ChargeArray
						.getJSONObject(i).getString("ChargeFee")),Float.parseFloat(ChargeArray
								.getJSONObject(i).getString("ServiceFee")), ChargeArray.getJSONObject(i)
						.getString("Feenotes"), ChargeArray.getJSONObject(i)
						.getInt("CSPub"), ChargeArray.getJSONObject(i)
						.getInt("CSState"), null, ChargeArray.getJSONObject(i)
						.getString("CSPhone"), ChargeArray.getJSONObject(i)
						.getString("CSNotes"));
				// Distance from the last fix in metres, rounded to millimetres and then cut to
				// whole metres by the long division. For example, 1234.5678 m becomes 1234568 /
				// 1000 = 1234, stored as "1234". The filters parse it with Integer.parseInt, and
				// popupInfo shows it in kilometres.
				CBean.setCSDis(String.valueOf((Math.round(DistanceUtil
						.getDistance(new LatLng(MyLatitude, MyLongitude),
								new LatLng(CBean.getCSLatiValue(), CBean
										.getCSLongValue())) * 1000)) / 1000));
				StationList.add(CBean);

				CLat = new LatLng(CBean.getCSLatiValue(), CBean.getCSLongValue());
				ChargeLat.add(CLat);
				CBundle = new Bundle();
				CBundle.putSerializable("info", CBean);
				// These three counters tally stations with OperatorID "006", "005" and "007". They
				// are only written to the log after the loop.
				if(ChargeArray.getJSONObject(i).getString("OperatorID").equals("006")){
					am6++;
 					}
				if(ChargeArray.getJSONObject(i).getString("OperatorID").equals("005")){
					am5++;
				}
				if(ChargeArray.getJSONObject(i).getString("OperatorID").equals("007")){
					am7++;
				}
				// CSPub picks the colour: 1 is green, 2 and 3 are red, and any other value is
				// s_red. CSState then picks g, z or s. An unmatched CSState leaves bitmap as it
				// was for the previous station, which is null for the first one.
				switch (CBean.getCSPub()) {
				case 1:
					switch (CBean.getCSState()) {
					case 1:
						bitmap = g_green;
 						break;
					case 2:
						bitmap = z_green;
 						break;
					case 3:
						bitmap = s_green;
 						break;
					default:
						break;
					}
					break;
				case 2:
					switch (CBean.getCSState()) {
					case 1:
						bitmap = g_red;
						break;
					case 2:
						bitmap = z_red;
 						break;
					case 3:
						bitmap = s_red;
 						break;
					default:
						break;
					}
					break;
				case 3:
					switch (CBean.getCSState()) {
					case 1:
						bitmap = g_red;
 						break;
					case 2:
						bitmap = z_red;
 						break;
					case 3:
						bitmap = s_red;
 						break;
					default:
						break;
					}
					break;
				default:
					bitmap = s_red;
 					break;
				}				
				COption = new MarkerOptions().position(ChargeLat.get(i))
						.icon(bitmap);
				ChargeOption.add(COption);
				// The marker is drawn straight away, using the same option the spinner filters
				// reuse at index i.
				CMark = (Marker) mBaiduMap.addOverlay(ChargeOption.get(i));
				CMark.setExtraInfo(CBundle);
 			}
			Log.e("am",String.valueOf(am5)+String.valueOf(am6)+String.valueOf(am7));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		catch (JSONException e) {
			e.printStackTrace();
			if(StationList.size()==0){
				toast = Toast.makeText(mContext, "本城市还没有充点站，欢迎您与我们一起补充", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}

	}

	/**
	 * Cancels the toast, closes the dialog, stops location and forwards destroy to the MapView,
	 * which the Baidu map needs to free its resources.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
 		toast.cancel();
		if (m_pDialog.isShowing()) {
			m_pDialog.dismiss();
		}
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		mMapView.onDestroy();
	}

	/**
	 * Forwards resume to the MapView and the stats service. It restarts location, re-querying the
	 * city if no stations are loaded, and rebuilds the drawer for any change in login state.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		StatService.onResume(this);
		if (!mLocationClient.isStarted()) {
			if(StationList.size() == 0){
				firstloc=true;
			}
			mLocationClient.start();
		}
		initDrawer();
	}

	/**
	 * Cancels the toast, closes the dialog, forwards pause to the MapView and the stats service,
	 * and stops location while the screen is hidden.
	 */
	@Override
	protected void onPause() {
		toast.cancel();
		super.onPause();
		if (m_pDialog.isShowing()) {
			m_pDialog.dismiss();
		}
		mMapView.onPause();
		StatService.onPause(this);
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	@Override
	public void onMapClick(LatLng arg0) {
	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}

	/**
	 * The menu key opens the drawer, and the back key asks whether to quit. Confirming finishes
	 * the activity and ends the process with System.exit(0). Returning true for both keys keeps
	 * the default handling, such as back closing the activity straight away, from running.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			mDrawerLayout.openDrawer(mDrawerList);
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("退出");
			builder.setMessage("您确定要退出吗");
			builder.setPositiveButton("退出",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							finish();
							System.exit(0);
						}
					}).setNegativeButton("返回",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			Dialog noticeDialog = builder.create();
			noticeDialog.show();
		}
		return keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK
				|| super.onKeyDown(keyCode, event);
	}
}
