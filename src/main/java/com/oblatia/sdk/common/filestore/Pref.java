/*
 * Static helpers over one private SharedPreferences file that store strings, ints, longs and
 * booleans, under plain keys or under keys read from string resources. Each put opens an editor,
 * writes one value and calls commit, which writes synchronously on the calling thread. The ResId
 * variants resolve the resource string and delegate to the key-based methods, so both forms reach
 * the same entries. The getX and getX2 pairs read identically.
 */
package com.oblatia.sdk.common.filestore;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置存储key，value,各种辅助数据
 */
public class Pref {

    /**
     * Every method reads and writes this one file, so renaming it leaves earlier stored values
     * unreachable.
     */
    static final String PREF_NAME = "seeyou_pref";

    public static void putString(String key, String value, Context context) {
		 SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		 editor.putString(key, value);
		 editor.commit();
    }
    
  //直接put
  	public static void putStringByResId(int resId, String value, Context context) {
  		String key = context.getResources().getString(resId);
  		putString(key, value, context);
  	}
    /**
     * Returns null when the key is absent, whereas getString2 returns an empty string.
     */
    public static String getStringByResId(int resId, Context context) {
    	SharedPreferences pre = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	return pre.getString(context.getString(resId), null);
    }
    
    public static String getString2(String key,Context context) {
    	// A null context yields an empty string instead of an exception; the other methods
    	// dereference context directly.
    	if(context==null)return "";
    	SharedPreferences pre = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	return pre.getString(key, "");
    }
    
  //直接put
  	public static void putIntByResId(int resId, int value,Context context) {
  		String key = context.getResources().getString(resId);
  		putInt(key, value,context);
  	}
  	public static void putInt(String key, int value,Context context) {
		 SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		 editor.putInt(key, value);
		 editor.commit();

	}
  //直接get
  	public static int getInt2(String key, Context context,int defValue) {
    	return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }

	/**
	 * A key stored with putInt cannot be read here, because SharedPreferences throws
	 * ClassCastException when the stored type differs.
	 */
	public static long getLong2(String key, Context context,long defValue) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong(key, defValue);
	}
	/**
	 * The argument order here is key, context, value, unlike putInt's key, value, context.
	 */
	public static void putLong(String key, Context context,long value ) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		editor.putLong(key,value);
		editor.commit();
	}

	/**
	 * 放入缓存
	 * @param context
	 * @param key
	 * @param value
     */
	public static void putBoolean(Context context, String key, boolean value){
		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key,value);
		editor.commit();
	}
	/**
	 * 放入缓存
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putBooleanByResId(Context context, int key, boolean value){
		String s = context.getString(key);
		putBoolean(context, s, value);
	}

	/**
	 * 从缓存中读取
	 * @param context
	 * @param key
	 * @param defaultValue
     * @return
     */
	public static boolean getBoolean2(Context context, String key, boolean defaultValue){
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(key,defaultValue);
	};

	/**
	 * 从缓存中读取
	 * @param context
	 * @param key
	 * @param defaultValue
     * @return
     */
	public static boolean getBooleanByResId(Context context, int key, boolean defaultValue){
		return getBoolean2(context,context.getString(key),defaultValue);
	};

	/**
	 * Same as getInt2; both names read the same entry.
	 */
	public static int getInt(String key, Context context, int defValue) {
		return getInt2(key, context, defValue);
	}

	public static long getLong(String key, Context context, long defValue) {
		return getLong2(key, context, defValue);
	}
}
