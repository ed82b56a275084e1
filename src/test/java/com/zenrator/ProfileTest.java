/*
 * Covers the screens of a logged-in user: the profile and its logout, editing details, changing
 * the password, and the message lists. Each test starts from LoginTest.loggedIn and reaches its
 * screen by following started intents. Changes are proven twice: on UserApplication's user bean
 * straight after saving, and again after relogin, which signs in anew so the values must come back
 * from a new login. offline() covers the network-failure branch of a form by pointing the phone
 * URL at LoginTest.CLOSED for one tap and then restoring it.
 */
package com.zenrator;

import static com.zenrator.LoginTest.awaitStart;
import static com.zenrator.LoginTest.awaitToast;
import static com.zenrator.LoginTest.drawer;
import static com.zenrator.LoginTest.drawerItem;
import static com.zenrator.LoginTest.get;
import static com.zenrator.LoginTest.lastToast;
import static com.zenrator.LoginTest.next;
import static com.zenrator.LoginTest.loggedIn;
import static com.zenrator.LoginTest.progress;
import static com.zenrator.LoginTest.set;
import static com.zenrator.LoginTest.tap;
import static com.zenrator.LoginTest.ua;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrator.user.UserChangePass;
import com.zenrator.user.UserGetMsg;
import com.zenrator.user.UserInfo;
import com.zenrator.user.UserInfoManage;
import com.zenrator.user.UserLogin;
import com.zenrator.user.UserMessage;
import com.zenrator.user.UserSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Profile, edit profile, change password, messages. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Logs in from a fresh UserLogin with the remembered name and the given password; true if it worked. */
	static boolean relogin(String password) {
		// The flag is cleared first so that only this login can set it.
		ua().setisLogin(false);
		// No user name is typed, so this relies on USER_NAME having been saved by the earlier
		// login.
		UserLogin login = Robolectric.buildActivity(UserLogin.class).setup().get();
		set(login, R.id.userpassword, password);
		tap(login, R.id.login_sub);
		// Counted after the tap, so the wait ends on the login flag or on any later toast such as
		// the failure message. A timeout also returns false.
		int toasts = TestSupport.toasts().size();
		TestSupport.waitFor(() -> ua().getisLogin() || TestSupport.toasts().size() > toasts);
		return ua().getisLogin();
	}

	/** Taps submit with the server unreachable: the network toast shows and the progress dialog goes. */
	static void offline(Activity a, int submit) {
		// The edit and change-password forms both post to the phone URL, so swapping only it makes
		// each of them fail.
		String url = ua().getphoneurl();
		ua().setphoneurl(LoginTest.CLOSED);
		tap(a, submit);
		awaitToast("您的网络有问题，请检查网络设置");
		assertFalse(progress(a));
		ua().setphoneurl(url);
	}

	/** A new user logs in, then goes from the drawer through the profile to UserSet. */
	static UserSet userSet(String name, String phone) throws Exception {
		MainActivity m = loggedIn(name, phone);
		drawer(m, 0);
		UserInfo info = next(m, UserInfo.class);
		tap(info, R.id.uinfo_set);
		return next(info, UserSet.class);
	}

	@Test
	public void profileShowsUserAndLogsOut() throws Exception {
		// A fresh account shows the name, phone and address given at sign-up, with a score of 0.
		MainActivity m = loggedIn("gina15", "13600000015");
		drawer(m, 0);
		UserInfo info = next(m, UserInfo.class);
		assertEquals("gina15", text(info, R.id.uinfo_name));
		assertEquals("13600000015", text(info, R.id.uinfo_phone));
		assertEquals("gina15@mail.example", text(info, R.id.uinfo_mail));
		assertEquals("0", text(info, R.id.uinfo_score));
		tap(info, R.id.uinfo_money);
		next(info, UserGetMsg.class);
		tap(info, R.id.uinfo_set);
		next(info, UserSet.class);
		tap(info, R.id.uinfo_logout);
		awaitStart(info, MainActivity.class);
		awaitToast("已成功退出，谢谢");
		assertFalse(ua().getisLogin());
		// Logout must turn auto-login off, or the next start would log in again by itself.
		assertFalse(info.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean("autologin", true));
		assertEquals("登录/注册", drawerItem(next(info, MainActivity.class), 0));
	}

	@Test
	public void editProfileChecksAndSaves() throws Exception {
		UserSet userSet = userSet("hank16", "13600000016");
		tap(userSet, R.id.info_set);
		UserInfoManage edit = next(userSet, UserInfoManage.class);
		set(edit, R.id.email_edit, "hank.mail.example");
		set(edit, R.id.phone_edit, "13600000026");
		tap(edit, R.id.edit_sub);
		assertEquals("邮箱格式错误", lastToast());
		set(edit, R.id.email_edit, "hank@new.example");
		set(edit, R.id.phone_edit, "1360000002");
		tap(edit, R.id.edit_sub);
		assertEquals("手机号码格式错误", lastToast());
		set(edit, R.id.phone_edit, "13600000026");
		set(edit, R.id.city_edit, "杭州");
		set(edit, R.id.profile_edit, "电动车车主");
		offline(edit, R.id.edit_sub);
		// The same form, sent again once the URL is restored, now succeeds.
		tap(edit, R.id.edit_sub);
		awaitStart(edit, MainActivity.class);
		awaitToast("修改成功，谢谢使用");
		// the app's user has the new profile at once
		assertEquals("hank@new.example", ua().getUserBean().getemail());
		assertEquals("杭州", ua().getUserBean().getcity());
		assertTrue(relogin("secret1"));
		assertEquals("hank@new.example", ua().getUserBean().getemail());
		assertEquals("13600000026", ua().getUserBean().gettel());
		assertEquals("杭州", ua().getUserBean().getcity());
		assertEquals("电动车车主", ua().getUserBean().getprofile());
	}

	@Test
	public void changePasswordChecksAndChanges() throws Exception {
		UserSet userSet = userSet("ivan17", "13600000017");
		tap(userSet, R.id.pas_set);
		UserChangePass change = next(userSet, UserChangePass.class);
		set(change, R.id.pw_text, "newpass1");
		set(change, R.id.pw1_text, "newpass2");
		// The mismatch is reported before the length.
		tap(change, R.id.change_sub);
		assertEquals("密码不一致", lastToast());
		set(change, R.id.pw_text, "new1");
		set(change, R.id.pw1_text, "new1");
		tap(change, R.id.change_sub);
		assertEquals("密码太短", lastToast());
		set(change, R.id.pw_text, "newpass1");
		set(change, R.id.pw1_text, "newpass1");
		offline(change, R.id.change_sub);
		tap(change, R.id.change_sub);
		awaitStart(change, MainActivity.class);
		awaitToast("修改成功，谢谢使用");
		// the saved login follows, so the next auto-login still works
		assertEquals("newpass1", change.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("PASSWORD", null));
		assertEquals("newpass1", ua().getUserBean().getpassword());
		// The server now refuses the old password, with the ordinary login-failure toast.
		assertFalse(relogin("secret1"));
		assertEquals("登陆失败，请检查用户名和密码", lastToast());
		assertTrue(relogin("newpass1"));
	}

	static ListView list(UserMessage um, int id) {
		ListView l = um.findViewById(id);
		// The adapter is set only when the background fetch returns; populateItems then lays out
		// the rows so getChildAt works.
		TestSupport.waitFor(() -> l.getAdapter() != null);
		shadowOf(l).populateItems();
		return l;
	}

	@Test
	public void messagesNewestFirstAndReadOnTap() throws Exception {
		MainActivity m = loggedIn("judy18", "13600000018");
		String url = ua().getphoneurl();
		get(url + "?act=userCsSubmit&CSAddr=A1");
		get(url + "?act=stationCorrect&csid=1001&CSNotes=24%E5%B0%8F%E6%97%B6%E5%BC%80%E6%94%BE"); // unchanged
		get(url + "?act=userCsSubmit&CSAddr=C3");
		drawer(m, 2);
		UserMessage um = next(m, UserMessage.class);
		ListView fresh = list(um, R.id.umnew_listview);
		// Newest first: C3 is at row 0.
		assertEquals(3, fresh.getAdapter().getCount());
		String[] titles = { "这是一条分享充电站消息", "这是一条充点站纠错消息", "这是一条分享充电站消息" };
		for (int i = 0; i < 3; i++) {
			assertEquals(titles[i], ((TextView) fresh.getChildAt(i).findViewById(R.id.msg_title)).getText());
		}
		View newest = fresh.getChildAt(0).findViewById(R.id.msg_value);
		assertTrue(((TextView) newest).getText().toString().contains("C3"));
		// The tap shows the message's text and marks it read.
		fresh.performItemClick(fresh.getChildAt(0), 0, 0);
		assertEquals(View.VISIBLE, newest.getVisibility());
		// Waits for the first fragment's dmthread to finish so the read mark has reached the
		// server before the screen is opened again.
		TestSupport.waitFor(() -> ((Thread) ReflectionHelpers.getField(
				um.getSupportFragmentManager().getFragments().get(0), "dmthread")).getState() == Thread.State.TERMINATED);
		drawer(m, 2);
		UserMessage again = next(m, UserMessage.class);
		// The read message has moved from the new list to the history list.
		assertEquals(2, list(again, R.id.umnew_listview).getAdapter().getCount());
		ListView old = list(again, R.id.umhis_listview);
		assertEquals(1, old.getAdapter().getCount());
		assertTrue(((TextView) old.getChildAt(0).findViewById(R.id.msg_value)).getText().toString().contains("C3"));
		// the pager drops and rebuilds a tab's view: each list is fetched anew, not added to the old one
		FragmentManager fm = again.getSupportFragmentManager();
		for (Fragment f : fm.getFragments()) {
			fm.beginTransaction().detach(f).commit();
			fm.executePendingTransactions();
			fm.beginTransaction().attach(f).commit();
			fm.executePendingTransactions();
		}
		// Counts are unchanged after rebuilding, so nothing was appended twice.
		assertEquals(2, list(again, R.id.umnew_listview).getAdapter().getCount());
		assertEquals(1, list(again, R.id.umhis_listview).getAdapter().getCount());
	}
}
