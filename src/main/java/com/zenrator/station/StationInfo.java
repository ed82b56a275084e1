/*
 * Fragment that shows one charging station's details as a list of label and value rows.
 * onCreateView reads the StationBean from the arguments. AddInfo turns its fields into display
 * strings in the same order as the names labels. The loop then pairs names[i] with info.get(i) for
 * a SimpleAdapter. The context used for the toast and the adapter is the application context
 * stored in onAttach, which runs before onCreateView.
 */
package com.zenrator.station;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zenrator.R;
import com.zenrator.model.StationBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StationInfo extends Fragment{

	private String TAG = StationInfo.class.getName();
	
	/**
	 * Eleven labels whose order must match the order in which AddInfo appends values.
	 */
	private String names[] = {"地址","建站日期","充电模式","快充数","慢充数","运营商",
			"停车费用","对外状态","运营状态","充电站电话","备注"};
	
	/**
	 * Filled by AddInfo and read by position against names.
	 */
	private List<String> info = new ArrayList<String>(); 
	
	private ListView list;
	private TextView sname;
	
	private Button order;
	private StationBean sinfo;
	
	protected Context mContext;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.station_info, container, false);		
		list = (ListView) view.findViewById(R.id.sinfo_listview);
		sname = (TextView) view.findViewById(R.id.sinfo_name);
		
		//初始化充电站信息，把他加如到info arraylist中，同步到ui中
		Bundle bundle = this.getArguments();
		// Without arguments, the inflated layout is returned with no name, list or button
		// listener.
		if(bundle != null){
			sinfo = (StationBean) bundle.getSerializable("stationinfo");
			Log.e("bundle", sinfo.getCSAddr());
			AddInfo(sinfo);
			sname.setText(sinfo.getCSName());
			
			order = (Button) view.findViewById(R.id.sinfo_order);
			order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The order button only shows a toast saying the feature is still being
					// developed.
					Toast toast = Toast.makeText(mContext,"功能正在开发中，敬请期待", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			});
			
						
			List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
			Log.e("info", String.valueOf(info.size()));
					for(int i=0;i<names.length;i++){
				Map<String, Object> listItem = new HashMap<String,Object>();
				listItem.put("Name", names[i]);
				// Relies on info holding at least as many entries as names has labels.
				listItem.put("Info", info.get(i));
				listItems.add(listItem);
			}

			// The keys Name and Info fill the name and info views of each station_info_item row.
			SimpleAdapter simpleAdapter = new SimpleAdapter(mContext,listItems, 
					R.layout.station_info_item,
					new String[]{"Name","Info"},
					new int[]{R.id.name,R.id.info}
					);
			list.setAdapter(simpleAdapter);
		
		}
	    return view;
	}
	
//初始化充电站信息，把他加如到info arraylist中
	private void AddInfo(StationBean sinfo){
		info.add(sinfo.getCSAddr());
		info.add(sinfo.getDatetime());
		// Modes 1, 2 and 3 map to fast, slow, and fast-plus-slow charging.
		switch (sinfo.getCSMode()) {
		case 1:
			info.add("快充");
			break;
		case 2:
			info.add("慢充");
			break;
		case 3:
			info.add("快慢充");
			break;
		default:
			break;
		}	
		info.add(sinfo.getCSFast()+"个");
		info.add(sinfo.getCSSlow()+"个");
		// Operator codes "001" to "010" map to fixed operator names; any other code becomes the
		// other-operators label.
		if(sinfo.getOperatorID().equals("001"))
			info.add("国家电网");
		else if(sinfo.getOperatorID().equals("002"))
			info.add("普天");
		else if(sinfo.getOperatorID().equals("003"))
			info.add("特锐德");
		else if(sinfo.getOperatorID().equals("004"))
			info.add("富电");
		else if(sinfo.getOperatorID().equals("005"))
			info.add("特斯拉");
		else if(sinfo.getOperatorID().equals("006"))
			info.add("比亚迪");
		else if(sinfo.getOperatorID().equals("007"))
			info.add("埃士");
		else if(sinfo.getOperatorID().equals("008"))
			info.add("腾势");
		else if(sinfo.getOperatorID().equals("009"))
			info.add("宝马");
		else if(sinfo.getOperatorID().equals("010"))
			info.add("EVTCARD");
		else
			info.add("其他运营商");
			
		info.add(sinfo.getParkFee()+"元");
		// Public state: 1 public, 2 dedicated, 3 to be verified.
		switch (sinfo.getCSState()) {
		case 1:
			info.add("公用");
			break;
		case 2:
			info.add("专用");
			break;
		case 3:
			info.add("待核实");
			break;
		}
		// Operating state: 1 operating, 2 not operating, 3 to be verified.
		switch (sinfo.getCSPub()) {
		case 1:
			info.add("运营中");
			break;
		case 2:
			info.add("未运营");
			break;
		case 3:
			info.add("待核实");
			break;
		}
		info.add(sinfo.getCSPhone());
		info.add(sinfo.getCSNotes());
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
		// The application context is what the toast and the SimpleAdapter use.
		mContext = activity.getApplicationContext();
	}

}
