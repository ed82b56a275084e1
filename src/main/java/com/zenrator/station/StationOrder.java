/*
 * Runs a booking form screen whose date, arrival time and departure time fields are filled by
 * separate picker screens. Tapping one of those three fields starts DatePick or TimePick for a
 * result, tagged with request code 1000, 2000 or 3000. onActivityResult uses that code to decide
 * which field the returned string extras belong to, parses them into the matching int fields and
 * writes the formatted text back. initEdittext must run before the click listeners are attached,
 * because it is what assigns the view fields.
 */
package com.zenrator.station;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrator.R;
import com.zenrator.ui.DatePick;
import com.zenrator.ui.TimePick;

public class StationOrder extends Activity {
	/**
	 * Read-only text fields that are filled from picker results rather than typed.
	 */
	private TextView date,arrivetime,leavetime;
	/**
	 * Last picked date and times; each pair or triple is overwritten only when its own picker
	 * returns data.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int aHour;
	private int aMinute;
	private int lHour;
	private int lMinute;
	private EditText user,stationname,phone,idcode;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_order);		
		getActionBar().setTitle("填写预约信息");
		initEdittext();
		// Each field gets its own listener so the request code alone identifies which field the
		// result is for.
		date.setOnClickListener(datepicklistener);		
		arrivetime.setOnClickListener(atimepicklistener);
		leavetime.setOnClickListener(ltimepicklistener);
	}
	
	private View.OnClickListener datepicklistener = new View.OnClickListener()
	{	

		@Override
		public void onClick(View v) {
			Intent intent = new Intent ();
			intent.setClass(StationOrder.this, DatePick.class);
			startActivityForResult(intent, 1000);
		}
		
	};
	/**
	 * Arrival and departure both open TimePick; only request codes 2000 and 3000 tell their
	 * results apart.
	 */
	private View.OnClickListener atimepicklistener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent ();
			intent.setClass(StationOrder.this, TimePick.class);
			startActivityForResult(intent, 2000);
		}
		
	};
	private View.OnClickListener ltimepicklistener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent ();
			intent.setClass(StationOrder.this, TimePick.class);
			startActivityForResult(intent, 3000);
		}
		
	};
	/**
	 * Looks up the form views by id; the text fields are not read anywhere in this class.
	 */
	private void initEdittext()
	{
		user=(EditText) findViewById(R.id.order_user);
		stationname=(EditText) findViewById(R.id.order_station);
		date = (TextView) findViewById(R.id.order_arrivedate);
		arrivetime = (TextView) findViewById(R.id.order_arrivetime);
		leavetime = (TextView) findViewById(R.id.order_leavetime);
		phone=(EditText) findViewById(R.id.order_uphone);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent, as when a picker closes without returning data, leaves every field
		// unchanged.
		if ( data != null)
		{
			switch(requestCode)
			{
			case 1000:
				// Integer.parseInt throws NumberFormatException if an extra is missing or not
				// numeric.
				mYear = Integer.parseInt(data.getStringExtra("year"));
				mMonth = Integer.parseInt(data.getStringExtra("month"));
				mDay = Integer.parseInt(data.getStringExtra("day"));
				// The month is shown as the returned value plus one, so a returned "4" is
				// displayed as 5月.
				date.setText(mYear + "年" + (mMonth + 1) + "月" + mDay + "日");		
				break;
			case 2000:
				aHour = Integer.parseInt(data.getStringExtra("hour"));
				aMinute = Integer.parseInt(data.getStringExtra("minute"));
				// Minutes are not zero-padded: hour 9 and minute 5 display as 9时5分.
				arrivetime.setText(aHour + "时" + aMinute + "分");		
				break;
			case 3000:
				lHour = Integer.parseInt(data.getStringExtra("hour"));
				lMinute = Integer.parseInt(data.getStringExtra("minute"));
				leavetime.setText(lHour + "时" + lMinute + "分");		
				break;
			}
		}
	}
}
