/*
 * Stores app settings and user profile fields in Android SharedPreferences. Instance methods work
 * on one private file opened by getInstance. Its SharedPreferences and Editor sit in static fields
 * that every caller shares, so getInstance with a non-null Context must run before any instance
 * getter or setter. Static methods instead take a Context and open a separate "preferenceGlobal"
 * file on each call. Every write commits synchronously, and the search history and package entries
 * are each kept as one string joined by "##".
 */
package com.brimemex.base.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.androidplus.util.StringUtil;

import java.util.Arrays;

public class SharedPreferencesUtil {
    /**
     * Created when the class loads, before any Context is stored, so the constructor's branch does
     * not open the file at that point; getInstance opens it later.
     */
    private static SharedPreferencesUtil spUtil = new SharedPreferencesUtil();
	/**
	 * Shared by every caller of getInstance and stays null until a non-null Context arrives there.
	 */
	private static SharedPreferences saveInfo;
	private static SharedPreferences.Editor saveEditor;
	/**
	 * Overwritten on every getInstance call, but only the first non-null Context is used to open
	 * the file, because later calls find saveInfo already set.
	 */
	private static Context mContext;
	/**
	 * Prefix for the per-function timestamp keys in the global file; for example, fid 3 gives the
	 * key "functions_bar3".
	 */
	public static final String FUNCTIONS_BAR = "functions_bar";
	private static final String SCHOOL_LIST = "school_list";
	private static final String TACTICAL_LIST = "tactical_list";

	private SharedPreferencesUtil() {
		if (mContext != null) {
			saveInfo = mContext.getSharedPreferences(SHARED_PREFERENCE_NAME,
					Context.MODE_PRIVATE);
			saveEditor = saveInfo.edit();
		}
	}

	/**
	 * Always returns the same instance. The file is opened only while saveInfo is null, so a call
	 * with a null Context leaves both static fields unset, and the instance methods need them set.
	 */
	public static SharedPreferencesUtil getInstance(Context context) {
		mContext = context;
		if ((saveInfo == null) && mContext != null) {
			saveInfo = mContext.getSharedPreferences(SHARED_PREFERENCE_NAME,
					Context.MODE_PRIVATE);
			saveEditor = saveInfo.edit();
		}
		return spUtil;
	}

	public void setBoolean(String key, boolean flag) {
		saveEditor.putBoolean(key, flag);
		// commit writes to storage on the calling thread; every setter in this class does the same
		// after its put or remove.
		saveEditor.commit();
	}

	/**
	 * An absent key reads as true, so a switch counts as on until it is stored as false.
	 */
	public boolean getBoolean(String key) {
		return saveInfo.getBoolean(key, true);
	}

	protected String getString(String key) {
		return saveInfo.getString(key, "");
	}

	/**
	 * Goes through setBoolean, so getBallSwitch returns true until this has been called with
	 * false.
	 */
	public void setBallSwitch(boolean flag) {
		setBoolean(USER_BALL_SWITCH, flag);
	}

	public String getTabCategoryList() {
		return saveInfo.getString(GOOD_CATE_LIST, "");
	}

	public String getTabCatNameList() {
		return saveInfo.getString(GOOD_CATE_TAB_NAME_LIST, "");
	}

	/**
	 * The category list is stored as one string, and nothing here splits or checks it.
	 */
	public void setTabCategoryList(String list) {
		saveEditor.putString(GOOD_CATE_LIST, list);
		saveEditor.commit();
	}

	public void setTabCateNameList(String list) {
		saveEditor.putString(GOOD_CATE_TAB_NAME_LIST, list);
		saveEditor.commit();
	}

	public boolean getBallSwitch() {
		return getBoolean(USER_BALL_SWITCH);
	}

	public void setFirstUse(boolean flag) {
		saveEditor.putBoolean(FIRST_USE, flag);
		saveEditor.commit();
	}

	public boolean getFirstUse() {
		return saveInfo.getBoolean(FIRST_USE, true);
	}

	public void setIntelligenceHeroIds(String ids) {
		saveEditor.putString(INTELLIGENCE_HERO_IDS, ids);
		saveEditor.commit();
	}

	/**
	 * Returns null when nothing was saved, while several other getters here return an empty string
	 * instead.
	 */
	public String getIntelligenceHeroIds() {
		return saveInfo.getString(INTELLIGENCE_HERO_IDS, null);
	}

	public void saveUserName(String userName) {
		saveEditor.putString(USER_NAME, userName);
		saveEditor.commit();
	}

	/**
	 * 获取用户名
	 */
	public String getUserName() {
		return saveInfo.getString(USER_NAME, "");
	}

	public void setShortcutVerison(int version) {
		saveEditor.putInt(SHORTCUT_VERSION, version);
		saveEditor.commit();
	}

	public int getShortcutVerison() {
		return saveInfo.getInt(SHORTCUT_VERSION, 0);
	}

	/**
	 * Removes only the password entry and leaves the other user fields in place.
	 */
	public void clearPassword() {
		saveEditor.remove(PASSWORD);
		saveEditor.commit();
	}
	
    /**
     * Empties only the file opened by getInstance; entries kept in "preferenceGlobal" by the
     * static methods stay. If that file was never opened, the call does nothing.
     */
    public void clearAllData() {
		if (saveEditor != null) {
			saveEditor.clear().commit();
		}
	}

	public void saveToken(String token) {
		saveEditor.putString(USER_TOKEN, token);
		saveEditor.commit();
	}

	/**
	 * 获取用户token
	 */
	public String getToken() {
		return saveInfo.getString(USER_TOKEN, null);
	}

	public void clearToken() {
		saveEditor.remove(USER_TOKEN);
		saveEditor.commit();
	}

	public void saveUserIcon(String icon) {
		saveEditor.putString(USER_ICON, icon);
		saveEditor.commit();
	}

	/**
	 * 获取头像
	 */
	public String getUserIcon() {
		return saveInfo.getString(USER_ICON, null);
	}

	public void saveUserId(String id) {
		saveEditor.putString(USER_ID, id);
		saveEditor.commit();
	}

	/**
	 * 获取用户id
	 */
	public String getUserId() {
		return saveInfo.getString(USER_ID, null);
	}

	public void saveUserGender(String gender) {
		saveEditor.putString(USER_GENDER, gender);
		saveEditor.commit();
	}

	/**
	 * 获取gender
	 */
	public String getUserGender() {
		return saveInfo.getString(USER_GENDER, null);
	}

	public void saveUserMail(String mail) {
		saveEditor.putString(USER_MAIL, mail);
		saveEditor.commit();
	}

	public String getUserMail() {
		return saveInfo.getString(USER_MAIL, null);
	}

	public void saveUserPhone(String phone) {
		saveEditor.putString(USER_PHONE, phone);
		saveEditor.commit();
	}

	public String getUserPhone() {
		return saveInfo.getString(USER_PHONE, null);
	}

	/**
	 * Keeps up to ten searches, newest first, joined by "##". A key that is already present leaves
	 * the history unchanged rather than moving it to the front. For example, history "b##a" with
	 * key "c" gives "c##b##a", and saving "a" afterwards keeps "c##b##a".
	 */
	public void saveSearchHistory(String key) {
		String history = saveInfo.getString(SEARCH_HISTORY, "");
		String newHistory;
		if (StringUtil.isNullOrEmpty(history)) {
			newHistory = key;
		} else {
			String[] strArr = history.split("##");
			if (strArr != null && strArr.length > 0) {
				boolean found = false;
				for (int i = 0; i < strArr.length; i++) {
					// Uses an exact, case-sensitive match, and key must be non-null for equals to
					// be called on it.
					if (key.equals(strArr[i])) {
						found = true;
						break;
					}
				}
				if (!found) {
					newHistory = key + "##" + history;
				} else {
					newHistory = history;
				}
			} else {
				newHistory = key + "##" + history;
			}
		}
		// Each call adds at most one entry, so cutting off the last "##" segment once brings
		// eleven entries back to ten. For example, with entries e1 to e11, e11 is dropped.
		if (newHistory.split("##").length > 10) {
			int end = newHistory.lastIndexOf("##");
			newHistory = newHistory.substring(0, end);
		}
		saveEditor.putString(SEARCH_HISTORY, newHistory);
		saveEditor.commit();
	}

	/**
	 * 获取
	 */
	public String getSearchHistory() {
		return saveInfo.getString(SEARCH_HISTORY, "");
	}

	/**
	 * Unlike search history, new names are appended at the end, duplicates are skipped and there
	 * is no size cap. For example, "p1" plus "p2" gives "p1##p2", and saving "p1" again leaves the
	 * value unchanged.
	 */
	public void savePackage(String packageName) {
		String pck = getPackage();
		String packages;
		if (StringUtil.isNullOrEmpty(pck)) {
			packages = packageName;
		} else {
			if (Arrays.asList(pck.split("##")).contains(packageName)) {
				packages = pck;
			} else {
				packages = pck + "##" + packageName;
			}
		}
		saveEditor.putString(PACKAGE, packages);
		saveEditor.commit();
	}

	/**
	 * 获取
	 */
	public String getPackage() {
		// Returns null when nothing was saved, and savePackage passes that result to
		// StringUtil.isNullOrEmpty to decide whether to start a new list.
		return saveInfo.getString(PACKAGE, null);
	}

	public void saveUserLevel(String userLevel){
		saveEditor.putString(USER_LEVEL, userLevel);
		saveEditor.commit();
	}

	
	/**
	 * 获取用户userlevel
	 */
	public String getUserLevel(){
	    return saveInfo.getString(USER_LEVEL, "");
	}
	
	public void saveUserCurrentScore(String userCurrentScore){
		saveEditor.putString(USER_CURRENT_SCORE, userCurrentScore);
		saveEditor.commit();
	}

	
	/**
	 * 获取用户userCurrentScore
	 */
	public String getUserCurrentScore(){
	    return saveInfo.getString(USER_CURRENT_SCORE, "");
	}
	
	public void saveUserNeedScore(String userNeedScore){
		saveEditor.putString(USER_NEED_SCORE, userNeedScore);
		saveEditor.commit();
	}

	public String getUserNeedScore(){
	    return saveInfo.getString(USER_NEED_SCORE, "");
	}
	
	public void saveUserBattery(String userbattery){
	    saveEditor.putString(USER_BATTERY, userbattery);
	    saveEditor.commit();
	}

	public String getUserBattery(){
	    return saveInfo.getString(USER_BATTERY, "");
	}
	
	public void saveUserGroup(String userGroup){
	    saveEditor.putString(USER_GROUP, userGroup);
	    saveEditor.commit();
	}

	public String getUserGroup(){
	    return saveInfo.getString(USER_GROUP, "");
	}
	
	
	
	public void saveAutoUpdateTime(long currentTime){
	    Log.d("ZipengS", "saveAutoUpdateTime currentTime="+currentTime);
	    saveEditor.putLong(AUTO_UPDATE_TIMESTAMP, currentTime);
        saveEditor.commit();
	}
	
	public long getAutoUpdateTime(){
	    // When nothing is stored, the current time is returned, so on first use the time since the
	    // last update comes out as zero.
	    long LastTime = saveInfo.getLong(AUTO_UPDATE_TIMESTAMP, System.currentTimeMillis());
	    Log.d("ZipengS", "getAutoUpdateTime LastTime="+LastTime);
	    return LastTime;
	}
	
	/**
	 * 用户
	 */
	private final String FIRST_USE = "first_use";
	private final String INTELLIGENCE_HERO_IDS = "intelligence_hero_ids";
	private final String USER_NAME = "userName";
	private final String PASSWORD = "password";
	private final String USER_TOKEN = "token";
	private final String USER_ICON = "user_icon";
	private final String USER_ID = "user_id";
	private final String USER_GENDER = "gender";
	private final String USER_MAIL = "mail";
	private final String USER_PHONE = "phone";
	private final String PACKAGE = "package";
	private final String SEARCH_HISTORY = "searchHistory";
	/**
	 * Name of the file used by the instance methods; the static methods below use
	 * "preferenceGlobal" instead.
	 */
	private static final String SHARED_PREFERENCE_NAME = "pocket_helper_base";
	private final String SHORTCUT_VERSION = "shortcut_version";
	private final String USER_LEVEL = "userLevel";
	private final String USER_CURRENT_SCORE = "userCurrentScore";
	private final String USER_NEED_SCORE = "userNeedScore";
	private final String USER_BATTERY = "userBattery";
	private final String USER_GROUP = "userGroup";
	private final String USER_BALL_SWITCH = "ballswitch";
	private final String AUTO_UPDATE_TIMESTAMP = "autoUpdate";
	private final String GOOD_CATE_LIST = "good_tab_cate_list";
	private final String GOOD_CATE_TAB_NAME_LIST = "good_tab_name_cate_list";
    
	/**
	 * Each static accessor reopens "preferenceGlobal" from the given Context, so none of them
	 * needs getInstance. This one returns 0 when no value was set.
	 */
	public static long getLastGameListTime(Context context){
        SharedPreferences preference = context.getSharedPreferences("preferenceGlobal", Context.MODE_PRIVATE);
        return preference.getLong("lastGamelistTime", 0);
    }
    
	public static void setLastGameListTime(Context context ,long time){
        SharedPreferences preference = context.getSharedPreferences("preferenceGlobal", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong("lastGamelistTime", time);
        editor.commit();
    }

	// showGameId
    public static String getShowGameId(Context context){
        SharedPreferences preference = context.getSharedPreferences("preferenceGlobal", Context.MODE_PRIVATE);
        return preference.getString("showGameId", "");
    }
    
    public static void setShowGameId(Context context, String gameId){
        SharedPreferences preference = context.getSharedPreferences("preferenceGlobal", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("showGameId", gameId);
        editor.commit();
    }
	
    
    // FunctionsBar
    public static void setFunctionsShowTimeStamp(Context context, int fid, long timeStamp){
        SharedPreferences preference = context.getSharedPreferences("preferenceGlobal", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // Each function id gets its own key, so ids keep separate timestamps, and an id that was
        // never set reads back as 0 in getFunctionShowTimeStamp.
        editor.putLong(FUNCTIONS_BAR + fid, timeStamp);
        editor.commit();
    }
    public static long getFunctionShowTimeStamp(Context context, int fid){
        SharedPreferences preference = context.getSharedPreferences("preferenceGlobal", Context.MODE_PRIVATE);
        return preference.getLong(FUNCTIONS_BAR + fid, 0);
    }
    
    /**
      * 存储校园区学校列表
      */
    public static String getSchoolList(Context context){
        SharedPreferences preference = context.getSharedPreferences("preferenceGlobal", Context.MODE_PRIVATE);
        return preference.getString(SCHOOL_LIST, "");
    }
    
    /**
     * 存储校园区学校列表
    */
    public static void putSchoolList(Context context, String value){
        SharedPreferences preference = context.getSharedPreferences("preferenceGlobal", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(SCHOOL_LIST, value);
        editor.commit();
    }
    
    /**
     * 获取战术列表
     */
    public static String getTacticalList(Context context){
        SharedPreferences preference = context.getSharedPreferences("preferenceGlobal", Context.MODE_PRIVATE);
        return preference.getString(TACTICAL_LIST, "");
    }
    
    /**
     * 存储战术列表
    */
    public static void putTacticalList(Context context, String value){
        SharedPreferences preference = context.getSharedPreferences("preferenceGlobal", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(TACTICAL_LIST, value);
        editor.commit();
    }
    
}
