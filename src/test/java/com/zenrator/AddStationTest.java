/*
 * Drives one user through adding a charging station from the drawer. A logged-out user is asked to
 * log in; after login the drawer opens AddDetail. AddDetail fills its address from the location
 * fix or from a point long-pressed on AddStation's map, rejects an empty address, and once
 * submitted leads to a share dialog and to UserMessage listing the new entry. Activities are built
 * one at a time from the intents the previous one started, and results are handed back by hand
 * with receiveResult.
 */
package com.zenrator;

import static com.zenrator.LoginTest.drawer;
import static com.zenrator.LoginTest.set;
import static com.zenrator.LoginTest.tap;
import static com.zenrator.ProfileTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.zenrator.map.AddDetail;
import com.zenrator.map.AddStation;
import com.zenrator.model.StationBean;
import com.zenrator.user.UserLogin;
import com.zenrator.user.UserMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Adding a station from the drawer, by the fix or on the map, and sharing it. */
@RunWith(RobolectricTestRunner.class)
public class AddStationTest {
	/**
	 * Runs every task queued on the main looper, so work posted by clicks and map events has taken
	 * effect before the next assertion.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addAStation() throws Exception {
		// Creates the account that the login step below signs in with.
		LoginTest.signUp("adder19", "13800000019");

		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = home.get();
		drawer(main, 1); // logged out: asked to log in
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有登录，请登录后添加", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent toLogin = shadowOf(main).getNextStartedActivity();
		assertEquals(UserLogin.class.getName(), toLogin.getComponent().getClassName());
		UserLogin login = Robolectric.buildActivity(UserLogin.class, toLogin).setup().get();
		set(login, R.id.username, "adder19");
		set(login, R.id.userpassword, "secret1");
		tap(login, R.id.login_sub);
		// Login counts as done once UserLogin starts another activity; peek leaves that intent in
		// place.
		assertTrue(TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
		// Takes the home activity through pause and resume before the second drawer tap, which is
		// now expected to lead to AddDetail instead of the login prompt.
		home.pause().resume();
		drawer(main, 1);
		Intent toAdd = shadowOf(main).getNextStartedActivity();
		assertEquals(AddDetail.class.getName(), toAdd.getComponent().getClassName());

		AddDetail add = Robolectric.buildActivity(AddDetail.class, toAdd).setup().get();
		tap(add, R.id.adddetail_myloc); // the fix, reverse-geocoded
		assertTrue(TestSupport.waitFor(() -> text(add, R.id.adddetail_addr).startsWith("北京市")));
		// The fix 39.9087, 116.3975 appears after the reverse-geocoded name with five decimals
		// each.
		assertTrue(text(add, R.id.adddetail_addr).endsWith("(39.90870,116.39750)"));

		tap(add, R.id.adddetail_choosemap);
		// AddDetail starts the map for a result, so the intent comes from the for-result queue.
		Intent toMap = shadowOf(add).getNextStartedActivityForResult().intent;
		AddStation pick = Robolectric.buildActivity(AddStation.class, toMap).setup().get();
		BaiduMap map = ((MapView) pick.findViewById(R.id.bmapView)).getMap();
		set(pick, R.id.add_change_city, "上海");
		tap(pick, R.id.sub_change_city);
		idle();
		assertEquals(new LatLng(31.23, 121.47).toString(), map.getMapStatus().target.toString());
		map.performMapLongClick(new LatLng(31.1885, 121.4365));
		idle();
		// The dropped marker is expected at overlay index 0, carrying the location icon.
		Marker dropped = (Marker) map.getOverlays().get(0);
		assertEquals(R.drawable.icon_loc, dropped.getIcon().getResourceId());
		assertEquals("上海市徐汇区(31.18850,121.43650)", text(pick, R.id.add_loc));
		tap(pick, R.id.add_sub);
		assertTrue(pick.isFinishing());
		Intent picked = shadowOf(pick).getResultIntent();
		assertEquals(31.1885, ((StationBean) picked.getSerializableExtra("addstation")).getCSLatiValue(), 1e-9);
		// Hands AddStation's result code and intent back to AddDetail as an activity result.
		shadowOf(add).receiveResult(toMap, shadowOf(pick).getResultCode(), picked);
		assertEquals("上海市徐汇区(31.18850,121.43650)", text(add, R.id.adddetail_addr));

		set(add, R.id.adddetail_addr, "");
		tap(add, R.id.adddetail_submit);
		assertTrue(TestSupport.toasts().contains("您还没有填写地址"));
		set(add, R.id.adddetail_addr, "徐汇区漕溪北路1号");
		set(add, R.id.adddetail_fast, "3");
		set(add, R.id.adddetail_slow, "5");
		tap(add, R.id.adddetail_submit);
		// getLatestAlertDialog keeps returning the earlier login prompt until a new dialog exists,
		// so the test waits for it to change.
		assertTrue(TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("分享成功", shadowOf(done).getTitle().toString());
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent toMessages = shadowOf(add).getNextStartedActivity();
		assertEquals(UserMessage.class.getName(), toMessages.getComponent().getClassName());
		UserMessage messages = Robolectric.buildActivity(UserMessage.class, toMessages).setup().get();
		// The message list fills asynchronously, so the wait checks for the view, its adapter and
		// at least one row.
		assertTrue(TestSupport.waitFor(() -> {
			ListView l = messages.findViewById(R.id.umnew_listview);
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0;
		}));
		ListView newMessages = messages.findViewById(R.id.umnew_listview);
		assertTrue(newMessages.getAdapter().getItem(0).toString().contains("徐汇区漕溪北路1号，快充3个，慢充5个"));
	}
}
