/*
 * Builds a help list from two string arrays: entry i of help_title and entry i of help_content
 * become one row map with keys "title" and "content". A SimpleAdapter binds those keys to the
 * help_title and help_content views of each help_item row. The action bar, up button and
 * statistics hooks work the same way as on the other drawer screens.
 */
package com.zenrator;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Help screen from the drawer: one help_item row per entry of arrays help_title and help_content.
 */
public class HelpInfo extends Activity {
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_help);
		initactionbar();
		list = (ListView) findViewById(R.id.help_listview);
		String titles[] = getResources().getStringArray(R.array.help_title);
		String contents[] = getResources().getStringArray(R.array.help_content);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// The row count comes from titles, so contents needs at least as many entries or
		// contents[i] throws; any extra contents are ignored.
		for (int i = 0; i < titles.length; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("title", titles[i]);
			listItem.put("content", contents[i]);
			listItems.add(listItem);
		}
		// The order of the key array must match the order of the view id array, so that "title"
		// goes to help_title and "content" goes to help_content.
		list.setAdapter(new SimpleAdapter(this, listItems, R.layout.help_item,
				new String[] { "title", "content" }, new int[] { R.id.help_title,
						R.id.help_content }));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void initactionbar() {
		ActionBar actionbar = getActionBar();
		actionbar.setDisplayShowHomeEnabled(true);
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle("使用帮助");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
