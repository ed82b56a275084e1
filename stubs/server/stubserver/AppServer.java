/*
 * Stand-in for the app's own server (not the real server): a small HTTP server on the JDK's built-in
 * HttpServer, written from what the app sends and reads. It answers on every path and host name
 * (the app's host names are mapped to this machine by a hosts file given to the JVM).
 * Kept in memory while it runs: users and passwords, sessions (JSESSIONID cookie, sent with every
 * reply), the stations and their comments (seeded from stubs/server/stations.json, or the file named
 * by -Dserver.data), messages per user (unread / read), SMS codes per phone, advice, shared
 * stations, and the newest app version (-Dserver.newest, default 1.1). No users are seeded.
 * Start: java -cp <test classes>:<android-all jar> stubserver.AppServer [port]   (port 80 if none)
 *
 * Acts of the classes written alongside (POST /dealPhoneMessage, form fields):
 *   act=searchComment   csid                 -> [{"USId","Time","Star","Content"}, ...] newest first
 *   act=stationCorrect  csid, username, and any of CSName CSAddr Datetime CSMode CSFast CSSlow OperatorID
 *                       CSFeeDay CSPub CSState CSPhone CSNotes
 *                       (names of the station JSON; empty ones are left as they were; CSMode, CSPub and
 *                       CSState take 1-3 only, else nothing is changed)
 *                                            -> {"isSuccess":"true","message":"..."}; logged in only
 *   act=phoneRegister   phone, code, password  (code from GET /dealPhoneMessage?act=sendSMS&phone=...)
 *                                            -> {"isSuccess":"true"|"false","message":"..."};
 *                       the new user's name and tel are the phone number.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServer implements HttpHandler {
	/** UserFindPass logs in with this password after findPassPhone succeeds, so the reset sets it. */
	static final String RESET_PASSWORD = "666666";
	static final List<String> EDITABLE = Arrays.asList("CSName", "CSAddr", "Datetime", "CSMode", "CSFast",
			"CSSlow", "OperatorID", "CSFeeDay", "CSPub", "CSState", "CSPhone", "CSNotes");

	private final HttpServer server;
	private final String newest = System.getProperty("server.newest", "1.1");
	private final Random random = new SecureRandom();
	private final Map<String, JSONObject> users = new HashMap<>(); // name -> login "message" object
	private final Map<String, String> passwords = new HashMap<>();
	private final Map<String, String> sessions = new HashMap<>(); // JSESSIONID -> user name, "" if none
	private final Map<String, List<JSONObject>> cities = new LinkedHashMap<>(); // city -> stations
	private final Map<String, String> pinyin = new HashMap<>();
	private final Map<String, JSONObject> stations = new HashMap<>(); // CSId -> station
	private final Map<String, List<JSONObject>> comments = new HashMap<>(); // CSId -> newest first
	private final Map<String, List<JSONObject>> unread = new HashMap<>(), read = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>(); // phone -> code
	private final List<JSONObject> advice = new ArrayList<>(), shared = new ArrayList<>();
	private int msgSeq;

	private AppServer(int port) throws IOException, JSONException {
		load(System.getProperty("server.data", "stubs/server/stations.json"));
		server = HttpServer.create(new InetSocketAddress(System.getProperty("server.bind", "127.0.0.1"), port), 0);
		server.createContext("/", this);
		server.start();
	}

	public static AppServer start(int port) {
		try {
			return new AppServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (JSONException e) {
			throw new IllegalStateException("bad seed data", e);
		}
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("AppServer listening on port " + s.server.getAddress().getPort());
	}

	private void load(String file) throws IOException, JSONException {
		JSONArray seed = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
		for (int i = 0; i < seed.length(); i++) {
			JSONObject c = seed.getJSONObject(i);
			String city = c.getString("city");
			List<JSONObject> list = new ArrayList<>();
			JSONArray st = c.getJSONArray("stations");
			for (int j = 0; j < st.length(); j++) {
				JSONObject s = st.getJSONObject(j);
				s.put("CSProvince", c.getString("province")).put("CSCity", city + "市");
				s.put("CSSum", sum(s));
				List<JSONObject> cl = new ArrayList<>();
				JSONArray seedComments = (JSONArray) s.remove("comments");
				for (int k = 0; seedComments != null && k < seedComments.length(); k++) {
					cl.add(seedComments.getJSONObject(k));
				}
				comments.put(s.getString("CSId"), cl);
				stations.put(s.getString("CSId"), s);
				list.add(s);
			}
			cities.put(city, list);
			pinyin.put(city, c.getString("pinyin"));
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String sid = cookie(ex);
		if (sid == null || !sessions.containsKey(sid)) {
			sid = newSession();
		}
		Object reply;
		try {
			Map<String, String> p = params(ex);
			if (path.endsWith("/dealPhoneLogin.do")) {
				reply = login(p, sid);
			} else if (path.endsWith("/dealPhoneRegister.do")) {
				reply = addUser(p.get("username"), p.get("email"), p.get("tel"), p.get("password"));
			} else if (path.endsWith("/dealPhoneMessage")) {
				reply = act(p.get("act"), p, sid);
			} else if (path.endsWith("/js/cityAddress.html")) {
				reply = cityList();
			} else {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
		} catch (JSONException | NumberFormatException | NullPointerException e) {
			reply = "{\"isSuccess\":\"false\",\"message\":\"请求参数有误\"}";
		}
		if (!sessions.containsKey(sid)) { // the session ended (logout): hand out a fresh one
			sid = newSession();
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", path.endsWith(".html")
				? "text/html; charset=UTF-8" : "application/json; charset=UTF-8");
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private Object act(String act, Map<String, String> p, String sid) throws JSONException {
		String me = sessions.get(sid);
		JSONObject user = users.get(me);
		if (act == null) {
			return result(false, "缺少act");
		}
		switch (act) {
		case "searchCityCS":
			return new JSONArray(cities.getOrDefault(city(p.get("cityname")), new ArrayList<JSONObject>()));
		case "searchComment":
			return new JSONArray(comments.getOrDefault(p.get("csid"), new ArrayList<JSONObject>()));
		case "checkAPPUpdate":
			if (!older(p.get("version"), newest)) {
				return result(false, "已经是最新版本");
			}
			return result(true, "http://www.evcharge.example/download/app-" + newest + ".apk")
					.put("updateInf", "版本" + newest + "：修正已知问题，提升定位和地图的稳定性");
		case "sendSMS": {
			String phone = p.get("phone");
			if (phone == null || !phone.matches("\\d{11}")) {
				return result(false, "手机号码格式错误");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(phone, code);
			return result(true, code); // no real SMS here: UserFindPass reads the code from message
		}
		case "findPassPhone": {
			String tel = p.get("tel");
			String name = tel == null ? null : findUserByTel(tel);
			if (name == null) {
				return result(false, "该手机号还没有注册");
			}
			if (!codeOk(tel, p.get("code"))) {
				return result(false, "验证码错误");
			}
			passwords.put(name, RESET_PASSWORD);
			return result(true, "密码已重置为" + RESET_PASSWORD + "，请尽快修改密码").put("usid", name);
		}
		case "phoneRegister": {
			String phone = p.get("phone");
			if (phone == null || !codeOk(phone, p.get("code"))) {
				return result(false, "验证码错误");
			}
			return addUser(phone, "", phone, p.get("password"));
		}
		case "userLogout":
			sessions.remove(sid);
			return result(true, "已退出登录");
		case "checkMsg":
		case "checkOldMsg": // oldest first: the app lists the last element at the top
			return new JSONArray(user == null ? new ArrayList<JSONObject>()
					: (act.equals("checkMsg") ? unread : read).get(me));
		}
		if (user == null) {
			JSONObject r = result(false, "请先登录");
			return act.equals("userCsSubmit") ? new JSONArray().put(r) : r;
		}
		switch (act) {
		case "changepassword":
			if (empty(p.get("uspassword"))) {
				return result(false, "密码不能为空");
			}
			passwords.put(me, p.get("uspassword"));
			return result(true, "密码修改成功");
		case "saveusinf":
			user.put("USMail", p.get("usemail")).put("USPhone", p.get("usphone"))
					.put("USCity", p.get("uscity")).put("USIntroduction", p.get("usnotes"));
			return result(true, "资料修改成功");
		case "userAdviceSub":
			if (empty(p.get("content"))) {
				return result(false, "意见不能为空");
			}
			advice.add(new JSONObject().put("user", me).put("content", p.get("content")).put("time", now()));
			return result(true, "感谢您的反馈");
		case "deleteMsg":
			for (JSONObject m : unread.get(me)) {
				if (m.getString("msgid").equals(p.get("msgid"))) {
					unread.get(me).remove(m);
					read.get(me).add(m);
					read.get(me).sort(Comparator.comparingInt(x -> x.optInt("msgid")));
					return result(true, "消息已读");
				}
			}
			return result(false, "没有这条消息");
		case "userCsSubmit":
			shared.add(new JSONObject(p).put("username", me).put("time", now()));
			message(me, "creatsha", "您分享的充电站（" + p.get("CSAddr") + "，快充" + p.get("CSFast") + "个，慢充" + p.get("CSSlow") + "个）已提交，审核通过后将显示在地图上");
			return new JSONArray().put(result(true, "分享成功"));
		}
		JSONObject station = stations.get(p.get("csid"));
		if (station == null) {
			return result(false, "没有这个充电站");
		}
		switch (act) {
		case "comment":
			if (empty(p.get("comment"))) {
				return result(false, "评论不能为空");
			}
			comments.get(station.getString("CSId")).add(0, new JSONObject().put("USId", me).put("Time", now())
					.put("Star", String.valueOf(Integer.parseInt(p.get("starsum")))).put("Content", p.get("comment")));
			message(me, "creatcom", "您对" + station.getString("CSName") + "的评价已发布：" + p.get("comment"));
			return result(true, "评价成功");
		case "stationCorrect":
			Map<String, Object> changes = new LinkedHashMap<>();
			for (String k : EDITABLE) {
				String v = p.get(k) == null ? "" : p.get(k).trim();
				if (!v.isEmpty()) {
					changes.put(k, typed(k, v)); // throws on a malformed number or code: nothing is changed
				}
			}
			if (changes.isEmpty()) {
				return result(false, "没有需要纠正的内容");
			}
			for (Map.Entry<String, Object> e : changes.entrySet()) {
				station.put(e.getKey(), e.getValue());
			}
			station.put("CSSum", sum(station));
			message(me, "creatcor", "您对" + station.getString("CSName") + "的纠错已生效，谢谢");
			return result(true, "纠错已提交，谢谢");
		}
		return result(false, "未知的请求：" + act);
	}

	/** Values as the station JSON holds them: ints for the codes, "001".."010", numbers kept as text. */
	private static Object typed(String k, String v) {
		switch (k) {
		case "CSMode": case "CSPub": case "CSState": // StationInfo shows the codes 1-3 only
			int code = Integer.parseInt(v);
			if (code < 1 || code > 3) {
				throw new NumberFormatException(k + " " + v);
			}
			return code;
		case "OperatorID":
			return String.format("%03d", Integer.parseInt(v));
		case "CSFast": case "CSSlow":
			return String.valueOf(Integer.parseInt(v));
		case "CSFeeDay": // a number or a word; the app parses it as a number when it starts with a digit
			if (Character.isDigit(v.charAt(0))) {
				Float.parseFloat(v);
			}
			return v;
		default:
			return v;
		}
	}

	private JSONObject login(Map<String, String> p, String sid) throws JSONException {
		String name = p.get("username");
		JSONObject user = users.get(name);
		if (user == null || !passwords.get(name).equals(p.get("password"))) {
			return result(false, "用户名或密码错误");
		}
		sessions.put(sid, name);
		return result(true, user);
	}

	private JSONObject addUser(String name, String mail, String tel, String password) throws JSONException {
		if (empty(name) || empty(password)) {
			return result(false, "用户名和密码不能为空");
		}
		if (users.containsKey(name)) {
			return result(false, "该用户名已被注册");
		}
		users.put(name, new JSONObject().put("USid", name).put("USMail", mail == null ? "" : mail)
				.put("USPhone", tel == null ? "" : tel).put("USCoin", "0").put("USCity", "").put("USIntroduction", ""));
		passwords.put(name, password);
		unread.put(name, new ArrayList<JSONObject>());
		read.put(name, new ArrayList<JSONObject>());
		return result(true, "注册成功");
	}

	private JSONObject cityList() throws JSONException {
		JSONObject info = new JSONObject();
		for (String city : cities.keySet()) {
			String py = pinyin.get(city);
			String letter = py.substring(0, 1).toUpperCase();
			String entry = city + "@" + py;
			info.put(letter, info.has(letter) ? info.getString(letter) + "|" + entry : entry);
		}
		return new JSONObject().put("cityinfo", info);
	}

	private void message(String user, String type, String value) throws JSONException {
		unread.get(user).add(new JSONObject().put("msgid", String.valueOf(++msgSeq)).put("msgType", type)
				.put("msgValue", value).put("msgCreatTime", now()));
	}

	private boolean codeOk(String phone, String code) {
		boolean ok = code != null && code.equals(smsCodes.get(phone));
		if (ok) {
			smsCodes.remove(phone);
		}
		return ok;
	}

	private String findUserByTel(String tel) throws JSONException {
		for (JSONObject u : users.values()) {
			if (tel.equals(u.getString("USPhone"))) {
				return u.getString("USid");
			}
		}
		return null;
	}

	private String newSession() {
		String sid;
		do {
			sid = String.format("%016X%016X", random.nextLong(), random.nextLong());
		} while (sessions.containsKey(sid));
		sessions.put(sid, "");
		return sid;
	}

	private static String cookie(HttpExchange ex) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<String>())) {
			for (String part : header.split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("JSESSIONID")) {
					return kv[1];
				}
			}
		}
		return null;
	}

	/** Query string and, for a POST, the url-encoded form body (UTF-8). */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String s : new String[] { ex.getRequestURI().getRawQuery(), body }) {
			if (s == null || s.isEmpty()) {
				continue;
			}
			for (String pair : s.split("&")) {
				String[] kv = pair.split("=", 2);
				p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return p;
	}

	private static String city(String name) {
		return name != null && name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
	}

	private static boolean older(String posted, String newest) {
		String[] a = posted.split("\\."), b = newest.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x < y;
			}
		}
		return false;
	}

	private static String sum(JSONObject s) throws JSONException {
		return String.valueOf(Integer.parseInt(s.getString("CSFast")) + Integer.parseInt(s.getString("CSSlow")));
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static JSONObject result(boolean ok, Object message) throws JSONException {
		return new JSONObject().put("isSuccess", String.valueOf(ok)).put("message", message);
	}
}
