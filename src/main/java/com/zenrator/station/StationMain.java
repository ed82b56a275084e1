/*
 * Hosts three pages for one charging station (info, comments and corrections) in a ViewPager with
 * a bottom tab bar. onCreate first runs initactionbar, which reads the StationBean and the
 * starting page number from the intent. Without a station, onCreate stops there. Otherwise
 * initView builds the three fragments with one shared argument bundle and wires the tabs, and a
 * FragmentPagerAdapter serves them from mFragments. Each page change resets all tab icons and
 * highlights the selected one; opening the corrections page while logged out offers to go to the
 * login screen.
 */
package com.zenrator.station;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenrator.MainActivity;
import com.zenrator.R;
import com.zenrator.model.StationBean;
import com.zenrator.model.UserApplication;
import com.zenrator.user.UserLogin;

import java.util.ArrayList;
import java.util.List;

public class StationMain extends FragmentActivity {

	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	
	/**
	 * The order fixes page positions (0 info, 1 comments, 2 corrections); the adapter, the tab
	 * listeners and onPageSelected all rely on it.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>(); //碎片集合
	
	private LinearLayout mTabInfo,mTabComments,mTabCorrect; //下方按键3个
	
	private ActionBar actionbar;
	
	private StationBean sb;
	
	private UserApplication ua;
	
	private Context mContext;
	
	/**
	 * One-based starting page taken from the com extra, default 1.
	 */
	private int iscom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_main);
		
		
		//从intent得到sb对象信息
		ua = (UserApplication) getApplication();
		mContext = this;
		actionbar = getActionBar();
		// Must run before the null check below, since this is where sb is set from the intent.
		initactionbar();
		// 没有充电站信息时只显示提示对话框
		if (sb == null) {
			return;
		}
		
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		initView();
		
		
		//填充适配器
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}
            @Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};
		
		//页面切换监听以及每页面被切换时的效果
		mViewPager.setAdapter(mAdapter);		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){  
            private int currentIndex;
            
            @Override  
            public void onPageScrollStateChanged(int state) {  
            }  
            @Override  
            public void onPageScrolled(int pos, float offset, int offsetPixels){  
            }  
            @Override  
            public void onPageSelected(int position) {
            	// All three icons go back to their plain images first, so only the selected tab
            	// stays highlighted.
            	resetTabBtn();
            	switch(position)  
                {  
                    case 0:  
                        ((ImageButton) mTabInfo.findViewById(R.id.btn_tab_bottom_info))  .setImageResource(R.drawable.message1);       
                        break;  
                    case 1:
                        ((ImageButton) mTabComments.findViewById(R.id.btn_tab_bottom_comments))  .setImageResource(R.drawable.evaluation1);
                        break;
                    case 2:
                        ((ImageButton) mTabCorrect.findViewById(R.id.btn_tab_bottom_correct))  .setImageResource(R.drawable.error1);
                        // Login is checked each time the corrections page is selected; the page
                        // itself still shows behind the dialog.
                        if(!ua.getisLogin()){
                        	AlertDialog.Builder builder = new AlertDialog.Builder(mContext); 
                			builder.setTitle("请您登陆");
                			builder.setMessage("您还没有登录，请您登录");    
                			//点击现在登录，跳转到登录页面  
                			builder.setPositiveButton("现在登录", new DialogInterface.OnClickListener() {                 
                				@Override
                				public void onClick(DialogInterface dialog, int which) {
                					dialog.dismiss();
                					Intent intent = new Intent();
                					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                					intent.setClass(mContext, UserLogin.class);
                					startActivity(intent);
                					// Finishing removes this screen, so going back from the login
                					// screen does not return here.
                					finish();
                				}
                			});                          
                			//点击留在本页，关闭对话框  
                			builder.setNegativeButton("留在本页", new DialogInterface.OnClickListener() { 
                				@Override
                				public void onClick(DialogInterface dialog, int which) {
                					dialog.dismiss();
                				}
                			});
                			Dialog noticeDialog = builder.create();
                			noticeDialog.show();
                        }
                        break;
                } 
            	currentIndex  = position;
            } 
            
        });
		// Turns the one-based com extra into a page index: the default 1 opens info at 0, and the
		// com 2 sent by StationEvaluate opens comments at 1.
		mViewPager.setCurrentItem(iscom-1);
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

    /**
     * Besides setting up the action bar, this reads the extras: com into iscom and the StationBean
     * under "stationinfo" into sb.
     */
    public void initactionbar(){
    	actionbar.setDisplayShowHomeEnabled(true);//是否显示程式图标
    	actionbar.setHomeButtonEnabled(true);//设定图标能否点选
    	actionbar.setTitle("充电站信息");
    	Intent intent = getIntent();
		Bundle bundle = intent.getExtras();  
		iscom = intent.getIntExtra("com", 1);
        // With no extras at all, sb stays null and onCreate returns after the dialog built here is
        // shown.
        if(bundle!= null){
		sb = (StationBean) bundle.getSerializable("stationinfo");
		Log.e("sb",sb.toString());
		Log.e("mainsb", sb.getCSAddr());
        }else{
             // Its button returns to MainActivity with CLEAR_TOP.
             AlertDialog.Builder builder = new AlertDialog.Builder(this);
             builder.setTitle("系统提示").setMessage("未收到充电站信息，请返回首页重新选择")
             .setPositiveButton("确定",new DialogInterface.OnClickListener() {                 
     			@Override
     			public void onClick(DialogInterface dialog, int which) {
     				Intent intent = new Intent();
     				intent.setClass(StationMain.this, MainActivity.class);
     				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
     				startActivity(intent);
     			}
     		});
             builder.show();
        }
    }
    

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.station, menu);
		// The order menu item only shows a toast saying the feature is still being developed.
		MenuItem item = menu.findItem(R.id.station_order);		
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Toast toast = Toast.makeText(mContext,"功能正在开发中，敬请期待", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// Returning false lets the click continue to onOptionsItemSelected, which only
				// handles home.
				return false;
			}
		});
		
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}


	/**
	 * Needs initView to have run, since it uses the three tab layouts.
	 */
	protected void resetTabBtn()  
    {  
        ((ImageButton) mTabInfo.findViewById(R.id.btn_tab_bottom_info)).setImageResource(R.drawable.message);  
        ((ImageButton) mTabComments.findViewById(R.id.btn_tab_bottom_comments)).setImageResource(R.drawable.evaluation);  
        ((ImageButton) mTabCorrect.findViewById(R.id.btn_tab_bottom_correct)).setImageResource(R.drawable.error);  
    } 
	    
	private void initView(){
		mTabInfo = (LinearLayout) findViewById(R.id.id_tab_bottom_info);  
		mTabComments = (LinearLayout) findViewById(R.id.id_tab_bottom_comments); 
		mTabCorrect = (LinearLayout) findViewById(R.id.id_tab_bottom_correct);
		//一些bundle处理
		Bundle bundle = new Bundle();
		// The same bundle object is given to all three fragments, and each reads the station under
		// "stationinfo".
		bundle.putSerializable("stationinfo", sb);
		// sb must be non-null here; onCreate only calls initView after its null check.
		Log.e("sbt", sb.getCSAddr());
		StationInfo sinfo = new StationInfo();
		sinfo.setArguments(bundle);
		StationComments scomments = new StationComments();
		scomments.setArguments(bundle);
		StationCorrect scorrect = new StationCorrect();
		scorrect.setArguments(bundle);
		
		mFragments.add(sinfo);  //添加碎片
		mFragments.add(scomments);  
		mFragments.add(scorrect);
		
		//各按钮点击监听
		mTabInfo.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {
                // Tab clicks only move the pager; icon changes happen in onPageSelected.
                mViewPager.setCurrentItem(0);  
            }  
        }); 
		mTabComments.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {   
                mViewPager.setCurrentItem(1);  
            }  
        }); 
		mTabCorrect.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {   
                mViewPager.setCurrentItem(2);  
            }  
        }); 
	}
}
