/*
 * Keeps the set of browsed URLs in memory, backed by the DBA history table, and shared through
 * getInstance. readWebViewCache loads the map from the database. It must run before
 * addBrowseHistory, which writes both the database and the map and would fail on a null map.
 * removeWebViewCache changes only the map, while clearWebViewCache clears both the map and the
 * database.
 */
package com.cysatec.haxiu.webservice;

import android.content.Context;

import com.cysatec.haxiu.app.DBA;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class WebViewCache {

	private static WebViewCache mInstance = null;
	private Context context;
	private HashMap<String, Object> hm_webviewcache = null;
	private DBA dba;

	public WebViewCache(Context context) {
		dba = DBA.getInstance(context);
	}

	/**
	 * Only the first caller's context is used; later calls return the same instance and ignore
	 * their context.
	 */
	public static synchronized WebViewCache getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new WebViewCache(context);
		}
		return mInstance;
	}

	public void readWebViewCache() {
		// Reloads only when the map is null or empty. Entries removed with removeWebViewCache come
		// back on a reload, because their database rows remain.
		if (hm_webviewcache == null || hm_webviewcache.size() <= 0) {
			hm_webviewcache = dba.getBrowseHistroy();
		}
	}

	public boolean isBrowsed(String url) {
		boolean isBrowsed = false;
		if (hm_webviewcache != null) {
			// Values put by addBrowseHistory are timestamp strings, so a non-null value means the
			// URL was visited.
			String result = (String) hm_webviewcache.get(url);
			if (result != null) {
				isBrowsed = true;
			}
		}
		return isBrowsed;
	}
	
	

	public void destory() {
		dba.close();
	}

	public HashMap<String, Object> getWebViewCache() {
		return hm_webviewcache;
	}

	public void removeWebViewCache(String url) {

		if (hm_webviewcache != null && hm_webviewcache.size() > 0) {
			if (url != null) {
				hm_webviewcache.remove(url);
			}
		}
	}

	public void clearWebViewCache() {
		// The database table is cleared only while the in-memory map has entries.
		if (hm_webviewcache != null && hm_webviewcache.size() > 0) {
			hm_webviewcache.clear();
			dba.clearFavoritenHistoryInfo();
		}
	}

	public void addBrowseHistory(String url) {
		// Skips null, empty and already-browsed URLs, so each URL gets one history row through
		// this method.
		if (url != null && !"".equals(url) && !isBrowsed(url)) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String strDate = df.format(new Date());
			dba.insertHistory(url, strDate);
			hm_webviewcache.put(url, strDate);
		}
	}

}
