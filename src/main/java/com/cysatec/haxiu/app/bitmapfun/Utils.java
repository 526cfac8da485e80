/*
 * Thin wrappers over the platform: the free space on the volume of a path, and the per-app heap
 * limit reported by ActivityManager.
 */
package com.cysatec.haxiu.app.bitmapfun;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;

public class Utils {

	/**
	 * Bytes that can be written on the volume holding path.
	 */
	public static long getUsableSpace(File path) {
		return path.getUsableSpace();
	}

	/**
	 * The app's memory class in MB, e.g. 64.
	 */
	public static int getMemoryClass(Context context) {
		return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	}
}
