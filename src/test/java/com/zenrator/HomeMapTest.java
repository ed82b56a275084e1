/*
 * Checks MainActivity's home map against the station data fetched after launch. It covers where
 * the map and the car marker sit for a given location fix and which icon each station gets. It
 * also covers what the range, operator and parking-fee spinners leave shown, what the station
 * popup prints, and how the back and menu keys behave. The fix is passed through the location.fix
 * system property, which launch sets before the activity is built; the @After method restores the
 * Beijing default. The helpers read the map's overlays: markers holding a StationBean under info
 * are stations, and markers with the car icon mark the fix.
 */
package com.zenrator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.zenrator.model.StationBean;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The home map, its filter, the station popup and exit, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class HomeMapTest {
	/**
	 * Both fields are set by launch for the test that calls it.
	 */
	MainActivity main;
	BaiduMap map;

	@After
	public void fix() {
		// Restores the Beijing fix after every test, because launch and some tests change this
		// shared system property.
		System.setProperty("location.fix", TestSupport.BEIJING);
	}

	void launch(String fix) {
		TestSupport.server();
		System.setProperty("location.fix", fix);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
	}

	List<StationBean> shown() {
		List<StationBean> l = new ArrayList<StationBean>();
		for (Object o : map.getOverlays()) {
			// Extra info may be null, so only markers with a non-null info entry count as
			// stations.
			Object info = ((Marker) o).getExtraInfo() == null ? null : ((Marker) o).getExtraInfo().get("info");
			if (info != null) {
				l.add((StationBean) info);
			}
		}
		return l;
	}

	Marker marker(String name) {
		for (Object o : map.getOverlays()) {
			Object info = ((Marker) o).getExtraInfo().get("info");
			if (info != null && ((StationBean) info).getCSName().equals(name)) {
				return (Marker) o;
			}
		}
		return null;
	}

	List<LatLng> cars() {
		List<LatLng> l = new ArrayList<LatLng>();
		for (Object o : map.getOverlays()) {
			// Markers are told apart by icon resource, and only icon_car counts.
			if (((Marker) o).getIcon().getResourceId() == R.drawable.icon_car) {
				l.add(((Marker) o).getPosition());
			}
		}
		return l;
	}

	String names() {
		List<String> n = new ArrayList<String>();
		for (StationBean b : shown()) {
			n.add(b.getCSName());
		}
		// Names come in overlay order, so the expected strings below depend on that order.
		return String.join(",", n);
	}

	void select(int spinner, int position) {
		((Spinner) main.findViewById(spinner)).setSelection(position);
		// Spinner selection callbacks are posted, so the looper is idled before anything is
		// asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void homeMapCentresOnTheFixAndShowsTheCitysStations() {
		launch(TestSupport.BEIJING);
		assertTrue(TestSupport.waitFor(() -> shown().size() == 6));
		assertEquals(new LatLng(39.9087, 116.3975).toString(), map.getMapStatus().target.toString());
		assertTrue(TestSupport.toasts().contains("我的位置"));
		// The single car marker sits where the map is centred, at the fix.
		assertEquals("[" + map.getMapStatus().target + "]", cars().toString());
		// legend_img locates again: a new fix moves the car and the map
		System.setProperty("location.fix", "39.92,116.42,北京市");
		main.findViewById(R.id.legend_img).performClick();
		assertTrue(TestSupport.waitFor(() -> map.getMapStatus().target.latitude == 39.92));
		assertEquals("[" + map.getMapStatus().target + "]", cars().toString());
		// Each locate shows the 我的位置 toast, so two are expected by now.
		assertEquals(2, TestSupport.toasts().stream().filter("我的位置"::equals).count());
		assertEquals(6, shown().size());
	}

	@Test
	public void iconsFollowCSPubAndCSState() {
		launch(TestSupport.BEIJING);
		assertTrue(TestSupport.waitFor(() -> shown().size() == 6));
		int[][] icons = { { R.drawable.g_green, R.drawable.z_green, R.drawable.s_green },
				{ R.drawable.g_red, R.drawable.z_red, R.drawable.s_red } };
		for (Object o : map.getOverlays()) {
			Marker m = (Marker) o;
			StationBean b = (StationBean) m.getExtraInfo().get("info");
			if (b != null) { // pub 1 green, 2 and 3 red; state 1..3 g/z/s
				// The row comes from CSPub (1 gives 0, 2 or 3 give 1) and the column from CSState
				// − 1. A station with pub 2 and state 3 gets icons[1][2], s_red.
				assertEquals(b.getCSName(), icons[b.getCSPub() == 1 ? 0 : 1][b.getCSState() - 1],
						m.getIcon().getResourceId());
			}
		}
	}

	@Test
	public void aCityWithoutStationsSaysSo() {
		launch("38.87,115.46,保定市");
		assertTrue(TestSupport.waitFor(() -> TestSupport.toasts().contains("本城市还没有充点站，欢迎您与我们一起补充")));
		assertEquals(0, shown().size());
	}

	@Test
	public void filterKeepsTheMatchingStations() {
		launch(TestSupport.BEIJING);
		assertTrue(TestSupport.waitFor(() -> shown().size() == 6));
		select(R.id.spinner_range, 1); // 5 km
		assertEquals("王府井充电站,西单商场充电站", names());
		for (StationBean b : shown()) {
			// CSDis is compared in metres, so the 5 km choice keeps stations with CSDis ≤ 5000.
			assertTrue(Integer.parseInt(b.getCSDis()) <= 5000);
		}
	}

	@Test
	public void filterRules() {
		launch(TestSupport.BEIJING);
		assertTrue(TestSupport.waitFor(() -> shown().size() == 6));
		// Operator positions match the three-digit operator id: position 1 is 001, position 10 is
		// 010.
		select(R.id.spinner_operator, 1); // 国家电网 (001)
		assertEquals("王府井充电站", names());
		select(R.id.spinner_operator, 10); // EVTCARD (010)
		assertEquals("望京充电站", names());
		select(R.id.spinner_operator, 0);
		// Operator is reset to 0 first. From here on, the fee, range and operator choices act
		// together, each narrowing what the others leave.
		select(R.id.spinner_parkfee, 1); // free: fee 0 or a word (免费, 按时计费)
		assertEquals("朝阳公园充电站,丰台科技园充电站,望京充电站", names());
		select(R.id.spinner_parkfee, 3); // up to 10 yuan
		assertEquals(6, shown().size());
		select(R.id.spinner_parkfee, 2); // up to 5 yuan
		assertEquals("王府井充电站,朝阳公园充电站,丰台科技园充电站,望京充电站", names());
		select(R.id.spinner_range, 2); // 10 km
		assertEquals("王府井充电站,朝阳公园充电站", names());
		select(R.id.spinner_operator, 5); // 特斯拉 (005) with the range and fee still set
		assertEquals("朝阳公园充电站", names());
	}

	@Test
	public void popupShowsTheStationAndCloses() {
		launch(TestSupport.BEIJING);
		assertTrue(TestSupport.waitFor(() -> shown().size() == 6));
		RelativeLayout info = main.findViewById(R.id.charge_info);
		assertTrue(map.performMarkerClick(marker("王府井充电站")));
		assertEquals(View.VISIBLE, info.getVisibility());
		assertEquals("王府井充电站", text(R.id.info_name));
		assertTrue(text(R.id.info_addr).endsWith(((StationBean) marker("王府井充电站").getExtraInfo().get("info")).getCSAddr()));
		// The distance is shown in kilometres with three decimals.
		assertEquals("距    离  1.349公里", text(R.id.info_dis));
		assertEquals("运营商  国家电网", text(R.id.info_operator));
		assertEquals("快充个数  4", text(R.id.info_fastnum));
		assertEquals("慢充个数  6", text(R.id.info_lownum));
		main.findViewById(R.id.toorder).performClick();
		assertTrue(TestSupport.toasts().contains("功能正在开发中，敬请期待"));
		main.findViewById(R.id.info_close).performClick();
		assertEquals(View.GONE, info.getVisibility());
		map.performMarkerClick(marker("望京充电站"));
		assertEquals(View.VISIBLE, info.getVisibility());
		// A map click away from any marker also closes the popup.
		map.performMapClick(new LatLng(39.95, 116.40));
		assertEquals(View.GONE, info.getVisibility());
	}

	@Test
	public void popupOperatorNames() {
		launch(TestSupport.BEIJING);
		assertTrue(TestSupport.waitFor(() -> shown().size() == 6));
		String[] names = main.getResources().getStringArray(R.array.operator);
		RelativeLayout info = main.findViewById(R.id.charge_info);
		StationBean b = shown().get(0);
		// Ids run from 001 to 012; names[min(id, 11)] expects both 011 and 012 to show entry 11.
		for (int id = 1; id <= 12; id++) { // 1..10 by name, the rest "其他运营商"
			b.setOperatorID(String.format("%03d", id));
			main.popupInfo(info, b, new LatLng(b.getCSLatiValue(), b.getCSLongValue()));
			assertEquals("运营商  " + names[Math.min(id, 11)], text(R.id.info_operator));
		}
	}

	@Test
	public void backAsksBeforeExitAndMenuOpensTheDrawer() {
		launch(TestSupport.BEIJING);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出吗", shadowOf(exit).getMessage().toString());
		// The negative button dismisses the dialog and leaves the activity running.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
		assertTrue(menuKey(main).isDrawerOpen(main.findViewById(R.id.left_drawer)));
		// other keys keep their default handling
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	/** A second station list (another reply to searchCityCS) puts each marker at its own station. */
	@Test
	public void aSecondListPlacesItsOwnMarkers() throws Exception {
		launch(TestSupport.BEIJING);
		assertTrue(TestSupport.waitFor(() -> shown().size() == 6));
		// Posts message code 1, with the fetched Shanghai body as its object, straight to the
		// activity's private handler.
		Handler handler = ReflectionHelpers.getField(main, "handler");
		handler.sendMessage(Message.obtain(handler, 1, LoginTest.get(LoginTest.ua().getphoneurl() + "?act=searchCityCS&cityname="
				+ URLEncoder.encode("上海", "UTF-8"))));
		shadowOf(Looper.getMainLooper()).idle();
		// Beijing's six stations plus Shanghai's five give 11 station markers.
		assertEquals(11, shown().size());
		for (Object o : map.getOverlays()) {
			StationBean b = (StationBean) ((Marker) o).getExtraInfo().get("info");
			if (b != null) {
				assertEquals(b.getCSName(), new LatLng(b.getCSLatiValue(), b.getCSLongValue()).toString(),
						((Marker) o).getPosition().toString());
			}
		}
	}

	/** Presses the menu key and lets the drawer slide open. */
	static DrawerLayout menuKey(MainActivity main) {
		DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// Sixty 16 ms steps, about 0.96 s in all, each followed by computeScroll so the drawer's
		// slide advances and isDrawerOpen is true when checked.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawer.computeScroll();
		}
		return drawer;
	}
}
