/*
 * Holds ImageCacheParams, the per-ImageWorker settings for decode size, loading placeholder and
 * memory cache.
 */
package com.cysatec.haxiu.app.bitmapfun.cache;

import android.content.res.Resources;

public class ImageCache {

	/**
	 * Settings of one ImageWorker, given to it by addParams.
	 */
	public static class ImageCacheParams {
		// 解码尺寸上限，默认为屏幕大小
		public int reqWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
		/**
		 * Both defaults are read from the system display metrics when the params object is
		 * created, so they reflect the screen at that moment.
		 */
		public int reqHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
		// 加载中显示的图片，0 表示不显示
		public int loadingResId = 0;
		// 内存缓存大小（字节）
		public int memCacheSize = 1024 * 1024 * 5;
		/**
		 * When false, getMemCache returns null and every load goes to the disk cache or the
		 * network.
		 */
		public boolean memoryCacheEnabled = true;
	}
}
