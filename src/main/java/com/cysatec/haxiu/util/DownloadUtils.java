/*
 * Two public entry points share fetch, which opens the connection, streams the body into the file
 * in 8 KB chunks and reports progress. Every call ends in exactly one of downloaded or
 * downloadfail. It blocks the calling thread until the transfer ends or times out.
 */
package com.cysatec.haxiu.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * Synchronous HTTP GET into a file, reported to a DownloadListener.
 */
public class DownloadUtils {
	// Same timeout as AppUtil.downloadFile.
	private static final int TIMEOUT = 50000;

	public interface DownloadListener {
		/** progress is 0..100 */
		public void downloading(int progress);

		public void downloaded();

		public void downloadfail();
	}

	/**
	 * Writes url into dest (overwritten). flag is not used; the only caller passes false.
	 */
	public static void download(String url, File dest, boolean flag, DownloadListener listener) {
		fetch(url, dest, false, listener);
	}

	/**
	 * Same as download, but asks for gzip and un-gzips a gzip reply.
	 */
	public static void downloadGZIP(String url, File dest, DownloadListener listener) {
		fetch(url, dest, true, listener);
	}

	/**
	 * Only HTTP 200 counts. Progress follows Content-Length; for a gzip reply or an unknown length
	 * only 0 and 100 are reported.
	 */
	private static void fetch(String url, File dest, boolean gzip, DownloadListener listener) {
		// Stays false unless the whole body was written, so a non-200 status or an IOException
		// ends in downloadfail.
		boolean ok = false;
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (gzip) {
				conn.setRequestProperty("Accept-Encoding", "gzip");
			}
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// -1 when the server sends no length.
				int total = conn.getContentLength();
				in = conn.getInputStream();
				if (gzip && "gzip".equalsIgnoreCase(conn.getContentEncoding())) {
					in = new GZIPInputStream(in);
					// Content-Length counts compressed bytes while the loop counts unzipped ones,
					// so -1 turns the percentage off.
					total = -1;
				}
				// false means truncate: an existing file is overwritten, not appended to.
				out = new FileOutputStream(dest, false);
				listener.downloading(0);
				byte[] buf = new byte[8192];
				long done = 0;
				int last = 0;
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					done += len;
					if (total > 0) {
						// done is a long, so done * 100 cannot overflow on large files; e.g. 4096
						// of 10000 bytes gives 40. Math.min holds it at 100 if more bytes arrive
						// than announced.
						int progress = (int) Math.min(100, done * 100 / total);
						// Only changes are reported, so a large file gives at most 100 calls, not
						// one per chunk.
						if (progress != last) {
							last = progress;
							listener.downloading(progress);
						}
					}
				}
				// Closed before the success report so the file is complete; the second close in
				// finally does nothing on a closed FileOutputStream.
				out.close();
				// Covers gzip and unknown lengths, which got only the 0 report.
				if (last != 100) {
					listener.downloading(100);
				}
				ok = true;
			}
		} catch (IOException e) {
			// Timeouts end here as well, because SocketTimeoutException is an IOException.
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Reported only after the streams are closed and the connection is released.
		if (ok) {
			listener.downloaded();
		} else {
			listener.downloadfail();
		}
	}
}
