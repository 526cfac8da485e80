/*
 * Keeps the app's on/off settings as booleans in the single private SharedPreferences file
 * "haxiu.preferences". Each setter writes one key and commits it at once. Each getter reads that
 * same key with its own default, so the key strings of each setter and getter pair must match.
 */
package com.cysatec.haxiu.app;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreference {
	
	final int FONT_SIZE_SMALL = 0;
	final int FONT_SIZE_MEDIUM = 1;
	final int FONT_SZIE_LARGE = 2;
	
	
	/**
	 * Its key, "enable_favoriten_status", is read back by getEnableFavoriten.
	 */
	public static void setFavoriten(Context context, boolean bEnable){
		SharedPreferences spf = context.getSharedPreferences("haxiu.preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		edit.putBoolean("enable_favoriten_status", bEnable);
		// commit writes to disk on the calling thread before returning.
		edit.commit();
	}
	
	public static void setEnableBindSinaWeibo(Context context, boolean bEnable){
		SharedPreferences spf = context.getSharedPreferences("haxiu.preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		edit.putBoolean("enable_bind_sina_weibo", bEnable);
		edit.commit();
	}
	
	public static void setEnableBindQQWeibo(Context context, boolean bEnable){
		SharedPreferences spf = context.getSharedPreferences("haxiu.preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		edit.putBoolean("enable_bind_qq_weibo", bEnable);
		edit.commit();
	}
	
	
	public static void setEnableNoPictrue(Context context, boolean bEnable){
		SharedPreferences spf = context.getSharedPreferences("haxiu.preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		edit.putBoolean("enable_no_picture", bEnable);
		edit.commit();
	}
	
	public static void setEnablePushNotify(Context context, boolean bEnable){
		SharedPreferences spf = context.getSharedPreferences("haxiu.preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		edit.putBoolean("enable_push_notify", bEnable);
		edit.commit();
	}
	
	public static boolean getEnableNoPictrue(Context context){
		SharedPreferences spf = context.getSharedPreferences("haxiu.preferences", Context.MODE_PRIVATE);
		// Off unless it has been set.
		return spf.getBoolean("enable_no_picture", false);
	}
	
	public static boolean getEnablePushNotify(Context context){
		SharedPreferences spf = context.getSharedPreferences("haxiu.preferences", Context.MODE_PRIVATE);
		// Defaults to true, unlike the no-picture and favorite flags, so push stays on until it is
		// set false.
		return spf.getBoolean("enable_push_notify", true);
	}
	
	public static boolean getEnableBindSinaWeibo(Context context){
		SharedPreferences spf = context.getSharedPreferences("haxiu.preferences", Context.MODE_PRIVATE);
		// Both bind flags default to true when never written.
		return spf.getBoolean("enable_bind_sina_weibo", true);
	}
	
	public static boolean getEnableBindQQWeibo(Context context){
		SharedPreferences spf = context.getSharedPreferences("haxiu.preferences", Context.MODE_PRIVATE);
		return spf.getBoolean("enable_bind_qq_weibo", true);
	}
	
	public static boolean getEnableFavoriten(Context context){
		SharedPreferences spf = context.getSharedPreferences("haxiu.preferences", Context.MODE_PRIVATE);
		// Defaults to false when never written.
		return spf.getBoolean("enable_favoriten_status", false);
	}
}
