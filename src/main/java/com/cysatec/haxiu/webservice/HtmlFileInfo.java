/*
 * Cache entry for one HTML page, keyed by its URL. The file lives under "html" in the external
 * cache directory when AppUtil reports an SD card, and in the internal cache directory otherwise.
 * The file name is the SHA-1 of the URL plus ".cache". getHtmlSource reads the file through
 * BaseFileCache.readFileData.
 */
package com.cysatec.haxiu.webservice;

import android.content.Context;

import com.cysatec.haxiu.app.bitmapfun.Sha1Util;
import com.cysatec.haxiu.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/*
 * HTML缓存文件
 */
public class HtmlFileInfo extends BaseFileCache {
	private String m_cache_path = "";
	private String m_file_url = "";
	public Context mcontext;

	public HtmlFileInfo(Context context, String Url) {
		super(context);
		m_file_url = Url;
		// If hashing throws, the error is only printed and m_cache_path stays "", which
		// getFullName then returns.
		try {
			if (AppUtil.ExistSDCard()) {
				m_cache_path = context.getExternalCacheDir() + "/html/" + Sha1Util.SHA1(Url) + ".cache";
			} else {
				m_cache_path = context.getCacheDir() + "/html/" + Sha1Util.SHA1(Url) + ".cache";
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public String getFileUrl() {
		return m_file_url;
	}

	public String getFullName() {
		return m_cache_path;
	}

	public String getHtmlSource() {
		return readFileData();
	}
}
