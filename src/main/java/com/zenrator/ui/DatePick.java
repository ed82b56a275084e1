/*
 * Shows a DatePicker and, when the button is pressed, returns the chosen date to the caller as
 * RESULT_OK with string extras, then closes.
 */
package com.zenrator.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.zenrator.R;

/**
 * Date picker for StationOrder: returns "year", "month" (0-based, StationOrder adds one) and "day"
 * as strings.
 */
public class DatePick extends Activity {
	private DatePicker datepicker;
	private Button ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_datepick);
		setTitle("选择日期");
		datepicker = (DatePicker) findViewById(R.id.myDatePicker);
		ok = (Button) findViewById(R.id.mybutton);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// The values are sent as strings, so the caller reads them with getStringExtra.
				intent.putExtra("year", String.valueOf(datepicker.getYear()));
				// DatePicker months run from 0 to 11, so March is sent as "2" and the receiver has
				// to add one.
				intent.putExtra("month", String.valueOf(datepicker.getMonth()));
				intent.putExtra("day", String.valueOf(datepicker.getDayOfMonth()));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
