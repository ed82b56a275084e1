/*
 * Tests the station screens reached from the home map popup. StationMain's pager holds three pages
 * (info, comments, correction), switched by tab clicks or swipes; StationEvaluate posts a rating
 * and reopens StationMain on the comments page. moreinfo() builds MainActivity, waits for its
 * markers and taps one by station id, then returns the intent the popup's moreinfo button starts.
 * Posts from logged-in users are then checked by reading back the server's data with
 * LoginTest.get. Other tests hand-build a StationBean and put it in an intent extra to cover the
 * row texts, a missing station and failing replies.
 */
package com.zenrator.station;

import static com.zenrator.LoginTest.get;
import static com.zenrator.LoginTest.loggedIn;
import static com.zenrator.LoginTest.ua;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.zenrator.MainActivity;
import com.zenrator.R;
import com.zenrator.TestSupport;
import com.zenrator.model.StationBean;
import com.zenrator.model.UserApplication;
import com.zenrator.user.UserLogin;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Station details, comments, rating and correction from the home map's popup, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class StationTest {
	@Before
	public void up() {
		// Each test starts the server if it isn't reachable yet and sets the location fix;
		// TestSupport.server() checks the port first, so this is cheap after the first test.
		TestSupport.server();
	}

	/** Home map, tap the marker of station csid, then moreinfo: the intent the popup starts. */
	private Intent moreinfo(String csid) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MapView map = main.findViewById(R.id.bmapView);
		// Markers come from an asynchronous station load, so the lookup waits until the map holds
		// more than one overlay.
		assertTrue(TestSupport.waitFor(() -> map.getMap().getOverlays().size() > 1));
		// The filter skips non-Marker overlays and markers without station info; findFirst().get()
		// throws if no marker has this csid.
		Marker m = (Marker) map.getMap().getOverlays().stream().filter(o -> o instanceof Marker
				&& ((Marker) o).getExtraInfo() != null && ((Marker) o).getExtraInfo().get("info") != null
				&& csid.equals(((StationBean) ((Marker) o).getExtraInfo().get("info")).getCSId())).findFirst().get();
		map.getMap().performMarkerClick(m);
		main.findViewById(R.id.moreinfo).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(StationMain.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Gives the resource id the tab button's drawable was created from, which tells which tab icon
	 * is the highlighted one.
	 */
	private static int icon(StationMain sm, int id) {
		return shadowOf(((ImageButton) sm.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Lets the pager's scroll animation run to its end. */
	private static void settle(ViewPager pager) {
		// Sixty 16 ms frames (≈ 960 ms) with computeScroll called each frame advance the scroller,
		// because no drawing pass calls it here.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			pager.computeScroll();
		}
	}

	/** The popup's moreinfo opens StationMain on the info page; tabs, swipe, login ask, menu. */
	@Test
	public void details() {
		StationMain sm = Robolectric.buildActivity(StationMain.class, moreinfo("1001")).setup().get();
		assertEquals("王府井充电站", ((TextView) sm.findViewById(R.id.sinfo_name)).getText().toString());
		ListView rows = sm.findViewById(R.id.sinfo_listview);
		// Eleven rows, in the order of the want array below; each row is a Map whose "Info" value
		// is the shown text.
		assertEquals(11, rows.getAdapter().getCount());
		String[] want = { "东城区王府井大街88号地下停车场", "2014-06-18", "快慢充", "4个", "6个", "国家电网", "5元", "公用",
				"运营中", "01065120001", "24小时开放" };
		for (int i = 0; i < want.length; i++) {
			assertEquals(want[i], ((Map<?, ?>) rows.getAdapter().getItem(i)).get("Info"));
		}
		ViewPager pager = sm.findViewById(R.id.id_viewpager);
		sm.findViewById(R.id.id_tab_bottom_comments).performClick();
		// A tab click turns the pager to that page and swaps the icons: the comments icon becomes
		// highlighted and the info icon goes back to normal.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.evaluation1, icon(sm, R.id.btn_tab_bottom_comments));
		assertEquals(R.drawable.message, icon(sm, R.id.btn_tab_bottom_info));
		settle(pager);
		pager.beginFakeDrag(); // a swipe to the left: the correction page
		// A negative drag of 60% of the width moves the content left, turning to the next page,
		// the correction page.
		pager.fakeDragBy(-pager.getWidth() * 0.6f);
		pager.endFakeDrag();
		settle(pager);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(R.drawable.error1, icon(sm, R.id.btn_tab_bottom_correct));
		assertEquals(R.drawable.evaluation, icon(sm, R.id.btn_tab_bottom_comments));
		// Reaching the correction page without a logged-in user shows a dialog; its positive
		// button leads to UserLogin.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UserLogin.class.getName(), shadowOf(sm).getNextStartedActivity().getComponent().getClassName());
		RoboMenu menu = new RoboMenu(sm);
		// The options menu is built by hand since no action bar is drawn; its station order item
		// only shows a toast.
		sm.onCreateOptionsMenu(menu);
		((RoboMenuItem) menu.findItem(R.id.station_order)).click();
		assertEquals("功能正在开发中，敬请期待", ShadowToast.getTextOfLatestToast());
	}

	private static StationMain open(Intent intent) {
		return Robolectric.buildActivity(StationMain.class, intent).setup().get();
	}

	/** The comments page lists the server's comments, or no_comlay; its buttons open StationEvaluate. */
	@Test
	public void comments() {
		StationMain sm = open(moreinfo("1001"));
		ListView list = sm.findViewById(R.id.scom_listview);
		// Comments are fetched asynchronously and the list has no adapter until the reply arrives.
		assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null));
		// Station 1001 has two comments on the server; the first row shows its user, rating, text
		// and time.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("evdriver", ((TextView) row.findViewById(R.id.com_user)).getText().toString());
		assertEquals(5f, ((RatingBar) row.findViewById(R.id.com_rat)).getRating(), 0f);
		assertEquals("快充很快，车位好找", ((TextView) row.findViewById(R.id.com_content)).getText().toString());
		assertEquals("2015-03-02 10:20:00", ((TextView) row.findViewById(R.id.com_time)).getText().toString());
		assertEquals(View.GONE, sm.findViewById(R.id.no_comlay).getVisibility());

		StationMain none = open(moreinfo("1002"));
		ListView empty = none.findViewById(R.id.scom_listview);
		assertTrue(TestSupport.waitFor(() -> empty.getAdapter() != null));
		// Station 1002 has none, so the empty layout shows; both of its buttons open
		// StationEvaluate with the station under "sinfo".
		assertEquals(View.VISIBLE, none.findViewById(R.id.no_comlay).getVisibility());
		none.findViewById(R.id.fir_com).performClick();
		Intent eva = shadowOf(none).getNextStartedActivity();
		assertEquals(StationEvaluate.class.getName(), eva.getComponent().getClassName());
		assertEquals("1002", ((StationBean) eva.getSerializableExtra("sinfo")).getCSId());
		none.findViewById(R.id.scom_eva).performClick();
		assertEquals(StationEvaluate.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
	}

	/** A logged-in user rates a station; short text refused, good text posted, comments tab shows it. */
	@Test
	public void evaluate() throws Exception {
		// A fresh user per test, so the comment and message checks below see only this user's
		// posts.
		loggedIn("evaluser1", "13800000061");
		StationMain sm = open(moreinfo("1004"));
		sm.findViewById(R.id.id_tab_bottom_comments).performClick();
		sm.findViewById(R.id.scom_eva).performClick();
		StationEvaluate se = Robolectric.buildActivity(StationEvaluate.class, shadowOf(sm).getNextStartedActivity()).setup().get();
		assertEquals("西单商场充电站", ((TextView) se.findViewById(R.id.seva_name)).getText().toString());
		((EditText) se.findViewById(R.id.seva_com)).setText("好");
		se.findViewById(R.id.seva_sub).performClick();
		// A single character is refused on the device: the activity stays open and the server
		// still holds no comment for 1004.
		assertEquals("评论太少咯，再写点", ShadowToast.getTextOfLatestToast());
		assertFalse(se.isFinishing());
		assertEquals("[]", get(ua().getphoneurl() + "?act=searchComment&csid=1004"));

		((RatingBar) se.findViewById(R.id.scom_star)).setRating(4);
		((EditText) se.findViewById(R.id.seva_com)).setText("充电很方便");
		se.findViewById(R.id.seva_sub).performClick();
		// A good post finishes the activity once the server has replied, so this polls rather than
		// idling once.
		assertTrue(TestSupport.waitFor(se::isFinishing));
		assertEquals("点评已成功，谢谢", ShadowToast.getTextOfLatestToast());
		Intent back = shadowOf(se).getNextStartedActivity();
		// The returned intent reopens StationMain on the comments page (index 1), whose first row
		// must be the new comment.
		StationMain again = open(back);
		assertEquals(1, ((ViewPager) again.findViewById(R.id.id_viewpager)).getCurrentItem());
		ListView list = again.findViewById(R.id.scom_listview);
		assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null));
		Map<?, ?> top = (Map<?, ?>) list.getAdapter().getItem(0);
		assertEquals("evaluser1", top.get("user"));
		// The rating comes back as the string "4", not as a number.
		assertEquals("4", top.get("star"));
		assertEquals("充电很方便", top.get("content"));
		// A posted comment also leaves a message of kind creatcom for the user.
		assertTrue(get(ua().getphoneurl() + "?act=checkMsg").contains("creatcom"));
	}

	/** The correction page shows the station's values; a change is posted, kept and messaged. */
	@Test
	public void correct() throws Exception {
		loggedIn("corruser1", "13800000071");
		StationMain sm = open(moreinfo("1003"));
		sm.findViewById(R.id.id_tab_bottom_correct).performClick();
		EditText phone = sm.findViewById(R.id.scorr_phone);
		assertEquals("中关村充电站", ((EditText) sm.findViewById(R.id.scorr_name)).getText().toString());
		// The correction page is prefilled from the station: its mode field holds the code 2 and
		// its fee field 10.
		assertEquals("2", ((EditText) sm.findViewById(R.id.scorr_mode)).getText().toString());
		assertEquals("10", ((EditText) sm.findViewById(R.id.scorr_fee)).getText().toString());
		phone.setText("01062550003");
		((EditText) sm.findViewById(R.id.scorr_date)).setText("2016-05-01");
		sm.findViewById(R.id.scorr_submit).performClick();
		assertTrue(TestSupport.waitFor(() -> "纠错已提交，谢谢".equals(ShadowToast.getTextOfLatestToast())));
		// The city search returns station 1003 with the new phone and date, so the correction was
		// stored, not only acknowledged.
		String kept = get(ua().getphoneurl() + "?act=searchCityCS&cityname=" + URLEncoder.encode("北京", "UTF-8"));
		assertTrue(kept.contains("01062550003") && kept.contains("2016-05-01"));
		assertTrue(get(ua().getphoneurl() + "?act=checkMsg").contains("creatcor"));
		// a mode the details screen can't show is refused, and the details still open
		((EditText) sm.findViewById(R.id.scorr_mode)).setText("4");
		sm.findViewById(R.id.scorr_submit).performClick();
		// Mode 4 has no text on the details screen, so the server refuses it; the stored mode
		// stays 2, still shown as the same row text infoBranches expects for mode 2.
		assertTrue(TestSupport.waitFor(() -> "请求参数有误".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("慢充", ((Map<?, ?>) ((ListView) open(moreinfo("1003")).findViewById(R.id.sinfo_listview))
				.getAdapter().getItem(2)).get("Info"));
	}

	/**
	 * Builds station 1005 with the given charging mode, operator code, public code and state;
	 * every other field is fixed.
	 */
	private static StationBean bean(int mode, String op, int pub, int state) {
		return new StationBean("1005", "丰台科技园充电站", "丰台区科学城", "北京市", "北京市", "丰台区", "2015-01-01", 39.83, 116.29,
				mode, "2", "3", "5", op, 0, "免费", 1f, 0f, "", pub, state, null, "01063700005", "");
	}

	/** StationInfo's rows: mode 1/2, operator "010" and an unknown code, the public and operating states. */
	/** Opened without a station: no crash, a notice whose button leads back to the home map. */
	@Test
	public void withoutAStationSaysSo() {
		// Built with no extras at all: the screen must show a notice instead of failing on the
		// missing station.
		StationMain sm = Robolectric.buildActivity(StationMain.class).setup().get();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		assertEquals("未收到充电站信息，请返回首页重新选择", shadowOf(notice).getMessage().toString());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), shadowOf(sm).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void infoBranches() {
		// Expected texts of rows 2, 5, 7 and 8 (mode, operator, public use, state), one line per
		// bean below.
		String[][] want = { { "快充", "EVTCARD", "专用", "待核实" }, { "慢充", "其他运营商", "待核实", "未运营" } };
		// The first bean uses a known operator code and the second one that maps to the generic
		// operator text; the public and state codes differ between them too.
		StationBean[] beans = { bean(1, "010", 3, 2), bean(2, "1", 2, 3) };
		for (int b = 0; b < beans.length; b++) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationMain.class);
			Bundle bundle = new Bundle();
			// StationMain reads its station under "stationinfo", while StationEvaluate reads it
			// under "sinfo".
			bundle.putSerializable("stationinfo", beans[b]);
			ListView rows = open(intent.putExtras(bundle)).findViewById(R.id.sinfo_listview);
			int[] at = { 2, 5, 7, 8 };
			for (int i = 0; i < at.length; i++) {
				assertEquals(want[b][i], ((Map<?, ?>) rows.getAdapter().getItem(at[i])).get("Info"));
			}
		}
	}

	/** Evaluate: the length rule's edge (2 characters are sent), a refusal from the server, a network failure. */
	@Test
	public void evaluateReplies() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationEvaluate.class).putExtra("sinfo", bean(1, "003", 2, 2));
		StationEvaluate se = Robolectric.buildActivity(StationEvaluate.class, intent).setup().get();
		((EditText) se.findViewById(R.id.seva_com)).setText("好的");
		se.findViewById(R.id.seva_sub).performClick(); // nobody logged in: the server refuses
		assertTrue(TestSupport.waitFor(se::isFinishing));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// On a refusal the activity finishes without reopening StationMain.
		assertNull(shadowOf(se).getNextStartedActivity());

		((UserApplication) se.getApplication()).setphoneurl("http://www.station-service.example:1/dealPhoneMessage");
		StationEvaluate off = Robolectric.buildActivity(StationEvaluate.class, intent).setup().get();
		((EditText) off.findViewById(R.id.seva_com)).setText("不错不错");
		off.findViewById(R.id.seva_sub).performClick();
		assertTrue(TestSupport.waitFor(off::isFinishing));
		assertEquals("您的网络有问题，请检查网络设置", ShadowToast.getTextOfLatestToast());
		// A network failure also finishes the activity with a toast and starts nothing.
		assertNull(shadowOf(off).getNextStartedActivity());
	}
}
