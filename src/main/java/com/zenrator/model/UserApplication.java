/*
 * Keeps login state for the whole process, since Android creates this Application once before
 * other components. onCreate sets the three service endpoints and loads the saved name, password
 * and flags from the private "userInfo" preferences. It then either starts a background login
 * through JsonThread or records logged-out defaults. The reply comes back to a Handler on the main
 * thread, which copies profile fields into the shared UserBean and keeps the session id taken from
 * the thread. Other components read this state through the get/set pairs, which do no checking.
 */
package com.zenrator.model;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenrator.thread.JsonThread;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserApplication extends Application {
	private boolean remember;//判断是否记住密码
	private boolean autoLogin;//判断是否自动登录
	private SharedPreferences sp ;
	private String mycity;//定位城市
	private int flag = 0;//自测试参数
	private boolean checkupdate;
	private boolean isLogin;//判断是否已登录
	private boolean isFirst;//判断是否第一次登陆
	private String loginurl;
	private String regurl;
	private String phoneurl;
	private UserBean User;
	private JsonThread thread;
	private String JSESSIONID;
	public String getloginurl(){
		return loginurl;
	}
	public void setloginurl(String url){
		this.loginurl=url;
	}
	
	public String getregurl(){
		return regurl;
	}
	public void setregurl(String url){
		this.regurl=url;
	}
	
	public String getphoneurl(){
		return phoneurl;
	}
	public void setphoneurl(String url){
		this.phoneurl=url;
	}

	public UserBean getUserBean(){
		return User;
	}
	public void setUser(UserBean user){
		this.User=user;
	}
	public boolean getisLogin(){
		return isLogin;
		}
	public void setisLogin(boolean login){
		this.isLogin=login;
	}
	
	public boolean getisFirst(){
		return isFirst;
		}
	public void setisFirst(boolean first){
		this.isFirst=first;
	}
	
	public boolean getcheckupdate(){
		return checkupdate;
		}
	public void setcheckupdate(boolean checkupdate){
		this.checkupdate=checkupdate;
	}

	public boolean getremember(){
		return remember;
	}
	public void setremember(boolean remember){
		this.remember=remember;
	}
	public boolean getautoLogin(){
		return autoLogin;
	}
	public void setautoLogin(boolean autoLogin){
		this.autoLogin=autoLogin;
	}
	public int getflag(){
		return flag;
	}
	public void setflag(int f){
		this.flag = f;
	}
	public String getmycity(){
		return mycity;
	}
	public void setmycity(String city){
		this.mycity = city;
	}
	public String getJSESSIONID(){
		return JSESSIONID;
	}
	public void setJSESSIONID(String id){
		this.JSESSIONID = id;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		        //登录请求URL
        String url;
        setloginurl("http://www.station-service.example/dealPhoneLogin.do");
        setregurl("http://www.station-service.example/dealPhoneRegister.do");
        setphoneurl("http://www.station-service.example/dealPhoneMessage");
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		String username=sp.getString("USER_NAME", null);
		String password =sp.getString("PASSWORD", null);
		url=loginurl;
		// Missing keys fall back to defaults: remember on, auto-login off, first-run flag off.
		remember=sp.getBoolean("remember", true);
		autoLogin=sp.getBoolean("autologin", false);
		isFirst=sp.getBoolean("nfirst", false);
		// Built from the stored name and password even when they are absent, so the bean exists on
		// every path below.
		User=new UserBean(username, null, null, password);
		if(autoLogin){
			//登录POST数据
	        List<NameValuePair> login = new ArrayList<NameValuePair>();
	        login.add(new BasicNameValuePair("username", username));
	        login.add(new BasicNameValuePair("password", password));
	        login.add(new BasicNameValuePair("isphone", "true"));
	        
	        // Created in onCreate, this Handler is bound to the main thread's looper, so
	        // handleMessage runs there; it reacts only to code 1 and expects msg.obj to hold the
	        // response text as a String.
	        Handler handler = new Handler(){

				@Override
				public void handleMessage(Message msg) {
					switch(msg.what){
					case 1:
						try {
							String sbuf = (String) msg.obj;
							JSONObject response_login = new JSONObject(sbuf);
							// The session id is read from the thread before the success check,
							// then kept on success and replaced by null on failure.
							JSESSIONID=thread.getJSESSIONID();
							Log.e("login", response_login.toString());
							// isSuccess is read as a string and parsed, so only "true" in any
							// letter case counts. Any missing key throws JSONException, which is
							// only logged, so isLogin stays false while fields set before the
							// throw keep their new values.
							if (Boolean.parseBoolean(response_login.getString("isSuccess"))) {
								//登录成功记录登录信息
									JSONObject jsonuser = response_login.getJSONObject("message");
									User.setemail(jsonuser.getString("USMail"));
									User.settel(jsonuser.getString("USPhone"));
									User.setcoin(jsonuser.getString("USCoin"));
									User.setcity(jsonuser.getString("USCity"));
									User.setprofile(jsonuser.getString("USIntroduction"));
									setmycity(null);
									setisLogin(true);
									setUser(User);
									setcheckupdate(false);
									// remember and autoLogin are passed back unchanged, keeping
									// the values loaded from preferences.
									setremember(remember);
									setautoLogin(autoLogin);
									setJSESSIONID(JSESSIONID);
									// join blocks the handler until the request thread has ended.
									thread.join();
							}
							else{
								//登录失败，保存默认信息
								setmycity(null);
								setisLogin(false);
								setUser(User);
								setcheckupdate(false);
								setremember(remember);
								setautoLogin(autoLogin);
								setJSESSIONID(null);
								thread.join();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (InterruptedException e) {
								e.printStackTrace();
						}	
						break;
					}
					
				}
	        	
	        };
	        // thread is assigned before start so that the handler can read its session id when the
	        // reply arrives.
	        thread = new JsonThread(handler, url, login,null, 1,null);
	        thread.start();
		}
		else{
			//未自动登录，保存默认信息
			setmycity(null);
			setisLogin(false);
			setUser(User);
			setcheckupdate(false);
			setremember(remember);
			setautoLogin(autoLogin);
			setJSESSIONID(null);
		}
	}

	
}
