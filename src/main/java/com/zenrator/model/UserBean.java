/*
 * Plain holder for one user's account data. The four-argument constructor fills name, mail, phone
 * and password; the one-argument form fills only the password. coin, city and profile stay null
 * until their setters run. The accessors read and write the fields without any checks.
 */
package com.zenrator.model;

/**
 * The user kept in UserApplication: login name, mail, phone, password and the profile fields the
 * login reply fills in.
 */
public class UserBean {
	private String username;
	private String email;
	private String tel;
	private String password;
	/**
	 * coin is stored as a string, like every other field here.
	 */
	private String coin;
	private String city;
	private String profile;

	public UserBean(String username, String email, String tel, String password) {
		this.username = username;
		this.email = email;
		this.tel = tel;
		this.password = password;
	}

	/**
	 * Every field except password starts null with this constructor.
	 */
	public UserBean(String password) {
		this.password = password;
	}

	public String getusername() {
		return username;
	}

	public void setusername(String username) {
		this.username = username;
	}

	public String getemail() {
		return email;
	}

	public void setemail(String email) {
		this.email = email;
	}

	public String gettel() {
		return tel;
	}

	public void settel(String tel) {
		this.tel = tel;
	}

	public String getpassword() {
		return password;
	}

	public void setpassword(String password) {
		this.password = password;
	}

	public String getcoin() {
		return coin;
	}

	public void setcoin(String coin) {
		this.coin = coin;
	}

	public String getcity() {
		return city;
	}

	public void setcity(String city) {
		this.city = city;
	}

	public String getprofile() {
		return profile;
	}

	public void setprofile(String profile) {
		this.profile = profile;
	}
}
