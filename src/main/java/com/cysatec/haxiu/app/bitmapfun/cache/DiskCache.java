/*
 * Locates and manages the on-disk picture cache. setContext stores the context that
 * getDiskCacheDir uses to choose external or internal cache storage. getFilePath maps a URL to a
 * file name, and the size and clear helpers walk the flat bitmap directory. All state is one
 * static context, so every caller shares the same root.
 */
package com.cysatec.haxiu.app.bitmapfun.cache;

import android.content.Context;

import com.cysatec.haxiu.app.bitmapfun.Sha1Util;
import com.cysatec.haxiu.util.AppUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * Image disk cache under "<external cache dir if an SD card exists, else cache dir>/bitmap", the
 * same place ImageFileInfo writes to. The root comes from the Context of the latest
 * ImageWorker.newInstance; before the first one getDiskCacheDir returns null.
 */
public class DiskCache {

	private static Context sContext;

	static void setContext(Context context) {
		// The application context is stored rather than the caller's, so this static field does
		// not keep an activity alive.
		sContext = context.getApplicationContext();
	}

	/**
	 * "<cache root>/name", not created here; null before any ImageWorker exists.
	 */
	public static File getDiskCacheDir(String name) {
		if (sContext == null)
			return null;
		// The SD card check runs on every call, so the root switches between external and internal
		// storage as the card comes and goes.
		if (AppUtil.ExistSDCard()) {
			return new File(sContext.getExternalCacheDir(), name);
		} else {
			return new File(sContext.getCacheDir(), name);
		}
	}

	/**
	 * Cache file name of url: its SHA-1 in hex, with no suffix.
	 */
	public static String getFilePath(String url) {
		try {
			// The same URL always yields the same name, so a picture downloaded once is found
			// again by ImageWorker.getDiskFile.
			return Sha1Util.SHA1(url);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Bytes held in the "bitmap" directory.
	 */
	public static long getDiskCacheSize() {
		long size = 0;
		File[] files = getDiskCacheDir("bitmap").listFiles();
		// listFiles returns null when the directory does not exist yet or cannot be read, and that
		// counts as size 0. Only the top-level entries are summed.
		if (files != null) {
			for (File f : files)
				size += f.length();
		}
		return size;
	}

	/**
	 * Deletes the files in the "bitmap" directory.
	 */
	public static void clearDiskCache() {
		File[] files = getDiskCacheDir("bitmap").listFiles();
		if (files != null) {
			// Delete results are ignored, so a file that cannot be deleted simply stays.
			for (File f : files)
				f.delete();
		}
	}
}
