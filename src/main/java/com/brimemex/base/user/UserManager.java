/*
 * Single process-wide gateway to the stored user: getUser builds a fresh UserInfo from the
 * SharedPreferencesUtil fields on each call, and setUser writes every field back. To change one
 * field, read the user, modify it and set the whole object, as the bind-phone screen does.
 */
package com.brimemex.base.user;

import android.content.Context;

import com.brimemex.base.storage.SharedPreferencesUtil;
import com.brimemex.base.user.info.UserInfo;

/**
 * The logged-in user, kept in the user fields of SharedPreferencesUtil. getUser never returns
 * null: without a login its fields are empty.
 */
public class UserManager {

	private static UserManager sInstance;

	private SharedPreferencesUtil mPreferences;

	/**
	 * Holds the application context, so the singleton does not keep the first caller's Activity
	 * alive.
	 */
	private UserManager(Context context) {
		mPreferences = SharedPreferencesUtil.getInstance(context.getApplicationContext());
	}

	/**
	 * Synchronized so that two threads cannot both create an instance; any context passed after
	 * the first call is ignored.
	 */
	public static synchronized UserManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UserManager(context);
		}
		return sInstance;
	}

	public UserInfo getUser() {
		// A new object on every call, so changes to it have no effect until setUser.
		UserInfo info = new UserInfo();
		info.setUserId(mPreferences.getUserId());
		info.setUserName(mPreferences.getUserName());
		info.setToken(mPreferences.getToken());
		info.setGender(mPreferences.getUserGender());
		info.setIcon(mPreferences.getUserIcon());
		info.setPhone(mPreferences.getUserPhone());
		info.setLevel(mPreferences.getUserLevel());
		info.setBattery(mPreferences.getUserBattery());
		info.setCurrent_score(mPreferences.getUserCurrentScore());
		info.setNeed_score(mPreferences.getUserNeedScore());
		info.setUser_group(mPreferences.getUserGroup());
		return info;
	}

	/**
	 * Passes every field to storage, nulls included, so a partly filled info replaces the whole
	 * stored user.
	 */
	public void setUser(UserInfo info) {
		mPreferences.saveUserId(info.getUserId());
		mPreferences.saveUserName(info.getUserName());
		mPreferences.saveToken(info.getToken());
		mPreferences.saveUserGender(info.getGender());
		mPreferences.saveUserIcon(info.getIcon());
		mPreferences.saveUserPhone(info.getPhone());
		mPreferences.saveUserLevel(info.getLevel());
		mPreferences.saveUserBattery(info.getBattery());
		mPreferences.saveUserCurrentScore(info.getCurrent_score());
		mPreferences.saveUserNeedScore(info.getNeed_score());
		mPreferences.saveUserGroup(info.getUser_group());
	}
}
