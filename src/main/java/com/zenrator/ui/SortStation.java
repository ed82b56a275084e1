/*
 * Displays the ui_sortstation layout with the title "排序" (sort) and nothing else.
 */
package com.zenrator.ui;

import android.app.Activity;
import android.os.Bundle;

import com.zenrator.R;

public class SortStation extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_sortstation);
		setTitle("排序");
	}

}
