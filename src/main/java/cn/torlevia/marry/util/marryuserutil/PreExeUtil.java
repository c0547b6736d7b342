/*
 * A thin static front for the ABPrefsUtil preference store: each save does a single put followed
 * by commit, and each get supplies a default. The user variants append the uid to the key, so one
 * key name holds a separate value per user. The list utilities store their serialized responses
 * this way.
 */
package cn.torlevia.marry.util.marryuserutil;

import cn.torlevia.marry.util.ABPrefsUtil;

public class PreExeUtil {

	/**
	 * Every method except savePreLong is synchronized on the class, so those calls run one at a
	 * time.
	 */
	public static synchronized void savePreString(String key,String values)
	{

    	ABPrefsUtil.getInstance().putString(key, values).commit();
	}
	
	public static synchronized String getPreString(String key,String defalut)
	{
    	return ABPrefsUtil.getInstance().getString(key, defalut);
	}
	
	/**
	 * When a key is absent, the getters without a default return an empty string, 0 for int and
	 * long, and false for boolean.
	 */
	public static synchronized String getPreString(String key)
	{

    	return ABPrefsUtil.getInstance().getString(key, "");
	}
	

	public static synchronized void savePreInt(String key,int values)
	{
		ABPrefsUtil.getInstance().putInt(key, values).commit();
	}
	
	public static synchronized int getPreInt(String key,int defaultData)
	{
		return ABPrefsUtil.getInstance().getInt(key,defaultData);
	}
	public static synchronized int getPreInt(String key)
	{
		return ABPrefsUtil.getInstance().getInt(key,0);
	}
	
	public static synchronized void savePreBoolean(String key, boolean value) {
		ABPrefsUtil.getInstance().putBoolean(key,value).commit();
	}
	
	public static synchronized boolean getPreBoolean(String key, boolean defaultData) {
		return ABPrefsUtil.getInstance().getBoolean(key,defaultData);
	}
	public static synchronized boolean getPreBoolean(String key) {
		return ABPrefsUtil.getInstance().getBoolean(key,false);
	}

	/**
	 * Key and uid are joined as text, so key "K" with uid 42 is stored as "K42". Read it back with
	 * the matching user getter and the same pair.
	 */
	public static synchronized void saveUserPreInt(String key, int uid, int values)
	{
		savePreInt(key + uid, values);
	}
	public static synchronized int getUserPreInt(String key, int uid)
	{
		return getPreInt(key + uid);
	}

	public static synchronized long getUserPreLong(String key, int uid)
	{
		return getPreLong(key+uid);
	}
	public static synchronized void saveUserPreLong(String key, int uid,long values)
	{
		savePreLong(key+uid,values);
	}


	public static void savePreLong(String key, long value) {
		ABPrefsUtil.getInstance().putLong(key,value).commit();
	}
	public static synchronized long getPreLong(String key, long defaultData){
		return ABPrefsUtil.getInstance().getLong(key, defaultData);
	}
	public static synchronized long getPreLong(String key){
		return ABPrefsUtil.getInstance().getLong(key, 0);
	}

	/**
	 * Reads back with an empty-string default, like getPreString(key).
	 */
	public static synchronized String getUserPreString(String key, int uid)
	{
		return getPreString(key + uid, "");
	}
	

	public static synchronized void saveUserPreString(String key,int uid, String value) {
		savePreString(key + uid, value);
	}

	public static synchronized void saveUserPreBoolean(String key,int uid, boolean value) {
		savePreBoolean(key + uid, value);
	}

	public static synchronized boolean getUserPreBoolean(String key,int uid) {
		return getPreBoolean(key + uid, false);
	}
}
