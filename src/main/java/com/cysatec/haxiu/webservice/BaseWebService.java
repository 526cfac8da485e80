/*
 * Base class for this package's server calls: each subclass supplies the request packet, the
 * response packet and a cache file name, and implements onRespSoap. reqSoap sends the request on a
 * new thread and passes the returned code and text to onRespSoap. The write, read and time methods
 * all work on one file in the app cache directory, named by getFileName. isDiff compares two lists
 * of row maps by one key field.
 */
package com.cysatec.haxiu.webservice;

import android.content.Context;
import android.widget.Toast;

import com.cysatec.haxiu.app.SoapConnector;
import com.cysatec.haxiu.packet.BaseRequest;
import com.cysatec.haxiu.packet.BaseResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.util.EncodingUtils;

public abstract class BaseWebService {
	/**
	 * Set by reqSoap on the caller's thread before the worker starts, and cleared by the worker
	 * thread when it ends.
	 */
	private boolean isLoading = false;
	/**
	 * Rebuilt from getFileName on every file access, so a subclass whose file name changes (as
	 * after setChannel) gets the new path.
	 */
	private String m_cache_path = "";
	private Context mcontext;

	// 回调接口
	public interface ICacheUpdateListener {
		public void notifyCacheDataHasArrived(int count);

		public void notifyServerDataHasArrived(int count);

		public void notifyDataHasExpired(long overtime);
	}

	public BaseWebService(Context context) {
		mcontext = context;
	}

	public abstract void submit();

	protected abstract String getFileName();

	/**
	 * Replaces the whole file with the content, encoded in the platform default charset (UTF-8 on
	 * Android), which matches the UTF-8 decoding in readFileData. Errors are only printed, so the
	 * caller gets no sign that the write failed.
	 */
	protected void writeFileData(String content) {
		m_cache_path = mcontext.getCacheDir().getAbsolutePath() + "/" + getFileName();

		FileOutputStream outStream = null;
		try {
			File newfile = new File(m_cache_path);
			if (!newfile.exists()) {
				newfile.createNewFile();
			}
			outStream = new FileOutputStream(newfile);
			byte[] buffer = content.getBytes();
			outStream.write(buffer);
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A missing cache file gives the epoch string, so callers read "no cache" as the oldest
	 * possible data. The time is formatted in the device's default time zone.
	 */
	public String getLastUpdateTime() {
		String last = "1970-01-01 00:00:00";
		m_cache_path = mcontext.getCacheDir().getAbsolutePath() + "/" + getFileName();

		File file = new File(m_cache_path);
		if (file.exists()) {
			Date d = new Date(file.lastModified());
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			last = df.format(d);
		}

		return last;
	}

	/**
	 * Sizes the buffer from available() and fills it with one read call. Returns "" when the file
	 * does not exist or reading fails.
	 */
	protected String readFileData() {
		String ret = "";
		m_cache_path = mcontext.getCacheDir().getAbsolutePath() + "/" + getFileName();

		FileInputStream inStream = null;
		try {
			File newfile = new File(m_cache_path);
			if (!newfile.exists()) {
				return ret;
			}

			inStream = new FileInputStream(newfile);
			int length = inStream.available();
			byte[] buffer = new byte[length];
			inStream.read(buffer);

			inStream.close();

			ret = EncodingUtils.getString(buffer, "UTF-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	/**
	 * onRespSoap runs on the worker thread, not the caller's, so any UI work there has to be
	 * posted (UploadCache does this with a Handler). Returns true once the worker has started.
	 */
	protected boolean reqSoap() {
		// Only one request per instance runs at a time; a second call while one is in flight only
		// shows a toast, and returns false.
		if (isLoading) {
			Toast.makeText(mcontext, "正在获取数据，请稍候...", Toast.LENGTH_SHORT).show();
			return false;
		}

		isLoading = true;
		new Thread(new Runnable() {
			public void run() {
				try {
					BaseRequest req = getRequest();
					String reqJson = req.toRequestStr();
					// The two 10000 values are passed through as the connector's limits, and the
					// request text goes out as default-charset bytes.
					HashMap<String, String> retMap = SoapConnector.staticConnectionUD(mcontext, "http://server.example/server_hb.php",
							reqJson.getBytes(), 10000,
							10000);
					// A missing or non-numeric resultCode throws here; the catch below only prints
					// it, so onRespSoap is not called for that request.
					int resultCode = Integer.valueOf(retMap.get("resultCode"));
					onRespSoap(resultCode, retMap.get("resultStr"));
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally {
					// The busy flag is cleared once onRespSoap has returned, or the request failed.
					isLoading = false;
				}
			}
		}).start();
		return true;
	}

	protected abstract void onRespSoap(int resultCode, String resultStr);

	protected abstract BaseResponse getResp();

	protected abstract BaseRequest getRequest();

	/*
	 * 该方法实现两个集合比较后返回是否有差异
	 */
	public boolean isDiff(ArrayList<HashMap<String, Object>> oldlist, ArrayList<HashMap<String, Object>> newlist, String key) {
		// Maps each key to a Tag holding a count: a key gets 1 from the old list and is raised on
		// each match in the new list. Example: old keys {a,b} and new keys {a,c} give a=2, b=1,
		// c=1, so the result is true. Old {a,b} and new {b,a} give 2 for both, so it is false. A
		// key repeated in the old list resets its Tag to 1.
		HashMap<String, Object> map = new HashMap<String, Object>(oldlist.size() + newlist.size());
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> m : oldlist) {
			Tag tag = new Tag();
			tag.count = 1;
			tag.obj = m;
			map.put((String) m.get(key), tag);
		}

		for (HashMap<String, Object> m : newlist) {
			// A match raises the count on the Tag already stored; putting it again only stores the
			// same object.
			Tag seen = (Tag) map.get((String) m.get(key));
			if (seen != null) {
				seen.count++;
				map.put((String) m.get(key), seen);
			} else {
				Tag tag = new Tag();
				tag.count = 1;
				tag.obj = m;
				map.put((String) m.get(key), tag);
			}
		}

		Set<String> s = map.keySet();

		for (Iterator<String> it = s.iterator(); it.hasNext();) {
			Tag tag = (Tag) map.get(it.next());
			// A count of 1 means the key came from just one list. The first such key ends the
			// scan.
			if (tag.count == 1) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Counts how many times a key was seen across both lists.
	 */
	class Tag {
		/**
		 * 1 after the first sighting of a key; 2 or more once the key was also seen in the new
		 * list.
		 */
		public int count;
		public Object obj = null;
	}

}
