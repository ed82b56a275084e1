/*
 * Drives the login, registration, phone-registration and find-password screens through
 * Robolectric, starting from the main screen's drawer or buttons and following the intent each
 * screen starts. The helpers at the top are shared with ProfileTest, which imports them
 * statically: main() builds a fresh MainActivity, next() turns the last started intent into a live
 * activity, and awaitStart and awaitToast poll through TestSupport.waitFor until replies from
 * background threads land. Tests that need an existing account create it straight on the server
 * with signUp. The rules tests then check client-side refusals by their toasts, then a server
 * refusal, then a network failure by pointing a UserApplication URL at CLOSED.
 */
package com.zenrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrator.model.UserApplication;
import com.zenrator.user.UserFindPass;
import com.zenrator.user.UserInfo;
import com.zenrator.user.UserLogin;
import com.zenrator.user.UserMessage;
import com.zenrator.user.UserPhoneReg;
import com.zenrator.user.UserRegister;

import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Login, register, phone register, find password, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Put into a UserApplication URL to drive a screen's network-error branch, after which tests
	 * check the network toast, that login stays false and that the progress dialog is closed.
	 */
	static final String CLOSED = "http://localhost:1/x"; // nothing listens there: a network failure

	/**
	 * setup() runs create, start and resume, so callers get a visible main screen with its drawer
	 * already filled.
	 */
	static MainActivity main() {
		TestSupport.server();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Login flag, user bean, session id and URLs live on the application, not on any screen, so
	 * they carry over between activities. That is why tests reset isLogin and swap URLs by hand.
	 */
	public static UserApplication ua() {
		return (UserApplication) RuntimeEnvironment.getApplication();
	}

	/** Taps drawer item pos of the main screen. */
	static void drawer(MainActivity m, int pos) {
		ListView l = m.findViewById(R.id.left_drawer);
		// A null row view is passed and the id equals the position, so the drawer's item listener
		// must work from the position alone.
		l.performItemClick(null, pos, pos);
	}

	/** The activity that from started, of class cls, brought up. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent from the queue, so each started screen can be
		// taken only once. The assertion fails at once if a different screen was opened.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// Built from the very intent the app sent, so any extras reach the new screen.
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Waits until from starts an activity of class cls. */
	static void awaitStart(Activity from, Class<?> cls) {
		assertTrue(TestSupport.waitFor(() -> {
			// peek leaves the intent queued, so a following next() can still take it.
			Intent i = shadowOf(from).peekNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(cls.getName());
		}));
	}

	static void awaitToast(String text) {
		// The awaited text is the failure message, so a timeout names the toast that never came.
		assertTrue(text, TestSupport.waitFor(() -> TestSupport.toasts().contains(text)));
	}

	/** Whether the screen's progress dialog still shows. */
	static boolean progress(Activity a) {
		// Reads the private m_pDialog field by reflection; a screen without that field fails here
		// rather than returning false.
		return ((android.app.Dialog) ReflectionHelpers.getField(a, "m_pDialog")).isShowing();
	}

	static String lastToast() {
		// Throws on an empty list. It is called straight after a tap because validation toasts
		// appear during the click itself, with no waiting.
		return TestSupport.toasts().get(TestSupport.toasts().size() - 1);
	}

	static void set(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void form(Activity a, String name, String mail, String phone, String pw, String pw1) {
		set(a, R.id.name_text, name);
		set(a, R.id.email_text, mail);
		set(a, R.id.phone_text, phone);
		set(a, R.id.pw_text, pw);
		set(a, R.id.pw1_text, pw1);
	}

	/** A new user (password "secret1") logs in from the drawer: the main screen it returns to. */
	public static MainActivity loggedIn(String name, String phone) throws Exception {
		// The account exists on the server before main() runs. Both checkboxes keep their
		// defaults, and the returned MainActivity is built from the intent the login started, so
		// its drawer shows the logged-in state.
		signUp(name, phone);
		MainActivity m = main();
		drawer(m, 0);
		UserLogin login = next(m, UserLogin.class);
		set(login, R.id.username, name);
		set(login, R.id.userpassword, "secret1");
		tap(login, R.id.login_sub);
		awaitStart(login, MainActivity.class);
		return next(login, MainActivity.class);
	}

	/** Registers a user on the server directly (password "secret1"), as an earlier session would have. */
	static void signUp(String name, String phone) throws Exception {
		TestSupport.server();
		get(ua().getregurl() + "?username=" + name + "&password=secret1&email=" + name + "@mail.example&tel=" + phone);
	}

	public static String get(String url) throws Exception {
		URLConnection c = new URL(url).openConnection();
		// Sends the current session id as a cookie so session-bound server actions run as the
		// logged-in user.
		c.setRequestProperty("Cookie", "JSESSIONID=" + ua().getJSESSIONID());
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			// The \A delimiter makes the whole body a single token. An empty body makes next()
			// throw.
			return s.useDelimiter("\\A").next();
		}
	}

	static String drawerItem(MainActivity m, int pos) {
		// Drawer items are plain Strings. The tests treat position 0 as the login or user name and
		// position 2 as the message entry.
		return (String) ((ListView) m.findViewById(R.id.left_drawer)).getAdapter().getItem(pos);
	}

	@Test
	public void loginFromDrawerThenAutoLogin() throws Exception {
		MainActivity m = main();
		signUp("alice11", "13800000011");
		drawer(m, 0);
		UserLogin login = next(m, UserLogin.class);
		set(login, R.id.username, "alice11");
		set(login, R.id.userpassword, "secret1");
		((CheckBox) login.findViewById(R.id.autologin)).setChecked(true);
		// With auto-login checked, the login must store remember, autologin and the user name in
		// the userInfo preferences.
		tap(login, R.id.login_sub);
		awaitStart(login, MainActivity.class);
		assertTrue(ua().getisLogin());
		SharedPreferences sp = login.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		assertTrue(sp.getBoolean("remember", false));
		assertTrue(sp.getBoolean("autologin", false));
		assertEquals("alice11", sp.getString("USER_NAME", null));
		// The main screen the login returns to, built from its intent. Its drawer shows the user
		// name at 0 and the message entry at 2.
		MainActivity back = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		assertEquals("alice11", drawerItem(back, 0));
		assertEquals("消息中心", drawerItem(back, 2));

		// a later start: UserApplication reads the saved login and logs in by itself, after the map
		// has built its drawer logged out; the drawer shows the login once it opens
		ua().setisLogin(false);
		MainActivity later = main();
		assertEquals("登录/注册", drawerItem(later, 0));
		// Runs the application's startup again so it reads the saved preferences. That login
		// happens in the background, hence the wait on the flag.
		ua().onCreate();
		assertTrue(TestSupport.waitFor(ua()::getisLogin));
		assertEquals("13800000011", ua().getUserBean().gettel());
		assertTrue(ua().getJSESSIONID() != null);
		// Opening the drawer through the menu key rebuilds its items; without this, item 0 would
		// still show the logged-out text.
		HomeMapTest.menuKey(later);
		assertEquals("alice11", drawerItem(later, 0));
		assertEquals("欢迎您", later.getActionBar().getTitle());
		drawer(later, 0);
		next(later, UserInfo.class);
		drawer(later, 2);
		next(later, UserMessage.class);
	}

	@Test
	public void loginRulesAndReplies() throws Exception {
		signUp("bob11", "13800000012");
		MainActivity m = main();
		drawer(m, 0);
		UserLogin login = next(m, UserLogin.class);
		// Each row breaks one rule. bob has 3 characters, below 4; b12345678901234567 has 18,
		// above 16; a five-character password is too short.
		String[][] refused = { { "bob", "secret1", "用户名应为4到16字符" },
				{ "b12345678901234567", "secret1", "用户名应为4到16字符" }, { "bob11", "12345", "密码太短" } };
		for (String[] r : refused) {
			set(login, R.id.username, r[0]);
			set(login, R.id.userpassword, r[1]);
			tap(login, R.id.login_sub);
			assertEquals(r[2], lastToast());
		}
		// A null thread field proves that every refusal happened before any request was started.
		assertNull(ReflectionHelpers.getField(login, "loginthread")); // nothing was sent
		set(login, R.id.username, "bob11");
		set(login, R.id.userpassword, "wrong12");
		tap(login, R.id.login_sub);
		// A well-formed but wrong password reaches the server and is refused there.
		awaitToast("登陆失败，请检查用户名和密码");
		assertFalse(ua().getisLogin());
		// neither remember nor auto-login: the password is not kept
		set(login, R.id.userpassword, "secret1");
		((CheckBox) login.findViewById(R.id.remember)).setChecked(false);
		tap(login, R.id.login_sub);
		awaitStart(login, MainActivity.class);
		SharedPreferences sp = login.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		assertEquals("bob11", sp.getString("USER_NAME", null));
		assertNull(sp.getString("PASSWORD", null));
		// Clears the flag the successful login just set, so the network failure below is seen as a
		// failed login.
		ua().setisLogin(false);
		ua().setloginurl(CLOSED);
		tap(login, R.id.login_sub);
		awaitToast("您的网络有问题，请检查网络设置");
		assertFalse(ua().getisLogin());
		assertFalse(progress(login));
	}

	@Test
	public void registerFromMainScreen() {
		MainActivity m = main();
		tap(m, R.id.logingift);
		UserRegister reg = next(m, UserRegister.class);
		form(reg, "carol12", "c@mail.example", "13800000021", "secret1", "secret1");
		// Reset empties the fields, which the test checks at both ends of the form before filling
		// it again.
		tap(reg, R.id.register_reset);
		assertEquals("", ((TextView) reg.findViewById(R.id.name_text)).getText().toString());
		assertEquals("", ((TextView) reg.findViewById(R.id.pw1_text)).getText().toString());
		form(reg, "carol12", "c@mail.example", "13800000021", "secret1", "secret1");
		tap(reg, R.id.register_sub);
		awaitStart(reg, MainActivity.class);
		awaitToast("注册已成功，感谢您的使用");
		// Registration logs the new user in at once; there is no separate login step.
		assertTrue(ua().getisLogin());
		assertEquals("carol12", ua().getUserBean().getusername());
		m = Robolectric.buildActivity(MainActivity.class, shadowOf(reg).getNextStartedActivity()).setup().get();
		assertEquals("carol12", drawerItem(m, 0));
	}

	@Test
	public void registerRulesAndReplies() throws Exception {
		signUp("dave12", "13800000022");
		MainActivity m = main();
		drawer(m, 0);
		UserLogin login = next(m, UserLogin.class);
		tap(login, R.id.login_reg);
		UserRegister reg = next(login, UserRegister.class);
		// Each row breaks one rule with the other fields valid: an address without @, a 10-digit
		// phone, mismatched passwords, a five-character password, a digit as first character, and
		// a hyphen in the name.
		String[][] refused = { { "dave13", "mail.example", "13800000023", "secret1", "secret1", "邮箱格式错误" },
				{ "dave13", "d@mail.example", "1380000002", "secret1", "secret1", "手机号码格式错误" },
				{ "dave13", "d@mail.example", "13800000023", "secret1", "secret2", "密码不一致" },
				{ "dave13", "d@mail.example", "13800000023", "12345", "12345", "密码太短" },
				{ "1dave13", "d@mail.example", "13800000023", "secret1", "secret1", "首字符不是字母" },
				{ "dave-13", "d@mail.example", "13800000023", "secret1", "secret1", "用户名只能是字母、数字和下划线" } };
		for (String[] r : refused) {
			form(reg, r[0], r[1], r[2], r[3], r[4]);
			tap(reg, R.id.register_sub);
			assertEquals(r[5], lastToast());
		}
		assertNull(ReflectionHelpers.getField(reg, "registerthread"));
		// dave12 was signed up at the start, so this well-formed form is refused by the server.
		form(reg, "dave12", "d@mail.example", "13800000023", "secret1", "secret1");
		tap(reg, R.id.register_sub);
		awaitToast("该用户名已被注册");
		ua().setregurl(CLOSED);
		form(reg, "dave13", "d@mail.example", "13800000023", "secret1", "secret1");
		tap(reg, R.id.register_sub);
		awaitToast("您的网络有问题，请检查网络设置");
		assertFalse(ua().getisLogin());
		assertFalse(progress(reg));
	}

	@Test
	public void phoneRegister() throws Exception {
		MainActivity m = main();
		tap(m, R.id.logingift);
		UserRegister reg = next(m, UserRegister.class);
		tap(reg, R.id.phone_reg);
		UserPhoneReg phoneReg = next(reg, UserPhoneReg.class);
		set(phoneReg, R.id.find_phone, "1390000001");
		// The code request checks the 10-digit number first and sends nothing.
		tap(phoneReg, R.id.find_getcode);
		assertEquals("手机号码格式错误", lastToast());
		String[][] refused = { { "1390000001", "123456", "secret1", "secret1", "手机号码格式错误" },
				{ "13900000013", "", "secret1", "secret1", "请输入验证码" },
				{ "13900000013", "123456", "secret1", "secret2", "密码不一致" },
				{ "13900000013", "123456", "12345", "12345", "密码太短" } };
		for (String[] r : refused) {
			set(phoneReg, R.id.find_phone, r[0]);
			set(phoneReg, R.id.find_idcode, r[1]);
			set(phoneReg, R.id.pw_text, r[2]);
			set(phoneReg, R.id.pw1_text, r[3]);
			tap(phoneReg, R.id.find_sub);
			assertEquals(r[4], lastToast());
		}
		// The loop leaves the valid number 13900000013 in place, so this request is sent for it.
		tap(phoneReg, R.id.find_getcode);
		set(phoneReg, R.id.pw1_text, "secret1");
		set(phoneReg, R.id.pw_text, "secret1");
		set(phoneReg, R.id.find_idcode, "000000x");
		tap(phoneReg, R.id.find_sub);
		awaitToast("验证码错误");
		// the SMS: the server's latest code for this number
		String code = new JSONObject(get(ua().getphoneurl() + "?act=sendSMS&phone=13900000013")).getString("message");
		set(phoneReg, R.id.find_idcode, code);
		tap(phoneReg, R.id.find_sub);
		// Success leads to UserLogin with the phone number as the user name.
		awaitStart(phoneReg, UserLogin.class);
		awaitToast("注册成功");
		UserLogin login = next(phoneReg, UserLogin.class);
		assertEquals("13900000013", ((TextView) login.findViewById(R.id.username)).getText().toString());
		// The password is not typed here, yet the login succeeds, so the new password reaches the
		// login screen as well.
		tap(login, R.id.login_sub);
		awaitStart(login, MainActivity.class);
		assertTrue(ua().getisLogin());
	}

	@Test
	public void findPasswordThenChangeIt() throws Exception {
		signUp("erin14", "13700000014");
		MainActivity m = main();
		drawer(m, 0);
		UserLogin login = next(m, UserLogin.class);
		tap(login, R.id.login_forget);
		UserFindPass find = next(login, UserFindPass.class);
		set(find, R.id.find_phone, "13700000014");
		tap(find, R.id.find_getcode);
		// verify_code is set only once the code request has come back; the button then shows a
		// countdown.
		assertTrue(TestSupport.waitFor(() -> ReflectionHelpers.getField(find, "verify_code") != null));
		Button getcode = find.findViewById(R.id.find_getcode);
		assertTrue(getcode.getText().toString().endsWith("秒后重新获取"));
		set(find, R.id.find_idcode, ReflectionHelpers.getField(find, "verify_code"));
		tap(find, R.id.find_sub);
		assertTrue(TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		// A matching code logs the owner of the number in and shows a dialog rather than a toast.
		assertEquals("登录成功", shadowOf(done).getTitle());
		assertTrue(ua().getisLogin());
		assertEquals("erin14", ua().getUserBean().getusername());
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> true); // the button's listener runs from the looper
		// The dialog's positive button leads to the profile screen.
		assertEquals(UserInfo.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void findPasswordRulesAndReplies() throws Exception {
		signUp("fred14", "13700000015");
		// Opened directly, with no login, since nothing here needs a session.
		Activity find = Robolectric.buildActivity(UserFindPass.class).setup().get();
		set(find, R.id.find_phone, "1370000001");
		tap(find, R.id.find_getcode);
		assertEquals("手机号码格式错误", lastToast());
		// Submit checks the phone format too, before anything else.
		tap(find, R.id.find_sub);
		assertEquals("手机号码格式错误", lastToast());
		set(find, R.id.find_phone, "13700000016"); // nobody has this number
		tap(find, R.id.find_sub);
		// With no code fetched yet, submit asks for one first.
		assertEquals("请先获取手机验证码", lastToast());
		tap(find, R.id.find_getcode);
		assertTrue(TestSupport.waitFor(() -> ReflectionHelpers.getField(find, "verify_code") != null));
		set(find, R.id.find_idcode, "x");
		tap(find, R.id.find_sub);
		// The wrong code is refused locally, against verify_code, with no request.
		assertEquals("请输入正确的验证码", lastToast());
		set(find, R.id.find_idcode, ReflectionHelpers.getField(find, "verify_code"));
		tap(find, R.id.find_sub);
		// The right code for a number with no account reaches the server, which refuses it.
		awaitToast("该手机号还没有注册");
		ua().setphoneurl(CLOSED);
		set(find, R.id.find_phone, "13700000015");
		tap(find, R.id.find_sub);
		awaitToast("您的网络有问题，请检查网络设置");
		assertFalse(ua().getisLogin());
		assertFalse(progress(find));
	}
}
