/*
 * Loads remote pictures into ImageViews in three tiers. loadBitmap runs on the main thread: it
 * skips a repeat of the same URL, cancels a different earlier load for that view, and serves a
 * memory-cache hit at once. Otherwise it queues a LoadTask on the shared three-thread pool, or
 * parks it in mPending while off screen. The task downloads the disk file if missing, decodes it
 * scaled down, fills the memory cache and posts the result to the main thread. There the result is
 * applied only if the task is still the view's current one.
 */
package com.cysatec.haxiu.app.bitmapfun.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by URL into ImageViews: memory cache, then disk cache, then HTTP. Each instance
 * has one set of params under one tag (from addParams, defaults without it); while that tag is off
 * screen its loads wait.
 */
public class ImageWorker {

	/**
	 * Static, so all ImageWorker instances share at most three concurrent downloads and decodes.
	 */
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);
	/**
	 * Finished bitmaps are handed back through this handler, because ImageView and sTasks are
	 * touched only on the main thread.
	 */
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
	// 每个ImageView当前的加载任务（只在主线程访问）
	private static final Map<ImageView, LoadTask> sTasks = new WeakHashMap<ImageView, LoadTask>();

	/**
	 * Defaults apply until addParams replaces them. getMemCache reads memoryCacheEnabled and
	 * memCacheSize only when it first creates the cache, so params given after the first load do
	 * not resize it.
	 */
	private ImageCache.ImageCacheParams mParams = new ImageCache.ImageCacheParams();
	private String mTag;
	/**
	 * Guarded by this lock together with mPending. It starts true, so a worker never told
	 * otherwise runs its loads at once.
	 */
	private boolean mOnScreen = true;
	private final ArrayList<LoadTask> mPending = new ArrayList<LoadTask>();
	/**
	 * Created lazily by getMemCache and stays null when the memory cache is disabled.
	 */
	private LruCache<String, Bitmap> mMemCache;

	public static ImageWorker newInstance(Context context) {
		// Each new worker points the shared disk cache at the application context of this context.
		DiskCache.setContext(context);
		return new ImageWorker();
	}

	/**
	 * Replaces the whole params object; setOnScreen acts only on calls that pass this same tag.
	 */
	public void addParams(String tag, ImageCache.ImageCacheParams params) {
		mTag = tag;
		mParams = params;
	}

	/**
	 * Off screen, loads of tag wait; back on screen they go on.
	 */
	public void setOnScreen(String tag, boolean isOnScreen) {
		// tag must not be null, and a tag that is not this worker's is ignored.
		if (!tag.equals(mTag))
			return;
		synchronized (this) {
			mOnScreen = isOnScreen;
			if (isOnScreen) {
				// Parked tasks are resubmitted in the order they were parked. Each one still
				// checks mCancelled when it runs, so views cancelled in the meantime simply drop
				// out.
				for (LoadTask task : mPending)
					sExecutor.execute(task);
				mPending.clear();
			}
		}
	}

	/**
	 * Drops the pending load of imageView.
	 */
	public static void cancelWork(ImageView imageView) {
		// Removing the entry makes a result still in flight fail the identity check in the posted
		// runnable, so it is never shown. The flag stops the task before or during its download.
		LoadTask task = sTasks.remove(imageView);
		if (task != null)
			task.mCancelled = true;
	}

	/**
	 * Shows the picture at url in imageView; a null or empty url loads nothing. Call on the main
	 * thread; listener may be null.
	 */
	public void loadBitmap(String url, ImageView imageView, OnDownloadListener listener) {
		if (url == null || url.length() == 0)
			return;
		// The same URL is already loading for this view, so the running task will fill it and
		// nothing more is done.
		LoadTask old = sTasks.get(imageView);
		if (old != null) {
			if (url.equals(old.mUrl))
				return;
			// For a different URL, the old task is flagged and removed so that its late result
			// cannot overwrite this one.
			cancelWork(imageView);
		}
		// getMemCache creates the cache on first use and returns null when it is disabled; after
		// that check the field is read directly.
		Bitmap bitmap = getMemCache() == null ? null : mMemCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			if (listener != null) {
				// A memory hit reports progress 100 and the disk cache file, ending the same way a
				// network load does.
				listener.onProgress(100);
				listener.onFinish(getDiskFile(url));
			}
			return;
		}
		// The placeholder shows while loading; 0 leaves whatever the view showed before.
		if (mParams.loadingResId != 0)
			imageView.setImageResource(mParams.loadingResId);
		LoadTask task = new LoadTask(url, imageView, listener);
		// Registered before queuing so that cancelWork and the result check see the task even if
		// it runs immediately.
		sTasks.put(imageView, task);
		// Uses the same lock as setOnScreen and LoadTask.run, so a visibility change cannot race
		// between the mOnScreen check and the queue or park.
		synchronized (this) {
			if (mOnScreen)
				sExecutor.execute(task);
			else
				mPending.add(task);
		}
	}

	private synchronized LruCache<String, Bitmap> getMemCache() {
		// Synchronized because both the main thread and pool threads call it. sizeOf counts bitmap
		// bytes, so the limit is in bytes; for example, a 1080x1920 ARGB_8888 bitmap is 8,294,400
		// bytes, more than the 5 MB default.
		if (mMemCache == null && mParams.memoryCacheEnabled) {
			mMemCache = new LruCache<String, Bitmap>(mParams.memCacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
		}
		return mMemCache;
	}

	private static File getDiskFile(String url) {
		// Every URL maps to one file in the bitmap directory, named by the SHA-1 hex of the URL.
		return new File(DiskCache.getDiskCacheDir("bitmap"), DiskCache.getFilePath(url));
	}

	/**
	 * Fetches url into file, reporting progress 0..99 when the length is known.
	 */
	private static void download(String url, File file, LoadTask task) throws IOException {
		// The temp file sits in the same directory as the target, so the rename stays on one
		// filesystem. A failure or cancel leaves only the temp file, which the outer finally
		// deletes, so a partial download never appears under the real name. After a successful
		// rename that delete finds nothing.
		File dir = file.getParentFile();
		dir.mkdirs();
		File tmp = File.createTempFile("load", null, dir);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Non-200 statuses throw, which LoadTask turns into a null bitmap and then onError.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			// getContentLength is -1 when the server sends no length, and progress is then not
			// reported.
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int total = 0, last = -1, n;
				while ((n = in.read(buf)) != -1) {
					// Checked once per chunk, so a cancel takes effect within one 8 KB read.
					if (task.mCancelled)
						throw new IOException("cancelled");
					out.write(buf, 0, n);
					total += n;
					if (length > 0 && task.mListener != null) {
						// Long arithmetic keeps total*100 from overflowing, and the cap at 99
						// leaves 100 for the delivered picture. For example, 4096 of 10000 bytes
						// gives 40; only changed values reach the listener.
						int p = Math.min(99, (int) (total * 100L / length));
						if (p != last)
							task.mListener.onProgress(p);
						last = p;
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// A failed rename throws, so no decode is attempted on a missing target file.
			if (!tmp.renameTo(file))
				throw new IOException("rename failed " + file);
		} finally {
			conn.disconnect();
			tmp.delete();
		}
	}

	/**
	 * Decodes file with the largest power-of-two inSampleSize that keeps it at least reqWidth by
	 * reqHeight.
	 */
	private static Bitmap decode(File file, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first pass fills only outWidth and outHeight and allocates no pixels.
		BitmapFactory.decodeFile(file.getPath(), options);
		int inSampleSize = 1;
		// For example, a 4000x3000 file with req 1000x700: dividing by 2 gives 2000x1500 and by 4
		// gives 1000x750, both large enough, but 8 gives 500, so inSampleSize is 4. A non-positive
		// request skips subsampling.
		if (reqWidth > 0 && reqHeight > 0) {
			while (options.outWidth / (inSampleSize * 2) >= reqWidth
					&& options.outHeight / (inSampleSize * 2) >= reqHeight)
				inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	/**
	 * An inner class, so run can reach this worker's params, pending list and lock.
	 */
	private class LoadTask implements Runnable {
		final String mUrl;
		final ImageView mImageView;
		final OnDownloadListener mListener;
		/**
		 * Volatile because the main thread sets it while a pool thread reads it during a download.
		 */
		volatile boolean mCancelled = false;

		LoadTask(String url, ImageView imageView, OnDownloadListener listener) {
			mUrl = url;
			mImageView = imageView;
			mListener = listener;
		}

		@Override
		public void run() {
			if (mCancelled)
				return;
			// A task already queued when the worker went off screen parks itself here instead of
			// running; setOnScreen(true) resubmits it.
			synchronized (ImageWorker.this) {
				// 不在屏幕上时放回等待队列
				if (!mOnScreen) {
					mPending.add(this);
					return;
				}
			}
			if (mListener != null)
				mListener.onStart();
			final File file = getDiskFile(mUrl);
			Bitmap bitmap = null;
			try {
				// A cached file skips the network, so progress 0 is reported only when a download
				// actually starts.
				if (!file.exists()) {
					if (mListener != null)
						mListener.onProgress(0);
					download(mUrl, file, this);
				}
				bitmap = decode(file, mParams.reqWidth, mParams.reqHeight);
				// A file that cannot be decoded is deleted, so the next load downloads it again
				// instead of failing the same way.
				if (bitmap == null)
					file.delete();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A cancelled task neither caches nor delivers, even when its bitmap decoded.
			if (mCancelled)
				return;
			if (bitmap != null && getMemCache() != null)
				mMemCache.put(mUrl, bitmap);
			final Bitmap result = bitmap;
			// UI work and access to sTasks must happen on the main thread.
			sMainHandler.post(new Runnable() {
				@Override
				public void run() {
					// Only the view's current task may apply its result. A newer loadBitmap for
					// another URL has replaced the entry, and cancelWork has removed it.
					if (sTasks.get(mImageView) != LoadTask.this)
						return;
					sTasks.remove(mImageView);
					if (result == null) {
						if (mListener != null)
							mListener.onError();
						return;
					}
					mImageView.setImageBitmap(result);
					if (mListener != null) {
						mListener.onProgress(100);
						mListener.onFinish(file);
					}
				}
			});
		}
	}
}
