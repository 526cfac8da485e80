/*
 * Drives the full-screen picture viewer and the older picture screen under Robolectric. Each test
 * starts the content server through AppWork and stops it afterwards. Each screen is opened with an
 * intent whose "info" map describes set 6001, which has four pictures. A test waits until the
 * pager's adapter holds four pages, then moves between pages and checks the progress bars and the
 * title counter. It then taps the pager to toggle the detail panel, and checks share, save and
 * back.
 */
package com.cysatec.haxiu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import contentserver.ContentServer;

import com.cysatec.haxiu.app.bitmapfun.cache.DiskCache;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Picture viewer and older picture screen, on the stand-in's viewpoint sets. */
@RunWith(RobolectricTestRunner.class)
public class PictureScreensTest {
	/**
	 * Page n's picture URL is PIC + n + ".png", counting from one, so pager index 2 (the third
	 * page) maps to pic_6001_3.png.
	 */
	private static final String PIC = "http://server.example/img/pic_6001_";
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		server = AppWork.start();
	}

	@After
	public void tearDown() throws Exception {
		AppWork.finish(server);
	}

	/** Runs the main looper (each time once the app's threads are done) until the condition holds. */
	private static void waitFor(Callable<Boolean> cond) throws Exception {
		AppWork.waitFor(cond, 0);
	}

	/** The first set of the viewpoint list (class 4 listNewsData item). */
	private static Intent setIntent(Class<?> screen) {
		// The screens read the set from the "info" extra; a HashMap is Serializable, so it can go
		// into the intent as one extra.
		HashMap<String, Object> set = new HashMap<String, Object>();
		set.put("infoContentId", "6001");
		set.put("infoTitle", "精选图集·春夏流行色");
		set.put("infoDescription", "精选图集·春夏流行色，共4张图片。");
		set.put("infoIconUrl", "http://server.example/img/set_6001.png");
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("info", set);
	}

	/** A single tap on the pager (down, up, then the double-tap wait). */
	private static void tap(View v) {
		// Both events carry the same down time t, and the up event comes 50 ms later, so together
		// they form one short press at (10, 10) inside the pager.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// Advancing the clock 500 ms lets the screen confirm a single tap, and it keeps two tap()
		// calls in a row from being read as a double tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static String text(PictureShowFragmentActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void viewerPagesTogglesDetailSharesAndSavesCachedPicture() throws Exception {
		final PictureShowFragmentActivity a = Robolectric.buildActivity(PictureShowFragmentActivity.class,
				setIntent(PictureShowFragmentActivity.class)).setup().get();
		final ViewPager pager = (ViewPager) a.findViewById(R.id.picture_viewpager);
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
		ProgressBar bottom = (ProgressBar) a.findViewById(R.id.picturere_progressgar_bottom);
		// The first page gives 1 × 100 / 4 = 25.
		assertEquals(25, bottom.getProgress());
		assertEquals("精选图集·春夏流行色（1/4）", text(a, R.id.small_viewpager_title));

		// The page is set without smooth scrolling, and idle() then runs the posted page-change
		// work before the asserts read the views.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		// Index 2 is page 3, so 3 × 100 / 4 = 75 on both bars.
		assertEquals(75, bottom.getProgress());
		assertEquals(75, ((ProgressBar) a.findViewById(R.id.picturere_progressgar_center)).getProgress());
		assertEquals("精选图集·春夏流行色（3/4）", text(a, R.id.small_viewpager_title));
		assertEquals("第3张：精选图集·春夏流行色的细节。", text(a, R.id.picture1_textview_detail));

		View panel = a.findViewById(R.id.layout_dialog_showpic);
		assertEquals(View.GONE, panel.getVisibility());
		// The panel starts hidden; the first tap shows it and the second hides it again.
		tap(pager);
		assertEquals(View.VISIBLE, panel.getVisibility());
		tap(pager);
		assertEquals(View.GONE, panel.getVisibility());

		a.findViewById(R.id.picture_share).performClick();
		// Share sends the current page's picture, so index 2 gives the "_3.png" URL.
		assertEquals(PIC + "3.png", UMSocialService.getLastSharedMedia().getSource());

		// the page's picture lands in the image cache; save copies it to the device's storage
		final File cached = new File(DiskCache.getDiskCacheDir("bitmap"), DiskCache.getFilePath(PIC + "3.png"));
		// The picture loads on worker threads, so save is tried only after its cache file exists.
		waitFor(() -> cached.exists());
		a.findViewById(R.id.picture_protect).performClick();
		File saved = new File(Environment.getExternalStorageDirectory(), "HAXIU_DOWNIMAGE/image/pic_6001_3.png");
		assertEquals("保存成功" + saved.getPath(), ShadowToast.getTextOfLatestToast());
		// Equal lengths show that save copied the cached bytes rather than writing a file of its
		// own.
		assertEquals(cached.length(), saved.length());

		// With the cached file gone, save has nothing to copy, so it shows a toast and writes no
		// file.
		cached.delete();
		saved.delete();
		a.findViewById(R.id.picture_protect).performClick();
		assertEquals("图片没有加载完毕，不能下载", ShadowToast.getTextOfLatestToast());
		assertFalse(saved.exists());

		a.findViewById(R.id.picture_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void olderScreenShowsPicturesWithCaptionTogglesDetailAndClosesOnBack() throws Exception {
		final TabPictureShowActivity a = Robolectric.buildActivity(TabPictureShowActivity.class,
				setIntent(TabPictureShowActivity.class)).setup().get();
		final ViewPager pager = (ViewPager) a.findViewById(R.id.picture_viewpager);
		waitFor(() -> pager.getAdapter().getCount() == 4);
		assertEquals("精选图集·春夏流行色（1/4）", ((TextView) a.findViewById(R.id.small_viewpager_title)).getText().toString());
		pager.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		ProgressBar thin = (ProgressBar) a.findViewById(R.id.picturere_show);
		// Index 3 is the last page, so 4 × 100 / 4 = 100.
		assertEquals(100, thin.getProgress());
		// On this screen the detail text starts with two spaces.
		assertEquals("  第4张：精选图集·春夏流行色的细节。",
				((TextView) a.findViewById(R.id.picture1_textview_detail)).getText().toString());

		View detail = a.findViewById(R.id.relativelayout_hide_detail);
		// Here the detail starts out visible: the first tap hides it and leaves the thin bar
		// showing, and the second tap brings it back.
		tap(pager);
		assertEquals(View.GONE, detail.getVisibility());
		assertEquals(View.VISIBLE, thin.getVisibility());
		tap(pager);
		assertEquals(View.VISIBLE, detail.getVisibility());

		// Back is sent straight to onKeyDown, so the test checks the activity's own key handling.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}
}
