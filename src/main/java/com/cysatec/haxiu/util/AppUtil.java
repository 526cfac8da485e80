/*
 * Static helpers for an Android app: network and mobile-APN checks, relative "time since update"
 * labels, bitmap decoding with downsampling and rounded corners, MD5 hex digests, app and device
 * info, HTTP file download, HTML img-src extraction and comparing two lists by a key. Almost every
 * method is a standalone static call. The only shared state is the screen size, which the private
 * constructor fills once when getInstance is first called with an Activity; until then the screen
 * getters return 0. Downloads run downloadFile, then saveFileToSd, then copyStream. The stream and
 * path overloads of readBitmapAutoSize both size their decode through setBitmapOption.
 */
package com.cysatec.haxiu.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.view.Display;

import com.cysatec.haxiu.util.TypeDefine.APNType;
import com.cysatec.haxiu.util.TypeDefine.ActiveNet;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppUtil {
	/**
	 * Holds the last context passed to getInstance; the constructor casts it to Activity, so the
	 * first getInstance call must pass an Activity.
	 */
	private static Context mcontext = null;	// 上下文对象
	/**
	 * Set only by the constructor, so both sizes stay 0 until getInstance has run once.
	 */
	private static int iScreenWidth = 0;
	private static int iScreenHeight = 0;
	public static String mDownloadPath = "/";

	public final static String IMAGEDIR = "haxiu/image";
	public final static String HTMLDIR = "haxiu/cache";
	private static AppUtil instance = null; // 单例对象

	public final static String ACTION_UPDATE_APK_DOWNLOAD = "APK_DOWNLOAD";
	public final static String ACTION_OFFLINE_DOWNLOAD_START = "OFFLINE_START";
	public final static String ACTION_OFFLINE_DOWNLOAD_STOP = "OFFLINE_STOP";

	/**
	 * Download state codes: failure is negative, success is zero and in-progress is positive.
	 */
	public final static int DOWNLOAD_FAIL = -1;
	public final static int DOWNLOAD_SUCCESS = 0;
	public final static int DOWNLOAD_WORKING = 1;

	// 服务器地址
	public final static String UploadWSDL = "http://plus.app.example/server.php?wsdl";
	public final static String QueryWSDL = "http://plus.app.example/server_hb.php";
	
	public final static String QueryVER = "http://plus.app.example/app_ver.xml";

	/**
	 * Reads the display size once; later getInstance calls reuse the singleton and never
	 * re-measure, even after rotation.
	 */
	private AppUtil() {
		Display dis = ((Activity) mcontext).getWindowManager()
				.getDefaultDisplay();
		iScreenWidth = dis.getWidth();
		iScreenHeight = dis.getHeight();
	}

	/**
	 * True only when an active network exists and reports itself available; no active network
	 * gives false.
	 */
	public static boolean isActive(Context cxt) {
		boolean res = false;
		ConnectivityManager connec = (ConnectivityManager) cxt
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = connec.getActiveNetworkInfo();
		if (net != null && net.isAvailable()) {
			res = true;
		}
		return res;
	}

	/**
	 * Takes the mobile network's extra info (the APN name), lowercases it and matches it by
	 * prefix, so "CMWAP:GPRS" maps to CMWAP. A null or empty name, "default" and any unknown
	 * prefix all give UNKNOW.
	 */
	private static TypeDefine.APNType getApnType(Context cxt) {
		TypeDefine.APNType type = APNType.UNKNOW;

		String currentName = "";

		ConnectivityManager connec = (ConnectivityManager) cxt
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		connec.getActiveNetworkInfo();
		NetworkInfo mobNetInfo = connec
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobNetInfo != null) {
			currentName = mobNetInfo.getExtraInfo();
		}

		if ("".equals(currentName) || null == currentName) {
			return type;
		}

		currentName = currentName.toLowerCase();
		if (currentName.startsWith("cmnet")) {
			type = APNType.CMNET;
		} else if (currentName.startsWith("cmwap")) {
			type = APNType.CMWAP;
		} else if (currentName.startsWith("3gnet")) {
			type = APNType.U3GNET;
		} else if (currentName.startsWith("3gwap")) {
			type = APNType.U3GWAP;
		} else if (currentName.startsWith("uninet")) {
			type = APNType.UNINET;
		} else if (currentName.startsWith("uniwap")) {
			type = APNType.UNIWAP;
		} else if (currentName.startsWith("default")) {
			type = APNType.UNKNOW;
		} else {
			type = APNType.UNKNOW;
		}
		return type;
	}

	/**
	 * Wi-Fi maps to WIFI and mobile to GPRS; any other network type, or no active network, stays
	 * UNKNOWNET.
	 */
	public static ActiveNet getActiveNet(Context cxt) {
		ActiveNet type = ActiveNet.UNKNOWNET;
		ConnectivityManager connec = (ConnectivityManager) cxt
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connec.getActiveNetworkInfo();
		if (activeInfo != null) {
			if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				type = ActiveNet.WIFI;
			} else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				type = ActiveNet.GPRS;
			}
		}

		return type;

	}

	/**
	 * A proxy is reported only on a mobile connection whose APN is one of the three wap types;
	 * Wi-Fi and net-type APNs give false.
	 */
	public static boolean isUseProxy(Context cxt) {
		boolean bUse = false;

		if (AppUtil.getActiveNet(cxt) == ActiveNet.GPRS) {
			APNType apnType = getApnType(cxt);
			switch (apnType) {
			case CMWAP:
			case U3GWAP:
			case UNIWAP:
				bUse = true;
				break;
			default:
				break;
			}
		}
		return bUse;
	}

	/**
	 * Replaces the stored context on every call, but the screen size is measured only on the
	 * first.
	 */
	public static AppUtil getInstance(Context cxt) {
		mcontext = cxt;
		if (instance == null) {
			instance = new AppUtil();
		}
		return instance;
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" and divides getDiff's seconds by 86400, truncating; 36 hours
	 * ago gives 1.
	 */
	public static long getDaysDiff(String beforeTime) {
		Date before = null;
		try {
			before = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
					.parse(beforeTime);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return getDiff(before) / 86400;
	}

	/**
	 * Same parse, in whole hours: 5400 seconds (90 minutes) gives 1.
	 */
	public static long getHoursDiff(String beforeTime) {
		Date before = null;
		try {
			before = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
					.parse(beforeTime);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return getDiff(before) / 3600;
	}

	/**
	 * Same parse, in whole minutes: 5400 seconds gives 90.
	 */
	public static long getminutesDiff(String beforeTime) {
		Date before = null;
		try {
			before = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
					.parse(beforeTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return getDiff(before) / 60;
	}

	/**
	 * Returns the absolute gap in seconds between now and the given date, so past and future dates
	 * both give a positive value; the Calendar comparison only picks the subtraction order.
	 */
	public static long getDiff(Date before) {
		Date now = new Date();
		long between = 0;
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c1.setTime(now);
		c2.setTime(before);
		int result = c1.compareTo(c2);
		if (result > 0) {
			between = (now.getTime() - before.getTime()) / 1000;
		} else {
			between = (before.getTime() - now.getTime()) / 1000;
		}
		return between;
	}

	/**
	 * The epoch string is the "first update" sentinel. Gaps over 30 days show the locale's date
	 * format; otherwise the label uses the largest unit that is at least 1 (days, then hours, then
	 * minutes), else the just-updated label.
	 */
	public static String getBeforeUpdateTime(String before) {
		String s;
		Date beforeDate = null;

		if (before.equals("1970-01-01 00:00:00")) {
			s = String.format("首次更新");
		} else {
			try {
				beforeDate = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
						.parse(before);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			long nDiff = getDiff(beforeDate);
			int nday = (int) (nDiff / 86400);
			if (nday > 30) {
				DateFormat df1 = DateFormat.getDateInstance();
				s = String.format("%s", df1.format(beforeDate));
			} else {
				// The do/while(false) acts as a breakable block: each break keeps the first unit
				// that applies. Example: 7500 seconds gives 0 days, then 2 hours, so "2小时之前".
				do {
					if ((nday > 0) && (nday <= 30)) {
						s = String.format("%d天之前", nday);
						break;
					}
					long nhour = nDiff / 3600;
					if (nhour > 0) {
						s = String.format("%d小时之前", nhour);
						break;
					}
					long nminute = nDiff / 60;
					if (nminute > 0) {
						s = String.format("%d分钟之前", nminute);
						break;
					}
					s = String.format("刚刚更新过了");
				} while (false);
			}
		}

		return s;
	}

	/**
	 * Same labels for a count of minutes, with no 30-day cutoff: 1500 minutes gives 1 day, 90
	 * gives 1 hour. Zero or negative gives the just-updated label.
	 */
	public static String getBeforeUpdateTime(long nMinute) {
		String s;
		do {
			long nday = nMinute / (24 * 60);
			if (nday > 0) {
				s = String.format("%d天之前", nday);
				break;
			}
			long nhour = nMinute / 60;
			if (nhour > 0) {
				s = String.format("%d小时之前", nhour);
				break;
			}
			if (nMinute > 0) {
				s = String.format("%d分钟之前", nMinute);
				break;
			}
			s = String.format("刚刚更新过了");
		} while (false);

		return s;
	}

	public static int getScreenWidth() {
		return iScreenWidth;
	}

	public static int getScreenHeight() {
		return iScreenHeight;
	}

	/**
	 * Paints an opaque rounded rectangle with a fixed 50-pixel corner radius onto a transparent
	 * ARGB_8888 canvas. SRC_IN then keeps source pixels only where that shape was drawn, so the
	 * corners stay transparent. The red color only supplies full alpha and never shows.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = Color.RED;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = 50;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Returns the 32-character lowercase hex MD5 of the bytes, or null if the digest cannot be
	 * created.
	 */
	public static String getMD5(byte[] source) {
		String s = null;
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(source);
			byte[] tmp = md.digest();
			char str[] = new char[32];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte byte0 = tmp[i];
				// The byte is sign-extended to int before the shift, so the mask is needed: 0xAB
				// (-85) becomes 0xFFFFFFAB, and >>> 4 then & 0xf gives 0xA, so 'a', while the low
				// nibble gives 'b'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			s = new String(str);

			return s;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	// 获取设备ID
	public static String getDeviceId(Context context) {
		// Reads Settings.Secure.ANDROID_ID through the context's content resolver.
		String deviceId = Settings.Secure.getString(
				context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return deviceId;
	}

	/**
	 * Returns the package's versionCode as a decimal string, such as "12".
	 */
	public static String getAppVer(Context context) {
		PackageInfo pi = null;

		try {
			pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return Integer.toString(pi.versionCode);
	}
	
	/**
	 * Returns the package's display version name instead of the numeric code.
	 */
	public static String getAppVerName(Context context) {
		PackageInfo pi = null;

		try {
			pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi.versionName;
	}

	/**
	 * Connects to the URL and scans every response header value for a filename parameter. If none
	 * is found, falls back to the text after the last "/" of the URL, so "a/b/app.apk" gives
	 * "app.apk".
	 */
	public static String getFileName(String strUrl) {

		String fileName = "";
		boolean bok = false;
		try {
			URL url = new URL(strUrl);
			URLConnection conn = url.openConnection();
			if (conn == null) {
				return null;
			} else {
				Map<String, List<String>> hf = conn.getHeaderFields();
				if (hf == null) {
					return null;
				} else {
					Set<String> key = hf.keySet();
					if (key == null) {
						return null;
					} else {
						for (String skey : key) {
							List<String> values = hf.get(skey);
							for (String value : values) {
								String result;
								try {
									// Header values arrive as ISO-8859-1 characters; re-encoding
									// them to their raw bytes and decoding those as GBK recovers
									// Chinese file names.
									result = new String(value
											.getBytes("ISO-8859-1"), "GBK");
									int location = result.indexOf("filename");
									if (location >= 0) {
										// Keeps everything after the first "=" following
										// "filename", so quotes around the value are kept:
										// filename="a.apk" gives "a.apk" with its quotes.
										result = result.substring(location
												+ "filename".length());
										fileName = result.substring(result
												.indexOf("=") + 1);
										bok = true;
									}
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							// The inner loop does not stop, so the last matching value in a header
							// wins; the outer loop stops after the first header that matched.
							if (bok) {
								break;
							}
						}
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (fileName == null || "".equals(fileName)) {
			fileName = strUrl.substring(strUrl.lastIndexOf("/") + 1);
		}
		return fileName;
	}

	/**
	 * Downloads with a fresh client: 50-second connect and read timeouts, and any non-200 status
	 * returns false. The result is whatever saveFileToSd reports. Any exception aborts the
	 * request, and the finally block shuts the client's connection manager.
	 */
	public static boolean downloadFile(String url, String fileName) {
		boolean bsucc = false;
		HttpClient httpClient = new DefaultHttpClient();
		// set the download URL, a url that points to a file on the internet
		// this is the file to be downloaded
		HttpGet getRequest = new HttpGet(url);

		try {
			// set the timeout
			httpClient.getParams().setParameter("http.connection.timeout",
					50000);
			httpClient.getParams().setParameter("http.socket.timeout", 50000);
			HttpResponse response = httpClient.execute(getRequest);

			// did the connection succeed?
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return bsucc;
			} else {
				// get the http entity for downloading the data
				HttpEntity entity = response.getEntity();

				if (entity != null) {
					InputStream is = null;

					try {
						is = entity.getContent();
						bsucc = saveFileToSd(fileName, is);
					} catch (Exception exx) {
						exx.printStackTrace();
					} finally {
						if (is != null) {
							// Closing the stream and consuming the entity release the connection
							// even when saving threw.
							is.close();
						}

						entity.consumeContent();
					}
				}
			}
		} catch (IOException e) {

			getRequest.abort();
		} catch (IllegalStateException exception) {

			getRequest.abort();
		} catch (Exception e) {

			getRequest.abort();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return bsucc;
	}

	/**
	 * save the content of the input stream on disk
	 * 
	 * @param saveName
	 *            target file name
	 * @param is
	 *            input stream to save
	 */
	private static boolean saveFileToSd(String saveName, InputStream is) {
		// Writes to saveName + ".tmp" and renames it only after the full copy, so the final name
		// never points at a partial file. A null stream returns false at once.
		boolean res = false;

		if (is == null) {
			return res;
		}

		File savedFile = new File(saveName + ".tmp");

		OutputStream output = null;
		try {
			// if the file exists remove it, otherwise create it
			if (savedFile.exists()) {
				// remove it
				savedFile.delete();
			} else {
				// create it
				savedFile.createNewFile();
			}

			// create a output stream to write the file
			output = new FileOutputStream(savedFile);

			// Reads 1 KB at a time until end of stream; any exception is rethrown as an
			// IOException.
			copyStream(is, output);

			// rename the file
			savedFile.renameTo(new File(saveName));

			// Set once the copy and the rename call have run; renameTo's own result is not
			// checked.
			res = true;
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					// close the output stream
					output.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		}

		return res;
	}

	/**
	 * Copies until read returns -1 and wraps any failure as an IOException, so callers handle one
	 * exception type.
	 */
	private static void copyStream(InputStream bi, OutputStream bo) throws IOException {
		try {
			byte[] buffer = new byte[1024];
			int count = 0;

			while ((count = bi.read(buffer, 0, 1024)) != -1) {
				bo.write(buffer, 0, count);
			}

		} catch (Exception bie) {
			// a failed copy leaves the temp file unrenamed and the save unreported
			throw new IOException(bie);
		}
	}

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3dip at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 5px at density 1.5 gives 3.33 + 0.5, which truncates to 3.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Collects the double-quoted src value of each img tag in document order; single-quoted or
	 * unquoted src values and uppercase tags do not match. An empty string gives an empty list.
	 */
	public static List<String> getImgSrc(String htmlCode) {
		List<String> imageSrcList = new ArrayList<String>();
		if (!htmlCode.equals("")) {
			String patternStr = "<img[^>]*src\\s*=\\s*\"([^\"]*)";
			Pattern pattern = Pattern.compile(patternStr);
			Matcher matcher = pattern.matcher(htmlCode);
			while (matcher.find()) {
				// Group 1 is the text inside the quotes: <img class="x" src="a.png"> yields
				// "a.png".
				String img = htmlCode.substring(matcher.start(1),
						matcher.end(1));
				imageSrcList.add(img);
			}

		}
		return imageSrcList;
	}

	/**
	 * Decodes in RGB_565 (2 bytes per pixel, no alpha) with purgeable, shareable pixels. Returns
	 * null for a null stream and leaves closing the stream to the caller.
	 */
	public static Bitmap readBitmap(InputStream is) {
		Bitmap bitmap = null;
		if (is != null) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inInputShareable = true;
			opt.inPurgeable = true;
			bitmap = BitmapFactory.decodeStream(is, null, opt);
		}
		return bitmap;
	}

	/**
	 * Opens the raw resource by id and decodes it with the RGB_565 options.
	 */
	public static Bitmap readBitmap(Context context, int id) {
		InputStream is = context.getResources().openRawResource(id);
		return readBitmap(is);
	}

	/**
	 * Returns null if the file is missing or cannot be opened, and closes the stream after
	 * decoding.
	 */
	public static Bitmap readBitmap(File image) {
		Bitmap bmp = null;
		if (image.exists()) {
			InputStream is = null;
			try {
				is = new FileInputStream(image);
				bmp = readBitmap(is);
			} catch (FileNotFoundException e) {

				e.printStackTrace();
			} finally { // Always clear and close
				try {
					if (is != null) {
						is.close();
					}

				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		}

		return bmp;
	}

	/**
	 * Closes both the buffered wrapper and the caller's stream, so the caller must not reuse it.
	 * Any decode failure returns null.
	 */
	public static Bitmap readBitmapAutoSize(InputStream fs, final int outWidth,
			final int outHeight) {
		Bitmap bitmap = null;
		BufferedInputStream bs = null;
		try {
			// the bounds pass reads the stream; the real decode starts again from the mark
			bs = new BufferedInputStream(fs);
			// The mark limit lets the buffer grow to hold the whole header pass, so reset can
			// rewind to the first byte.
			bs.mark(Integer.MAX_VALUE);
			BitmapFactory.Options options = setBitmapOption(bs, outWidth,
					outHeight);
			bs.reset();
			bitmap = BitmapFactory.decodeStream(bs, null, options);
		} catch (Exception err) {

			err.printStackTrace();
		} finally {
			try {
				if (bs != null) {
					bs.close();
				}
				fs.close();
			} catch (Exception ex) {

				ex.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Same two-pass decode as the stream overload, but it opens and closes its own streams for the
	 * path.
	 */
	public static Bitmap readBitmapAutoSize(String filePath, final int outWidth,
			final int outHeight) {
		Bitmap bitmap = null;
		FileInputStream fs = null;
		BufferedInputStream bs = null;
		try {

			fs = new FileInputStream(filePath);
			bs = new BufferedInputStream(fs);
			bs.mark(Integer.MAX_VALUE);
			BitmapFactory.Options options = setBitmapOption(bs, outWidth,
					outHeight);
			bs.reset();
			bitmap = BitmapFactory.decodeStream(bs, null, options);
		} catch (Exception err) {

			err.printStackTrace();
		} finally {
			try {
				bs.close();
				fs.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		return bitmap;
	}

	/**
	 * The first decode only fills outWidth and outHeight. The options returned decode in RGB_565,
	 * sampled down by the mean of the two sides' ratios to the target.
	 */
	private static BitmapFactory.Options setBitmapOption(InputStream is,
			final int width, final int height) {
		// decodeStream with inJustDecodeBounds fills only outWidth and outHeight and returns no
		// bitmap.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, opt);

		int outWidth = opt.outWidth;
		int outHeight = opt.outHeight;
		opt.inDither = false;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inSampleSize = 1;
		// The zero checks stop division by zero when bounds are unknown or a target side is 0.
		if (outWidth != 0 && outHeight != 0 && width != 0 && height != 0) {
			// Integer division: 2000x1500 into 400x300 gives (5+5)/2 = 5; an image smaller than
			// the target gives 0, which BitmapFactory treats as 1.
			int sampleSize = (outWidth / width + outHeight / height) / 2;
			opt.inSampleSize = sampleSize;
		}
		opt.inJustDecodeBounds = false;
		return opt;
	}

	/**
	 * Reads bounds through decodeResource, then decodes pixels from a separately opened raw
	 * stream.
	 */
	public static Bitmap readBitmapAutoSize(Resources r, int id,
			final int outWidth, final int outHeight) {
		Bitmap bitmap = null;
		InputStream is = null;

		is = r.openRawResource(id);

		try {

			final BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(r, id, newOpts);
			newOpts.inJustDecodeBounds = false;
			int w = newOpts.outWidth;
			int h = newOpts.outHeight;
			float hh = outHeight;
			float ww = outWidth;
			int be = 1;// be=1表示不缩放
			// Only the longer side is scaled against its target: 1200x800 into 400x400 gives be =
			// 3. A square image takes neither branch and is decoded at full size.
			if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
				be = (int) (newOpts.outWidth / ww);
			} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
				be = (int) (newOpts.outHeight / hh);
			}
			// Clamps the truncated ratio so a side just over its target never yields 0.
			if (be <= 0)
				be = 1;
			newOpts.inSampleSize = be;// 设置缩放比例
			// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			newOpts.inInputShareable = true;
			newOpts.inPurgeable = true;
			bitmap = BitmapFactory.decodeStream(is, null, newOpts);
		} catch (Exception err) {

			err.printStackTrace();
		} finally {
			try {

				if (is != null) {
					is.close();
				}
			} catch (Exception ex) {

				ex.printStackTrace();
			}
		}

		return bitmap;
	}

	/**
	 * Reads bounds straight from the file path, then decodes pixels from the opened stream.
	 */
	public static Bitmap readBitmapAutoSize(File file, final int outWidth,
			final int outHeight) {
		Bitmap bitmap = null;

		FileInputStream fs = null;
		try {

			fs = new FileInputStream(file);

			final BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), newOpts);
			newOpts.inJustDecodeBounds = false;
			int fileWidth = newOpts.outWidth;
			int fileHeight = newOpts.outHeight;
			int be = 1; // be=1表示不缩放
			// Rounded ratios, larger wins: 1000x3000 into 480x800 gives heightRate round(3.75) = 4
			// and widthRate round(2.08) = 2, so be = 4.
			if (fileHeight > outHeight || fileWidth > outWidth) {
				// 计算宽、高方向的缩放率，取较大者

				final int heightRate = Math
						.round((float) fileHeight / (float) outHeight);
				final int widthRate = Math
						.round((float) fileWidth / (float) outWidth);

				if (heightRate < widthRate) {
					be = widthRate;
				} else {
					be = heightRate;
				}
			}
			newOpts.inSampleSize = be; // 设置缩放比例

			// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;

			newOpts.inInputShareable = true;
			newOpts.inPurgeable = true; // 当系统内存不够时候图片自动被回收

			bitmap = BitmapFactory.decodeStream(fs, null, newOpts);

		} catch (Exception err) {

			err.printStackTrace();
		} finally {
			try {

				if (fs != null) {
					fs.close();
				}
			} catch (Exception ex) {

				ex.printStackTrace();
			}
		}

		return bitmap;
	}

	/**
	 * Returns true when some key value occurs exactly once across both lists, meaning it sits in
	 * only one list. Example: keys {a,b} against {a,b} give counts 2 and 2, so false; {a,b}
	 * against {a,c} leaves b and c at 1, so true.
	 */
	public static boolean isDiff(ArrayList<HashMap<String, Object>> list1,
			ArrayList<HashMap<String, Object>> list2, String key) {
		boolean bDiff = false;

		// Counts how often a key value has been seen; obj remembers the first row carrying it.
		class Tag {

			public int count;
			public Object obj = null;
		}

		HashMap<String, Object> map = new HashMap<String, Object>(
				list1.size() + list2.size());
		ArrayList<Object> listRes = new ArrayList<Object>();
		for (HashMap<String, Object> item : list1) {
			Tag tag = new Tag();
			tag.count = 1;
			tag.obj = item;
			// A duplicate key within list1 replaces the earlier tag, so it still counts as 1.
			map.put((String) item.get(key), tag);
		}

		Iterator<HashMap<String, Object>> it = list2.iterator();
		while (it.hasNext()) {
			HashMap<String, Object> item = it.next();
			Tag seen = ((Tag) map.get((String) item.get(key)));
			// Each list2 match raises the count, so a key repeated only within list2 reaches 2 and
			// is not flagged.
			if (seen != null) {
				seen.count++;
				map.put((String) item.get(key), seen);
			} else {
				Tag tag = new Tag();
				tag.count = 1;
				tag.obj = item;
				map.put((String) item.get(key), tag);
			}
		}

		for (String skey : map.keySet()) {
			Tag tag = (Tag) map.get(skey);
			if (tag.count == 1) {
				bDiff = true;
				break;
			}
		}
		return bDiff;

	}

	/**
	 * True only for the fully mounted state; read-only media and removed storage return false.
	 */
	public static boolean ExistSDCard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * 检测指定包名的应用是否在运行任务中
	 * 
	 * @param mContext
	 * @param PackageName
	 * @return
	 */
	public static boolean isServiceStarted(Context mContext, String PackageName) {
		// Checks up to 100 running tasks for the package as their top or base activity. A
		// SecurityException is printed and gives false.
		boolean isAppRunning = false;
		try {
			ActivityManager am = (ActivityManager) mContext
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
			for (ActivityManager.RunningTaskInfo info : list) {
				if (info.topActivity.getPackageName().equals(PackageName)
						|| info.baseActivity.getPackageName().equals(
								PackageName)) {
					isAppRunning = true;
					break;
				}
			}
		} catch (SecurityException e) {

			e.printStackTrace();
		}
		return isAppRunning;
	}

	/**
	 * Returns null if reading the package name throws.
	 */
	public static String getAppPackageName(Context context) {
		String packageName = null;
		try {
			packageName = context.getPackageName();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return packageName;
	}

}
