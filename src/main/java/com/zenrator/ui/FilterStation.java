/*
 * Lets the user choose a station filter from three radio groups (operator, distance range, parking
 * fee) and keeps a one-line summary of the current choice up to date. CheckText holds the current
 * label under the keys "operator", "range" and "fee", and show displays them joined by tabs.
 * initRadio first seeds the map from whichever button is checked in each group when the layout
 * loads, then attaches listeners. Each listener maps the newly checked button id to the entry at
 * the same index in OPName, Range or ParkFee, so the order of those lists must match the order of
 * the buttons. The lists are filled in onCreate before initRadio runs, so they are populated
 * before any listener can fire.
 */
package com.zenrator.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenrator.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterStation extends Activity{
	/**
	 * rg1, rg2 and rg3 hold the operator, range and fee groups, in that order.
	 */
	RadioGroup rg1,rg2,rg3;
	TextView show;
	/**
	 * Raw map from filter key to its current label; values start as the button texts
	 * (CharSequence) and are replaced by Strings from the lists, and toString handles both.
	 */
	Map CheckText = new HashMap();
	/**
	 * Index i of each list is the label for the (i+1)-th button of its group, e.g. filt_fee3 maps
	 * to ParkFee.get(2), "0-10元/时".
	 */
	List<String> OPName = new ArrayList<String>();
	List<String> Range = new ArrayList<String>();
	List<String> ParkFee = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_filterstation);
		setTitle("筛选");
        OPName.add("国家电网");
        OPName.add("普天");
        OPName.add("富电");
        OPName.add("特锐德");
        
        Range.add("10公里内");
        Range.add("20公里内");
        Range.add("30公里内");
        Range.add("40公里内");
        
        ParkFee.add("免费");
        ParkFee.add("0-5元/时");
        ParkFee.add("0-10元/时");
        ParkFee.add("10元以上");
 
		initRadio();
	}
    private void initRadio()
    {
		show = (TextView) findViewById(R.id.show_check);
		rg1 = (RadioGroup) findViewById(R.id.filt_operator);
		rg2 = (RadioGroup) findViewById(R.id.filt_range);
		rg3 = (RadioGroup) findViewById(R.id.filt_fee);
		
		// Each group needs a button checked in the layout; otherwise getCheckedRadioButtonId
		// returns -1, findViewById returns null and getText throws.
		RadioButton rb = (RadioButton) findViewById(rg1.getCheckedRadioButtonId());
		CheckText.put("operator", rb.getText());// 运营商Map
		RadioButton rb1 = (RadioButton) findViewById(rg2.getCheckedRadioButtonId());
		CheckText.put("range", rb1.getText());// 范围Map
		RadioButton rb2 = (RadioButton) findViewById(rg3.getCheckedRadioButtonId());
		CheckText.put("fee", rb2.getText());// 费用Map
		// The initial summary uses the button labels, while later updates use the list strings, so
		// the two should be kept identical.
		show.setText(CheckText.get("operator").toString() + "\t"
				+ CheckText.get("range").toString() + "\t"
				+ CheckText.get("fee").toString());
    	// An id not matched by any case leaves the map entry as it was but still refreshes the
    	// summary.
    	rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
    		  
            public void onCheckedChanged(RadioGroup group, int checkedId) {  
                    switch (checkedId) {  
                    case R.id.filt_operator1:  
                    	CheckText.put("operator", OPName.get(0));
                            break;  
                    case R.id.filt_operator2:  
                    	CheckText.put("operator", OPName.get(1));
                        break;
                    case R.id.filt_operator3:  
                    	CheckText.put("operator", OPName.get(2));
                        break;
                    case R.id.filt_operator4:  
                    	CheckText.put("operator", OPName.get(3));
                        break;
                    }  
                    // The whole line is rebuilt from all three keys each time, e.g.
                    // "普天\t20公里内\t免费" after picking the second operator with the other groups
                    // untouched.
                    show.setText(CheckText.get("operator").toString() + "\t"
            				+ CheckText.get("range").toString() + "\t"
            				+ CheckText.get("fee").toString());
            }  
    });  
    	// Same pattern for the distance group, keyed "range" and indexed into Range.
    	rg2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {  
                    switch (checkedId) {  
                    case R.id.filt_range1:  
                    	CheckText.put("range", Range.get(0));
                            break;  
                    case R.id.filt_range2:  
                    	CheckText.put("range", Range.get(1));
                        break;
                    case R.id.filt_range3:  
                    	CheckText.put("range", Range.get(2));
                        break;
                    case R.id.filt_range4:  
                    	CheckText.put("range", Range.get(3));
                        break;
                    }  
                    show.setText(CheckText.get("operator").toString() + "\t"
            				+ CheckText.get("range").toString() + "\t"
            				+ CheckText.get("fee").toString());
            }  
    });  
    	// Same pattern for the fee group, keyed "fee" and indexed into ParkFee.
    	rg3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {  
            public void onCheckedChanged(RadioGroup group, int checkedId) {  
                    switch (checkedId) {  
                    case R.id.filt_fee1:  
                    	CheckText.put("fee", ParkFee.get(0));
                            break;  
                    case R.id.filt_fee2:  
                    	CheckText.put("fee", ParkFee.get(1));
                        break;
                    case R.id.filt_fee3:  
                    	CheckText.put("fee", ParkFee.get(2));
                        break;
                    case R.id.filt_fee4:  
                    	CheckText.put("fee", ParkFee.get(3));
                        break;
                    }  
                    show.setText(CheckText.get("operator").toString() + "\t"
            				+ CheckText.get("range").toString() + "\t"
            				+ CheckText.get("fee").toString());
            }  
    });  
 
}
	
}
