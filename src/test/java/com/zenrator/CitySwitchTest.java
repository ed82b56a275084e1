/*
 * Follows the city switch from the home screen's options menu into MapSelect and then MapSearch.
 * It also checks that a failed or malformed city fetch still closes MapSelect's loading dialog.
 * MapSelect's list mixes 全国, letter headers and cities, so list positions are used throughout. A
 * slide-bar touch, an exact-name search and a row click each move the selection or start MapSearch
 * for one row. MapSearch is built from the intent MapSelect started and is expected to mark the
 * city's stations and centre on the first one.
 */
package com.zenrator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.zenrator.map.MapSearch;
import com.zenrator.map.MapSelect;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.fakes.RoboMenu;

/** The menu's city switch, MapSelect's list, slide bar and search, MapSearch's markers. */
@RunWith(RobolectricTestRunner.class)
public class CitySwitchTest {
	@Test
	public void switchCity() {
		TestSupport.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		RoboMenu menu = new RoboMenu(main);
		// A RoboMenu lets the menu be created and an item selected without a real action bar.
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(R.id.action_city));
		Intent toSelect = shadowOf(main).getNextStartedActivity();
		assertEquals(MapSelect.class.getName(), toSelect.getComponent().getClassName());

		MapSelect select = Robolectric.buildActivity(MapSelect.class, toSelect).setup().get();
		ListView list = select.findViewById(R.id.city_list);
		assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null));
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getItem(i).toString());
		}
		// 全国, then the letter headers sorted, each followed by its cities in the server's order
		assertEquals("[全国, B, 北京, 保定, H, 杭州, S, 上海, 深圳]", rows.toString());

		// the slide bar: a touch on "S" jumps there and shows the letter
		View bar = select.findViewById(R.id.slideBar);
		String[] letters = select.getResources().getStringArray(R.array.index);
		// Aims at the middle of the letter's slot: the bar's height is split evenly among the
		// index letters, and half a slot is added to the letter's index.
		float y = (java.util.Arrays.asList(letters).indexOf("S") + 0.5f) * bar.getHeight() / letters.length;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		TextView letter = select.findViewById(R.id.float_letter);
		assertEquals("S", letter.getText().toString());
		assertEquals(View.VISIBLE, letter.getVisibility());
		// Rows are 0 全国, 1 B, 2 北京, 3 保定, 4 H, 5 杭州, 6 S, 7 上海, 8 深圳, so touching S selects the
		// header at 6.
		assertEquals(6, list.getSelectedItemPosition());
		shadowOf(Looper.getMainLooper()).idle();
		// sliding on to "B" moves the highlight off the rows already shown
		y = (java.util.Arrays.asList(letters).indexOf("B") + 0.5f) * bar.getHeight() / letters.length;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt counts only visible rows, so list positions are shifted by the first visible
		// position. S's row at 6 is back to white, and B's row at 1 carries the selected colour.
		assertEquals(Color.WHITE, ((ColorDrawable) list.getChildAt(6 - list.getFirstVisiblePosition()).getBackground()).getColor());
		assertEquals(select.getResources().getColor(R.color.color_bg_selected),
				((ColorDrawable) list.getChildAt(1 - list.getFirstVisiblePosition()).getBackground()).getColor());

		// the search box: exact names only
		AutoCompleteTextView box = select.findViewById(R.id.autocity);
		box.setText("广州");
		select.findViewById(R.id.city_search).performClick();
		// 广州 has no row, and the search is expected to answer with a toast.
		assertTrue(TestSupport.toasts().contains("无此城市"));
		box.setText("北京");
		select.findViewById(R.id.city_search).performClick();
		assertEquals(2, list.getSelectedItemPosition());

		// a letter header opens nothing, a city opens MapSearch with its stations
		list.performItemClick(list.getAdapter().getView(6, null, list), 6, 6);
		assertNull(shadowOf(select).getNextStartedActivity());
		list.performItemClick(list.getAdapter().getView(7, null, list), 7, 7);
		Intent toSearch = shadowOf(select).getNextStartedActivity();
		assertEquals("上海", toSearch.getStringExtra("cityname"));
		MapSearch search = Robolectric.buildActivity(MapSearch.class, toSearch).setup().get();
		BaiduMap map = ((MapView) search.findViewById(R.id.mapshow)).getMap();
		// Markers arrive after a fetch, so the test waits for all five. The first sits at latitude
		// 31.232, the same latitude the map is centred on.
		assertTrue(TestSupport.waitFor(() -> map.getOverlays().size() == 5));
		assertEquals(31.232, ((Marker) map.getOverlays().get(0)).getPosition().latitude, 1e-9);
		assertEquals(31.232, map.getMapStatus().target.latitude, 1e-9);
		assertEquals("上海", search.getActionBar().getTitle());
	}

	/** A failed fetch, or a body that is not the city object, still closes the loading dialog. */
	@Test
	public void aFailedOrBadListClosesTheDialog() {
		TestSupport.server();
		String[] urls = { LoginTest.CLOSED, LoginTest.ua().getphoneurl() + "?act=searchCityCS&cityname=x" };
		for (String url : urls) {
			ActivityController<MapSelect> c = Robolectric.buildActivity(MapSelect.class);
			// The url field is set before setup so that onCreate's fetch already uses it.
			ReflectionHelpers.setField(c.get(), "url", url);
			MapSelect select = c.setup().get();
			// The fetch runs on the activity's citythread. Once that thread ends, idling the
			// looper runs whatever it posted, which is expected to close the dialog.
			assertTrue(TestSupport.waitFor(() -> ((Thread) ReflectionHelpers.getField(select, "citythread")).getState() == Thread.State.TERMINATED));
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(LoginTest.progress(select));
		}
		assertTrue(TestSupport.toasts().contains("网络错误，请检查您的网络设置"));
	}
}
