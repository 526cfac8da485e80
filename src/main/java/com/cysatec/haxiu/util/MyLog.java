/*
 * Sends debug, info and error messages to the Android log under one fixed tag, prefixing each
 * message with the caller object's string form and a space.
 */
package com.cysatec.haxiu.util;

import android.util.Log;

public final class MyLog {
	public static final String TAG = "GrapeGardenSDK";

	public static void d(Object class_, String str) {
		// A null caller becomes an empty string, so the logged message starts with a single space.
		if (class_ == null) {
			class_ = "";
		}
		Log.d(TAG, class_ + " " + str);
	}

	public static void i(Object class_, String str) {
		if (class_ == null) {
			class_ = "";
		}
		Log.i(TAG, class_ + " " + str);
	}

	public static void e(Object class_, String str, Throwable ta) {
		if (class_ == null) {
			class_ = "";
		}
		Log.e(TAG, class_ + " " + str, ta);
	}

}
