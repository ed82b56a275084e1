/*
 * Drives the route flow under Robolectric. A station marker tapped on the home map and then
 * "tohere" start RouteShow with a RouteBean. RouteShow draws the route on its map and asks about
 * voice navigation with a dialog, and its step list stays unarmed until that dialog is answered.
 * Voice navigation is judged by counting log lines under the tag BaiduNaviManager. The last test
 * builds BNavigatorActivity straight from a bundle of start and end values.
 */
package com.zenrator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.navisdk.BNavigator;
import com.zenrator.map.BNavigatorActivity;
import com.zenrator.map.RouteDetail;
import com.zenrator.map.RouteShow;
import com.zenrator.model.RouteBean;
import com.zenrator.model.StationBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The route and the navigator screen. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {
	/**
	 * Runs every task queued on the main looper, so work posted by dialogs, clicks and map
	 * callbacks has finished before the next assertion.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Counts log lines under the navigator's tag whose message ends in "key refused"; each test
	 * expects exactly one after a single navigation attempt.
	 */
	static long refusals() {
		return ShadowLog.getLogsForTag("BaiduNaviManager").stream().filter(l -> l.msg.endsWith("key refused")).count();
	}

	@Test
	public void toHereDrawsTheRouteAndListsItsSteps() {
		// The home map loads its stations over HTTP, so the local server must be up before
		// MainActivity is built.
		TestSupport.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		BaiduMap home = ((MapView) main.findViewById(R.id.bmapView)).getMap();
		// Stations arrive from a worker thread that posts to the main looper, so this polls, up to
		// 10 s, until more than one overlay is on the map.
		assertTrue(TestSupport.waitFor(() -> home.getOverlays().size() > 1));
		Marker station = null;
		// Every overlay is cast to Marker here, so a non-Marker overlay on the home map would
		// throw; markers without station info are skipped by the null check.
		for (Object o : home.getOverlays()) {
			StationBean b = (StationBean) ((Marker) o).getExtraInfo().get("info");
			if (b != null && b.getCSName().equals("望京充电站")) {
				station = (Marker) o;
			}
		}
		// The tap fills the popup, so "tohere" has a station to route to; if no marker matched,
		// station stays null and performMarkerClick returns false.
		home.performMarkerClick(station);
		main.findViewById(R.id.tohere).performClick();
		// getNextStartedActivity removes the intent it returns, so each later call only sees
		// activities started after this one.
		Intent toRoute = shadowOf(main).getNextStartedActivity();
		RouteBean rb = (RouteBean) toRoute.getSerializableExtra("routeinfo");
		// The start is the located fix (39.9087 from TestSupport.BEIJING) and the end is the
		// tapped station's position.
		assertEquals(39.9087, rb.getstLat(), 1e-9);
		assertEquals(116.47, rb.getendLong(), 1e-9);

		RouteShow route = Robolectric.buildActivity(RouteShow.class, toRoute).setup().get();
		// The route search result is posted to the looper, so the map is only drawn after this
		// idle.
		idle();
		BaiduMap map = ((MapView) route.findViewById(R.id.bmapView)).getMap();
		// Overlays are kept bottom first, so the polyline is the first thing the route drew.
		assertTrue(map.getOverlays().get(0) instanceof Polyline);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否需要语音导航？", shadowOf(ask).getMessage().toString());
		route.findViewById(R.id.route_info).performClick(); // not armed before an answer
		assertNull(shadowOf(route).getNextStartedActivity());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		route.findViewById(R.id.route_info).performClick();
		Intent toDetail = shadowOf(route).getNextStartedActivity();
		RouteDetail detail = Robolectric.buildActivity(RouteDetail.class, toDetail).setup().get();
		ListView steps = detail.findViewById(R.id.route_detail_list);
		// one list row per step marker the overlay drew (its other two: start and end)
		long drawn = map.getOverlays().stream().filter(o -> o instanceof Marker).count() - 2;
		// Step markers and list rows must match one for one; the list's first row starts the route
		// and its last row is the arrival.
		assertEquals(drawn, steps.getAdapter().getCount());
		assertTrue(steps.getAdapter().getItem(0).toString().startsWith("从起点向"));
		assertEquals("到达终点", steps.getAdapter().getItem(steps.getAdapter().getCount() - 1));

		// voice navigation: the key check refuses, so no navigator opens
		route.findViewById(R.id.route_nav).performClick();
		assertNull(shadowOf(route).getNextStartedActivity());
		// Exactly one refusal: the negative answer must not have started a navigation attempt of
		// its own.
		assertEquals(1, refusals());
	}

	@Test
	public void yesAsksTheNavigatorWhichRefusesAndAFailedSearchSaysSo() {
		// A hand-built route from the Beijing fix to a nearby point, so this test needs no home
		// map or server.
		RouteBean rb = new RouteBean();
		rb.setstLat(39.9087);
		rb.setstLong(116.3975);
		rb.setendLat(39.915);
		rb.setendLong(116.411);
		Intent i = new Intent().putExtra("routeinfo", rb);
		ActivityController<RouteShow> shown = Robolectric.buildActivity(RouteShow.class, i).setup();
		RouteShow route = shown.get();
		idle();
		// The positive answer starts navigation at once, whose key check refuses, so nothing is
		// launched and one refusal is logged.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(shadowOf(route).getNextStartedActivity());
		assertEquals(1, refusals());
		// after "是" the step list is armed too
		route.findViewById(R.id.route_info).performClick();
		assertEquals(RouteDetail.class.getName(), shadowOf(route).getNextStartedActivity().getComponent().getClassName());
		// closing the screen closes its map
		BaiduMap map = ((MapView) route.findViewById(R.id.bmapView)).getMap();
		// Taking the activity down to destroy must clear its map; the MapView's map is fetched
		// first because it can't be found afterwards.
		shown.pause().stop().destroy();
		assertTrue(map.getOverlays().isEmpty());

		rb.setendLat(39.9087);
		rb.setendLong(116.3975); // start and end the same place: no route
		Robolectric.buildActivity(RouteShow.class, new Intent().putExtra("routeinfo", rb)).setup();
		idle();
		// toasts() returns every toast shown so far, so this passes whatever was shown earlier in
		// the test.
		assertTrue(TestSupport.toasts().contains("抱歉，未找到结果"));
	}

	@Test
	public void navigatorShowsTheHandedOverRoute() {
		Bundle b = new Bundle();
		b.putDouble(BNavigator.KEY_START_LAT, 39.9087);
		b.putDouble(BNavigator.KEY_START_LNG, 116.3975);
		b.putString(BNavigator.KEY_START_NAME, "起点");
		b.putDouble(BNavigator.KEY_END_LAT, 39.996);
		b.putDouble(BNavigator.KEY_END_LNG, 116.47);
		b.putString(BNavigator.KEY_END_NAME, "终点");
		// Only the bundle's start and end values are given; the screen shows its text in the first
		// child of the content view.
		Activity nav = Robolectric.buildActivity(BNavigatorActivity.class, new Intent().putExtras(b)).setup().get();
		TextView shown = (TextView) ((ViewGroup) nav.findViewById(android.R.id.content)).getChildAt(0);
		String t = shown.getText().toString();
		// Coordinates are printed to six decimals; the straight distance: 0.0873° of latitude ≈
		// 9.71 km and 0.0725° of longitude × cos 39.95° ≈ 6.18 km give √(9.71² + 6.18²) ≈ 11.5 km.
		assertTrue(t, t.startsWith("起点: 39.908700, 116.397500\n终点: 39.996000, 116.470000\n直线距离 11.5 公里"));
		assertEquals("导航", nav.getActionBar().getTitle());
	}
}
