/*
 * Callback contract through which ImageWorker reports one picture load: start, progress, and then
 * either finish with the cache file or error.
 */
package com.cysatec.haxiu.app.bitmapfun.cache;

import java.io.File;

/**
 * Progress of one ImageWorker load. Calls may come from any thread.
 */
public interface OnDownloadListener {

	void onStart();

	/**
	 * progress runs 0..100; 100 comes once the picture is on its view.
	 */
	void onProgress(int progress);

	/**
	 * file is the disk cache file of the picture.
	 */
	void onFinish(File file);

	void onError();
}
