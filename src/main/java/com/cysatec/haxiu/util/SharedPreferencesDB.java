/*
 * Reads and writes a few values in the private preferences file "haxiu.data": a flag for whether a
 * database copy has been done, a per-channel last-update string, a channel-resource last-update
 * string, and a device id. Each getter opens the file and returns a default when its key is
 * absent. Each setter writes one key and commits synchronously, so a getter called right after
 * sees the new value.
 */
package com.cysatec.haxiu.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesDB {
	

	public static boolean getDbHasCopyState(Context cxt){
		final String KEY = "hasCopydb";
		SharedPreferences spf = cxt.getSharedPreferences("haxiu.data", Context.MODE_PRIVATE);
		return spf.getBoolean(KEY, false);
	}
	
	public static void setDbHasCopyState(Context cxt,boolean value){
		final String KEY = "hasCopydb";
		SharedPreferences spf = cxt.getSharedPreferences("haxiu.data", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		edit.putBoolean(KEY, value);
		// commit writes to disk before returning; its boolean result is not checked.
		edit.commit();
	}
	
	public static String getLastListViewUpdateByChannle(Context cxt,String channleId){
		SharedPreferences spf = cxt.getSharedPreferences("haxiu.data", Context.MODE_PRIVATE);
		// The key is built from the channel id, so channel "5" reads "5_lastupdate"; an unseen
		// channel gets the fixed default string.
		return spf.getString(channleId+"_lastupdate", "19700101000000");
	}
	
	public static void setLastListViewUpdateByChannle(Context cxt,String channleId,String date){
		SharedPreferences spf = cxt.getSharedPreferences("haxiu.data", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		// Uses the same channel-based key as the getter, so each channel keeps its own value.
		edit.putString(channleId+"_lastupdate", date);
		edit.commit();
	}
	
	public static String getLastChannelResourceUpdateTime(Context cxt){
		SharedPreferences spf = cxt.getSharedPreferences("haxiu.data", Context.MODE_PRIVATE);
		return spf.getString("channleResource_lastupdate", "19700101000000");
	}
	
	public static String getDeviceId(Context cxt){
		SharedPreferences spf = cxt.getSharedPreferences("haxiu.data", Context.MODE_PRIVATE);
		// The default is the same string the timestamp getters use, so a caller cannot tell an
		// unset id from one stored with that value.
		return spf.getString("deviceid", "19700101000000");
	}
	
	public static void setLastChannelResourceUpdateTime(Context cxt,String date){
		SharedPreferences spf = cxt.getSharedPreferences("haxiu.data", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		edit.putString("channleResource_lastupdate", date);
		edit.commit();
	}
	
	public static void setDeviceId(Context cxt,String deviceid){
		SharedPreferences spf = cxt.getSharedPreferences("haxiu.data", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		edit.putString("deviceid", deviceid);
		edit.commit();
	}
}
