/*
 * Gson-mapped user record under the server's JSON keys, also used as the in-memory form that
 * UserManager builds from storage and saves back. Every field is a string, including level,
 * battery and the scores, so numeric values are kept as text. A getter returns null for any key
 * the answer lacked.
 */
package com.brimemex.base.user.info;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user, as the login callback and the user API give it.
 */
public class UserInfo {

	/**
	 * Sent with the token by the user requests and by Downloader to identify the caller.
	 */
	@SerializedName("userid")
	private String userId;
	@SerializedName("username")
	private String userName;
	/**
	 * An empty token is how Downloader tells a logged-out user.
	 */
	@SerializedName("token")
	private String token;
	@SerializedName("gender")
	private String gender;
	@SerializedName("icon")
	private String icon;
	@SerializedName("phone")
	private String phone;
	/**
	 * Numeric-looking values such as level stay strings and must be parsed where arithmetic is
	 * needed.
	 */
	@SerializedName("level")
	private String level;
	@SerializedName("battery")
	private String battery;
	@SerializedName("current_score")
	private String current_score;
	@SerializedName("need_score")
	private String need_score;
	@SerializedName("user_group")
	private String user_group;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getBattery() {
		return battery;
	}

	public void setBattery(String battery) {
		this.battery = battery;
	}

	public String getCurrent_score() {
		return current_score;
	}

	public void setCurrent_score(String current_score) {
		this.current_score = current_score;
	}

	public String getNeed_score() {
		return need_score;
	}

	public void setNeed_score(String need_score) {
		this.need_score = need_score;
	}

	public String getUser_group() {
		return user_group;
	}

	public void setUser_group(String user_group) {
		this.user_group = user_group;
	}
}
