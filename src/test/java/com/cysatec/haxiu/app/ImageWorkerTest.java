/*
 * Checks that the image loader fetches from the content server and writes each fetched picture
 * into the "bitmap" disk cache. One test loads through the big-picture view. The other holds a
 * load while its tag is marked off screen, then releases it.
 */
package com.cysatec.haxiu.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.cysatec.haxiu.AppWork;
import com.cysatec.haxiu.R;
import com.cysatec.haxiu.app.bitmapfun.Sha1Util;
import com.cysatec.haxiu.app.bitmapfun.cache.DiskCache;
import com.cysatec.haxiu.app.bitmapfun.cache.ImageCache;
import com.cysatec.haxiu.app.bitmapfun.cache.ImageWorker;
import com.cysatec.haxiu.component.XProgressBigPicture;

import contentserver.ContentServer;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The image loader against the content server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImageWorkerTest {
	private static final String URL = "http://server.example/img/cover_1001.png";
	private ContentServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = AppWork.start();
		// A plain activity that has been set up serves as the context for the views and the
		// worker.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		AppWork.finish(server);
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		AppWork.waitFor(done, 0);
	}

	private File diskFile() throws Exception {
		// The disk cache names each file by the SHA-1 of its URL, so this path shows whether the
		// URL was fetched.
		return new File(DiskCache.getDiskCacheDir("bitmap"), Sha1Util.SHA1(URL));
	}

	@Test
	public void bigPictureShowsTheServedImageAndKeepsItOnDisk() throws Exception {
		XProgressBigPicture view = new XProgressBigPicture(activity);
		view.downloadImage(URL, ImageWorker.newInstance(activity));
		final ImageView image = (ImageView) view.findViewById(R.id.ximage_content);
		// The image view becomes visible only once the picture has loaded, so this waits out the
		// worker threads.
		waitFor(() -> image.getVisibility() == View.VISIBLE);
		assertTrue(image.getDrawable() instanceof BitmapDrawable);
		assertTrue(diskFile().exists());
	}

	@Test
	public void offScreenTagLoadsOnlyAfterSetOnScreenTrue() throws Exception {
		ImageWorker worker = ImageWorker.newInstance(activity);
		// Params are registered under tag "T" first so that tag can be switched off screen.
		worker.addParams("T", new ImageCache.ImageCacheParams());
		worker.setOnScreen("T", false);
		final ImageView image = new ImageView(activity);
		worker.loadBitmap(URL, image, null);
		// After the pending work has run, an empty view and no disk file show that the load was
		// held, not merely slow.
		AppWork.settle();
		assertNull(image.getDrawable());
		assertFalse(diskFile().exists());

		// Marking the tag on screen releases the held request without another loadBitmap call.
		worker.setOnScreen("T", true);
		waitFor(() -> image.getDrawable() != null);
		assertTrue(diskFile().exists());
	}
}
