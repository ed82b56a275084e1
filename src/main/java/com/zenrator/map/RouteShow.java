/*
 * Draws a driving route between two points on a Baidu map and offers voice navigation. onCreate
 * starts the navigation engine, sets up the map and, in getRoute, sends an asynchronous driving
 * search built from the RouteBean in the intent. The answer arrives in onGetDrivingRouteResult,
 * which draws the first route line, collects each step's instruction into route and then asks
 * whether to navigate by voice. The detail and navigation buttons are wired only after that dialog
 * is answered or cancelled, so route is already filled when RouteDetail can be opened with it.
 */
package com.zenrator.map;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mobstat.StatService;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.zenrator.R;
import com.zenrator.model.RouteBean;

import java.util.ArrayList;

public class RouteShow extends Activity implements OnGetRoutePlanResultListener{
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;

    private RouteBean rb;
    private Context mContext;

    private Button  route_info;
    private Button  route_nav;

    private OverlayManager routeOverlay = null;


    private DrivingRouteOverlay MyDrivingOverlay;
    private DrivingRouteLine routeline;


    private RoutePlanSearch rSearch = null;

/**
 * Instruction text of each step of the drawn route, in order; sent to RouteDetail inside the
 * RouteBean.
 */
private ArrayList<String> route=new ArrayList<String>();

    private Button mBtnPre;
    private Button mBtnNext;

    /**
     * Set to true by the engine listener when engine start-up succeeds.
     */
    private boolean mIsEngineInitSuccess = false ;


    /**
     * Reset to -1 each time a route is drawn.
     */
    int nodeIndex = -1;

    /**
     * Receives the outcome of initEngine; each callback only logs, and success also sets
     * mIsEngineInitSuccess.
     */
    private  BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
        @Override
        public void engineInitSuccess() {
            //导航引擎初始化成功
            mIsEngineInitSuccess = true;
            Log.e("导航初始化","成功");
        }

        @Override
        public void engineInitStart() {
            //导航引擎初始化开始
            Log.e("导航初始化","开始初始化");
        }

        @Override
        public void engineInitFail() {
            //导航引擎初始化失败
            Log.e("导航初始化","失败");
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the layout contains the MapView.
        SDKInitializer.initialize(getApplicationContext());
          setContentView(R.layout.map_route);
        // Engine files are placed under the external storage root, or null is passed when storage
        // is not mounted.
        BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(), mNaviEngineInitListener,new LBSAuthManagerListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                // A status of 0 means the key check passed; any other value is only logged.
                if (0 == status) {
                    Log.e("key校验","key true");
                } else {
                    Log.e("key校验","key false");
                }

            }
        });
        mContext = this;
        initactionbar();
        route_info=(Button) findViewById(R.id.route_info);
        route_nav=(Button) findViewById(R.id.route_nav);
        // The map is set up before the search starts, because the result callback draws on
        // mBaiduMap.
        initBaiduMap();
        getRoute();



    }

    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    private void initBaiduMap() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
       mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);//设置罗盘
        // Hides the built-in zoom buttons; the compass above stays on.
        mMapView.showZoomControls(false);
        Log.e("初始化Routeshow","initbaidu");
    }

    private void getRoute() {
        Intent  intent=getIntent();
        rb = (RouteBean) intent.getExtras().getSerializable("routeinfo");
        // LatLng takes latitude first, whereas the navigation points in launchNavigator take
        // longitude first.
        LatLng stLoc=new LatLng(rb.getstLat(),rb.getstLong());
    LatLng endLoc=new LatLng(rb.getendLat(),rb.getendLong());
        Log.e("stloc",stLoc.toString());
        Log.e("endLoc",endLoc.toString());
        rSearch = RoutePlanSearch.newInstance();
        // The listener is registered before the search so the result reaches
        // onGetDrivingRouteResult.
        rSearch.setOnGetRoutePlanResultListener(this);
        PlanNode stNode = PlanNode.withLocation(stLoc);
        PlanNode enNode= PlanNode.withLocation(endLoc);
        rSearch.drivingSearch(new DrivingRoutePlanOption()
                                  .from(stNode)
                                  .to(enNode));
    }
    /**
     * Installed once the user answers or closes the voice-navigation dialog, so before that the
     * two buttons do nothing.
     */
    private void initButtonClick(){

        route_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent  intent=new Intent();
                Bundle bundle=new Bundle();
                // Flag 1 is one of the values RouteDetail accepts for showing the list.
                rb.setrouteflag(1);
                rb.setroute(route);
                bundle.putSerializable("routeinfo", rb);
                intent.putExtras(bundle);
                intent.setClass(mContext, RouteDetail.class);
                startActivity(intent);
            }
        });
        route_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Records a statistics event, then starts navigation again with the same two points.
              StatService.onEvent(mContext,"Route","speech_button_true");
                launchNavigator();

            }
        });

    }
    private void launchNavigator(){
        // Longitude comes first here, unlike LatLng; the points are bd09ll degrees, as the map uses.
        BNaviPoint startPoint = new BNaviPoint(rb.getstLong(), rb.getstLat(), "起点", BNaviPoint.CoordinateType.BD09LL);
        BNaviPoint endPoint = new BNaviPoint(rb.getendLong(), rb.getendLat(), "终点", BNaviPoint.CoordinateType.BD09LL);
        BaiduNaviManager.getInstance().launchNavigator(this,
                startPoint,                                       //起点
                endPoint,                                 //终点
                2,                                                  //算路方式
                true,
                1,
                new BaiduNaviManager.OnStartNavigationListener() { //跳转监听
                    @Override
                    public void onJumpToNavigator(Bundle bundle) {
                        // Opens BNavigatorActivity with the bundle the navigation manager
                        // supplies.
                        Intent intent = new Intent(mContext, BNavigatorActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    @Override
                    public void onJumpToDownloader() {
                    }
                });
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // On a null or failed result the toast is shown and the dialog never appears, so the
        // buttons are never wired.
        if(result == null || result.error != SearchResult.ERRORNO.NO_ERROR ){
            Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR ){
            nodeIndex = -1;

            // Only the first route line is drawn and turned into instructions.
            routeline = result.getRouteLines().get(0);
            MyDrivingOverlay = new DrivingRouteOverlay(mBaiduMap);
            routeOverlay = MyDrivingOverlay;
            // Marker taps on the map are passed to the route overlay.
            mBaiduMap.setOnMarkerClickListener(MyDrivingOverlay);
            MyDrivingOverlay.setData(result.getRouteLines().get(0));
            MyDrivingOverlay.addToMap();

            // Moves the camera so the whole route fits on screen.
            MyDrivingOverlay.zoomToSpan();
            for(int i=0;i<routeline.getAllStep().size();i++){
                route.add(routeline.getAllStep().get(i).getInstructions());
            }

            // Yes wires the buttons and starts navigation; No and cancelling only wire the
            // buttons.
            new AlertDialog.Builder(mContext)
                    .setTitle("系统提示")
                    .setMessage("是否需要语音导航？")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            StatService.onEvent(mContext,"Route","speech_true");
                            initButtonClick();
                           launchNavigator();
                        }
                     } )
                   .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            StatService.onEvent(mContext,"Route","speech_false");
                            initButtonClick();
                        }
                      } )
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            initButtonClick();
                        }
                      } )
                    .show();


        }
    }

    /**
     * Only driving searches are sent, so transit and walking results are not handled.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;

        }
        return result;
    }



    public void initactionbar(){
        ActionBar actionbar = this.getActionBar();
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle("路径展示");
}

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView's lifecycle is forwarded from the activity's onResume, onPause and
        // onDestroy.
        mMapView.onResume();
        StatService.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        StatService.onPause(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // rSearch was created in onCreate, so it is set here and is released with the activity.
        rSearch.destroy();
    }

}
