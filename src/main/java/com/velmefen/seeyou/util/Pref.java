/*
 * Static helpers that read and write typed values in one private SharedPreferences file. Every put
 * method opens an editor, sets one value and commits it at once. The ById variants resolve the key
 * from a string resource first and then delegate, so they share entries with the String-key
 * methods whenever the key text is the same. Missing keys return the caller's default, except for
 * the two string getters: getStringById returns null and getString2 returns "".
 */
package com.velmefen.seeyou.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class Pref {

	/**
	 * Every method in this class reads and writes this one file.
	 */
	final static String prefFileName = "seeyou_pref";

	public static void putString(String key, String value, Context context) {
		Editor ed = context.getSharedPreferences(prefFileName,
				Context.MODE_PRIVATE).edit();
		ed.putString(key, value);
		// commit writes synchronously and blocks until the value is stored; its boolean result is
		// ignored.
		ed.commit();
	}

	public static void putStringById(int resourceId, String value,
			Context caller) {
		String key = caller.getResources().getString(resourceId);
		putString(key, value, caller);
	}

	public static String getStringById(int resourceId, Context caller) {
		SharedPreferences sp = caller.getSharedPreferences(prefFileName,
				Context.MODE_PRIVATE);
		// A missing key yields null here, whereas getString2 yields "".
		return sp.getString(caller.getString(resourceId), null);
	}

	public static String getString2(String key, Context context) {
		SharedPreferences sp = context.getSharedPreferences(prefFileName,
				Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	public static void putIntById(int resourceId, int value, Context caller) {
		String key = caller.getResources().getString(resourceId);
		putInt(key, value, caller);
	}

	public static void putInt(String key, int value, Context context) {
		Editor ed = context.getSharedPreferences(prefFileName,
				Context.MODE_PRIVATE).edit();
		ed.putInt(key, value);
		ed.commit();
	}

	public static int getInt2(String key, Context context, int defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(prefFileName,
				Context.MODE_PRIVATE);
		// SharedPreferences throws ClassCastException if the key holds a value of another type.
		return sp.getInt(key, defaultValue);
	}

	public static long getLong2(String key, Context context, long defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(prefFileName,
				Context.MODE_PRIVATE);
		return sp.getLong(key, defaultValue);
	}

	public static void putLong(String key, Context context, long value) {
		Editor ed = context.getSharedPreferences(prefFileName,
				Context.MODE_PRIVATE).edit();
		ed.putLong(key, value);
		// Each put method commits its own editor, so writing several keys means one commit per
		// key.
		ed.commit();
	}

	public static void putBoolean(Context context, String key, boolean b) {

		Editor ed = context.getSharedPreferences(prefFileName,
				Context.MODE_PRIVATE).edit();
		ed.putBoolean(key, b);
		ed.commit();
	}

	public static void putBooleanById(Context context, int resourceId,
			boolean value) {
		String key = context.getString(resourceId);
		putBoolean(context, key, value);
	}

	public static boolean getBoolean2(Context context, String key,
			boolean defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(prefFileName,
				Context.MODE_PRIVATE);
		boolean value = sp.getBoolean(key, defaultValue);
		return value;
	}

	public static boolean getBooleanById(Context context, int resourceId,
			boolean defaultValue) {
		String key = context.getString(resourceId);
		// Resolves the resource string as the key, then reads with the caller's default.
		return getBoolean2(context, key, defaultValue);
	}

}
