/*
 * Process-wide SharedPreferences wrapper. The put calls batch into one lazily created Editor, and
 * commit writes that batch synchronously and drops the editor, so the next put starts a fresh one.
 * The getters read the stored preferences directly, so values that were put but not yet committed
 * are not visible to them.
 */
package cn.torlevia.marry.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences封装. 先在Application中init, put系列可链式调用, 最后commit写入.
 */
public class ABPrefsUtil {
	private static ABPrefsUtil instance;
	private final SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	private ABPrefsUtil(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	/**
	 * Calling init again replaces the instance; edits pending on the old instance are not carried
	 * over.
	 */
	public static synchronized void init(Context context, String prefsName, int mode) {
		instance = new ABPrefsUtil(context.getSharedPreferences(prefsName, mode));
	}

	/**
	 * Null until init has run.
	 */
	public static ABPrefsUtil getInstance() {
		return instance;
	}

	private synchronized SharedPreferences.Editor editor() {
		if (editor == null) {
			editor = prefs.edit();
		}
		return editor;
	}

	public ABPrefsUtil putString(String key, String value) {
		editor().putString(key, value);
		return this;
	}

	public ABPrefsUtil putInt(String key, int value) {
		editor().putInt(key, value);
		return this;
	}

	public ABPrefsUtil putLong(String key, long value) {
		editor().putLong(key, value);
		return this;
	}

	public ABPrefsUtil putBoolean(String key, boolean value) {
		editor().putBoolean(key, value);
		return this;
	}

	/**
	 * 写入之前put的所有值
	 */
	public synchronized boolean commit() {
		// Nothing pending counts as a successful write.
		if (editor == null)
			return true;
		boolean result = editor.commit();
		editor = null;
		return result;
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}
}
