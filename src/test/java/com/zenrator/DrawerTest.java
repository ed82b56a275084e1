/*
 * Exercises the drawer's update check, feedback, contact and help entries through helpers shared
 * from LoginTest. The update test follows the whole download path: a dialog offered at start, a
 * DownloadManager request, a completion broadcast carrying the request's id, and a dialog that
 * opens the package. It then runs the drawer's manual check once the installed version matches.
 * Feedback shows that a logged-out user is sent to UserLogin, while a logged-in user has a
 * one-character text refused and a longer one sent.
 */
package com.zenrator;

import static com.zenrator.LoginTest.awaitStart;
import static com.zenrator.LoginTest.awaitToast;
import static com.zenrator.LoginTest.drawer;
import static com.zenrator.LoginTest.lastToast;
import static com.zenrator.LoginTest.loggedIn;
import static com.zenrator.LoginTest.main;
import static com.zenrator.LoginTest.next;
import static com.zenrator.LoginTest.set;
import static com.zenrator.LoginTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrator.user.UserLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Update check and download, feedback, contact and help. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
	/**
	 * Waits until the newest dialog is showing and has the wanted title, which also serves as the
	 * failure message. Only the latest dialog is ever checked, so earlier ones are ignored.
	 */
	static AlertDialog awaitDialog(String title) {
		assertTrue(title, TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		TestSupport.waitFor(() -> true); // the button's listener runs from the looper
	}

	@Test
	public void updateAtStartDownloadsAndOffersToOpen() {
		MainActivity m = main(); // versionName 1.0, the server's newest is 1.1
		AlertDialog update = awaitDialog("检查更新");
		press(update, AlertDialog.BUTTON_POSITIVE);
		DownloadManager dm = (DownloadManager) m.getSystemService(Context.DOWNLOAD_SERVICE);
		// Exactly one request is queued, for the 1.1 package, under the id MainActivity keeps in
		// fileid.
		assertEquals(1, shadowOf(dm).getRequestCount());
		assertTrue(shadowOf(shadowOf(dm).getRequest(MainActivity.fileid)).getUri().toString().endsWith("app-1.1.apk"));
		// The broadcast carries fileid as its download id, matching the queued request.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, MainActivity.fileid));
		AlertDialog done = awaitDialog("下载完成");
		assertEquals("现在打开", done.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		press(done, AlertDialog.BUTTON_POSITIVE);
		// Read from the application's shadow; the expected intent views the download with the
		// package-archive MIME type.
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/vnd.android.package-archive", open.getType());

		// Raising the installed versionName to the server's 1.1 makes the manual check from the
		// drawer report that no update is needed.
		shadowOf(m.getPackageManager()).getInternalMutablePackageInfo(m.getPackageName()).versionName = "1.1";
		drawer(m, 2);
		awaitToast("已经是最新版本，无需更新");
	}

	@Test
	public void feedbackNeedsLoginThenSends() throws Exception {
		MainActivity out = main();
		drawer(out, 5);
		AlertDialog ask = awaitDialog("登录");
		press(ask, AlertDialog.BUTTON_POSITIVE);
		assertEquals(UserLogin.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

		MainActivity m = loggedIn("kate21", "13500000021");
		drawer(m, 6);
		Feedback feedback = next(m, Feedback.class);
		assertEquals("kate21", ((TextView) feedback.findViewById(R.id.feed_uname)).getText().toString());
		set(feedback, R.id.feed_content, "好");
		tap(feedback, R.id.feed_sub);
		// A one-character text is refused with a toast.
		assertEquals("意见太少咯，再写点", lastToast());
		set(feedback, R.id.feed_content, "希望增加收藏功能");
		tap(feedback, R.id.feed_sub);
		// Sent feedback returns to MainActivity, where the thanks toast appears.
		awaitStart(feedback, MainActivity.class);
		awaitToast("反馈已成功，谢谢");
	}

	@Test
	public void contactAndHelpFromDrawer() {
		MainActivity m = main();
		drawer(m, 3);
		ContactUs contact = next(m, ContactUs.class);
		TextView shown = (TextView) ((ViewGroup) contact.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shown.getText().toString().contains("service@zenrator.example"));
		drawer(m, 4);
		HelpInfo help = next(m, HelpInfo.class);
		ListView list = help.findViewById(R.id.help_listview);
		String[] titles = m.getResources().getStringArray(R.array.help_title);
		assertEquals(titles.length, list.getAdapter().getCount());
		// populateItems makes the shadow ListView create its row views, which getChildAt needs.
		shadowOf(list).populateItems();
		assertEquals(titles[0], ((TextView) list.getChildAt(0).findViewById(R.id.help_title)).getText().toString());
	}
}
