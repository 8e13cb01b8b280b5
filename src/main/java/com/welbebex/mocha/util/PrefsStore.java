/*
 * Static wrapper over one private SharedPreferences file, for strings and booleans. init must run
 * before any getter or setter, because until then prefs is null and every call throws
 * NullPointerException.
 */
package com.welbebex.mocha.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

	private static Context appContext;
	private static SharedPreferences prefs;

	public static void init(Context context, String name){
		appContext=context;
		prefs =appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
	}


	public static String getString(String key, String def) {
		return prefs.getString(key, def);
	}

	public static boolean getBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	/**
	 * commit writes to disk synchronously and returns only after the write finishes, blocking the
	 * calling thread.
	 */
	public static void putString(String key, String value){
		prefs.edit().putString(key,value).commit();
	}

	public static void putBoolean(String key, boolean value){
		prefs.edit().putBoolean(key,value).commit();
	}
}
