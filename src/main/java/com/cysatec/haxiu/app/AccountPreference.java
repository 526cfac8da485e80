/*
 * Stores each social platform's account info in its own private SharedPreferences file, named
 * after the platform enum, with every value saved as a string. Saving adds or overwrites keys and
 * deleting empties the file. The getters read back the uid, screen name and avatar URL, and return
 * null when a key is absent.
 */
package com.cysatec.haxiu.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.Set;

public class AccountPreference {
	
	final int FONT_SIZE_SMALL = 0;
	final int FONT_SIZE_MEDIUM = 1;
	final int FONT_SZIE_LARGE = 2;
	
	public static void SaveAcountInfo(Context context, SHARE_MEDIA plat, Map<String, Object> maps){
		SharedPreferences spf = context.getSharedPreferences(plat.name(), Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		Set<String> keys = maps.keySet();
		for(String kStr: keys){
			Object value = maps.get(kStr);
			edit.putString(kStr, value.toString());
		}
		// Keys missing from maps keep their earlier values, because the editor is not cleared
		// first. commit writes before returning.
		edit.commit();
	}
	
	public static void DeleteAcountInfo(Context context, SHARE_MEDIA plat){
		SharedPreferences spf = context.getSharedPreferences(plat.name(), Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		edit.clear();
		edit.commit();
	}
	
	/**
	 * 获取用户昵称的  ID。
	 * @param context
	 * @return
	 */
	public static String getUid(Context context, SHARE_MEDIA plat){
		SharedPreferences spf = context.getSharedPreferences(plat.name(), Context.MODE_PRIVATE);
		// Tencent's id is read from "openid", while every other platform uses "uid".
		if(plat == SHARE_MEDIA.TENCENT)
			return spf.getString("openid", null);
		return spf.getString("uid", null);
	}
	
	/**
	 * 获取用户昵称
	 * @param context
	 * @param plat
	 * @return
	 */
	public static String getScreenName(Context context, SHARE_MEDIA plat){
		SharedPreferences spf = context.getSharedPreferences(plat.name(), Context.MODE_PRIVATE);
		return spf.getString("screen_name", null);
	}
	
	/**
	 * 获取用户头像地址
	 * @param context
	 * @param plat
	 * @return
	 */
	public static String getProfile(Context context, SHARE_MEDIA plat){
		SharedPreferences spf = context.getSharedPreferences(plat.name(), Context.MODE_PRIVATE);
		return spf.getString("profile_image_url", null);
	}
}
