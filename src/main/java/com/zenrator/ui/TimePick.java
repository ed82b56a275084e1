/*
 * Shows a 24-hour TimePicker and, when the button is pressed, returns the chosen time as RESULT_OK
 * with string extras, then closes.
 */
package com.zenrator.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.zenrator.R;

/**
 * Time picker for StationOrder's arrive and leave times: returns "hour" (0-23) and "minute" as
 * strings.
 */
public class TimePick extends Activity {
	private TimePicker timepicker;
	private Button ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_timepick);
		setTitle("选择时间");
		timepicker = (TimePicker) findViewById(R.id.myTimePicker);
		// getCurrentHour gives 0-23 in either view; the 24-hour view makes the picker show that
		// same number, for example 15 for 3 pm.
		timepicker.setIs24HourView(true);
		ok = (Button) findViewById(R.id.time_button);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("hour", String.valueOf(timepicker.getCurrentHour()));
				intent.putExtra("minute", String.valueOf(timepicker.getCurrentMinute()));
				// Leaving without pressing the button sets no result, so the caller gets
				// RESULT_CANCELED with no extras.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
