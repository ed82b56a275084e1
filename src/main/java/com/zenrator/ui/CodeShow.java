/*
 * Shows the ui_code layout titled "扫描二维码" (scan QR code); its single button closes the screen with
 * finish(), which returns to whatever screen started it.
 */
package com.zenrator.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenrator.R;

public class CodeShow extends Activity{
    private Button close;
    private Context mContext;
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_code);
		mContext = this;
		setTitle("扫描二维码");
        
		close = (Button) findViewById(R.id.close_code);
		close.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) { 
				finish();
			}
		});
		
	}


}
