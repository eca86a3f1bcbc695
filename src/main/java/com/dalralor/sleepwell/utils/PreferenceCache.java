/*
 * Singleton wrapper around the app's default SharedPreferences that stores plain values, strings
 * passed through CipherUtil, a cached user profile and login token data. Every write opens an
 * editor and commits at once, so each call is persisted before it returns. Secure values must be
 * read with getSecureString and plain ones with getString or the typed getters, because encrypted
 * text is stored under the same key a plain write would use. clearUserInfo overwrites the profile
 * keys with empty plain strings, which getSecureString then returns as empty without decrypting.
 */
package com.dalralor.sleepwell.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalralor.sleepwell.model.TokenEntity;
import com.dalralor.sleepwell.model.UserInfo;

public class PreferenceCache {

	private final Context appContext;
	private final SharedPreferences prefs;

	private static PreferenceCache instance = null;

	/**
	 * Checks outside the lock first, then initInstance checks again inside it so concurrent first
	 * calls build only one instance.
	 */
	public static PreferenceCache getInstance(Context context) {
		if (instance == null)
			initInstance(context);
		return instance;
	}

	private static synchronized void initInstance(Context context) {
		if (instance == null)
			instance = new PreferenceCache(context);
	}

	private PreferenceCache(Context context) {
		// Keeps the application context rather than the caller's, so the singleton does not hold
		// on to the passed context.
		this.appContext = context.getApplicationContext();
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this.appContext);
	}
	
	/**
	 * 通用方法，保存key-value
	 * 
	 * @param key
	 * @param t
	 */
	public <T> void putValue(String key, T t) {
		// Only String, Boolean, Integer, Float and Long are written; any other type or a null
		// value matches no branch and commit runs with nothing changed.
		SharedPreferences.Editor editor = prefs.edit();
		if(t instanceof String){
			editor.putString(key, (String) t);
		} else if(t instanceof Boolean){
			editor.putBoolean(key, (Boolean) t);
		} else if(t instanceof Integer){
			editor.putInt(key, (Integer) t);
		} else if(t instanceof Float){
			editor.putFloat(key, (Float) t);
		} else if(t instanceof Long){
			editor.putLong(key, (Long) t);
		}
		editor.commit();
	}
	
	public void putSecureString(String key, String val) {
		try {
			SharedPreferences.Editor editor = prefs.edit();
			// Values that StringUtils.isNotEmpty rejects are stored as given, without encryption.
			if(StringUtils.isNotEmpty(val)){
				val = CipherUtil.encrypt(val);
			}
			editor.putString(key,val);
			// If encryption throws, commit is never reached and the old value stays.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getSecureString(String key) {
		String val = prefs.getString(key, "");
		try {
			if(StringUtils.isNotEmpty(val)){
				val = CipherUtil.decrypt(val);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A stored value that fails to decrypt is reported as empty rather than thrown.
			val = "";
		} 
		return val;
	}

	/**
	 * 保存
	 * @param key
	 * @param value
     */
	public void putBoolean(String key, boolean value){
		SharedPreferences.Editor editor = prefs.edit();
		// Stored under the plain key, so getBoolean reads it back.
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 获取
	 * @param key
     */
	public boolean getSecureBoolean(String key) {
		// Finds the entry only if CipherUtil.encrypt gives the same output for the same key as it
		// did when the entry was written.
		if(StringUtils.isNotEmpty(key)){
			key = CipherUtil.encrypt(key);
		}
		return prefs.getBoolean(key,false);
	}

	//region 用户个人信息
	public void saveUserInfo(UserInfo item){
		if(null == item) return;
		try{
			putSecureString("cache_userId", item.getId());
			putSecureString("cache_username", item.getUserName());
			putSecureString("cache_photo", item.getUserPhoto());
			putSecureString("cache_nickname", item.getNickname());
			putSecureString("cache_inssex", item.getSex());
			putSecureString("cache_height", item.getHeight());
			putSecureString("cache_weight", item.getWeight());
			putSecureString("cache_jw", item.getJw());
			putSecureString("cache_userrole", item.getUserRole());
			putSecureString("cache_userstatus", item.getUserStatus());
			putSecureString("cache_days", item.getDays());
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	public void clearUserInfo(){
		// Plain empty strings here make getSecureString skip decryption and return "" for each
		// profile field.
		putValue("cache_userId","");
		putValue("cache_username","");
		putValue("cache_photo","");
		putValue("cache_nickname","");
		putValue("cache_inssex","");
		putValue("cache_height","");
		putValue("cache_weight","");
		putValue("cache_userrole","");
		putValue("cache_userstatus","");
		putValue("cache_days","");
		putValue("cache_jw","");
	}
	//endregion

	//region 保存token
	public void saveToken(TokenEntity tokenEntity){
		if(null == tokenEntity) return;
		try{
			putSecureString("access_token",tokenEntity.getAccess_token());
			putSecureString("refresh_token",tokenEntity.getRefresh_token());
			// expires_in is written only if its runtime type is one of those putValue handles.
			putValue("expires_in",tokenEntity.getExpires_in());
			// Write time in milliseconds, read back by getTokenTime as a long.
			putValue("currentTimeMillis",System.currentTimeMillis());
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	//endregion

	//region 获取用户信息
	public void setLogin(boolean islogin) {
		putValue("islogin",islogin);
	}
	public boolean isLogin(){
		try{
			// SharedPreferences throws ClassCastException when the key holds a non-boolean; the
			// catch turns that into false.
			return getBoolean("islogin");
		}catch (Exception e){
			e.printStackTrace();
		}

		return false;
	}

	//账号
	public String getUsername(){
		try{
			return getSecureString("cache_username");
		}catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}
	//昵称
	public String getNickname(){
		try{
			return getSecureString("cache_nickname");
		}catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}
	//性别
	public String getSex(){
		try{
			return getSecureString("cache_inssex");
		}catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}
	//身高
	public String getHeight(){
		try{
			return getSecureString("cache_height");
		}catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}
	//体重
	public String getWeight(){
		try{
			return getSecureString("cache_weight");
		}catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}

	public String getJw(){
		try{
			return getSecureString("cache_jw");
		}catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}

	public String getDays(){
		try{
			return getSecureString("cache_days");
		}catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}

	public String getPhoto(){
		try {
			return getSecureString("cache_photo");
		}catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}

	public String getUserId(){
		try {
			return getSecureString("cache_userId");
		}catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}

	public String getAccessToken(){
		try {
			return getSecureString("access_token");
		}catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}

	public long getTokenTime() {
		try{
			// Returns 0 if no token was saved; a ClassCastException from a non-long value is also
			// mapped to 0.
			return getLong("currentTimeMillis");
		}catch(Exception e){
			e.printStackTrace();
		}
		return 0;
	}
	//endregion

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public long getLong(String key) {
		return prefs.getLong(key, 0);
	}

	/**
	 * 读取 putValue 保存的（未加密的）字符串
	 */
	public String getString(String key) {
		return prefs.getString(key, "");
	}

	/**
	 * 角标清零
	 */
	public void resetBadge() {
		// Stored as an Integer, so reading it back needs an int getter.
		putValue("badge", 0);
	}
}
