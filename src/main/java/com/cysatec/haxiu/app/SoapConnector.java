/*
 * Sends a form-encoded POST over HttpURLConnection and returns the outcome as a two-entry string
 * map instead of throwing. The map starts as the failure result and is overwritten step by step. A
 * non-200 status stores its code and returns early, a complete read stores the text and "0", and
 * an exception leaves the initial values. The call blocks until the reply is read or a timeout
 * fires, so it must not run on the main thread.
 */
package com.cysatec.haxiu.app;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Posts a request body to the content server and returns the reply text.
 */
public class SoapConnector {

	/**
	 * Synchronous POST of body to url. The map holds "resultCode" ("0" on success, else the HTTP
	 * code, or "-1" when the request throws) and "resultStr" (the UTF-8 reply text, "" on failure).
	 */
	public static HashMap<String, String> staticConnectionUD(Context context, String url, byte[] body, int connectTimeout,
			int readTimeout) {
		HashMap<String, String> retMap = new HashMap<String, String>();
		// These defaults are the exception result, so a throw anywhere below returns resultCode
		// "-1" with an empty resultStr.
		retMap.put("resultCode", "-1");
		retMap.put("resultStr", "");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Fixed-length streaming sends a Content-Length of body.length and does not buffer the
			// body.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			int code = conn.getResponseCode();
			// Any status other than 200 counts as failure, including other 2xx codes. The body is
			// not read then, so resultStr stays empty; for example, a 404 gives resultCode "404".
			if (code != HttpURLConnection.HTTP_OK) {
				retMap.put("resultCode", String.valueOf(code));
				return retMap;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// Reads in 4 KB chunks until the end of the stream and decodes only once the whole
			// reply is in memory. A multi-byte UTF-8 character split across two chunks therefore
			// still decodes correctly.
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			retMap.put("resultStr", new String(bos.toByteArray(), "UTF-8"));
			retMap.put("resultCode", "0");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				// The finally disconnects on every path, including the early return for a non-200
				// status.
				conn.disconnect();
			}
		}
		return retMap;
	}
}
