// Stand-in for the Umeng social SDK's sign-in state, which no registry serves. Written from the
// app's calls only: the "authorized" mark per platform lives in the context's SharedPreferences.
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMInfoAgent {

	// Not named after a platform: the app keeps each account in a file named after its SHARE_MEDIA.
	private static final String PREFS = "umeng_socialize_oauth";

	public static boolean isOauthed(Context context, SHARE_MEDIA plat) {
		return prefs(context).getBoolean(plat.name(), false);
	}

	static void setOauthed(Context context, SHARE_MEDIA plat, boolean oauthed) {
		prefs(context).edit().putBoolean(plat.name(), oauthed).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
