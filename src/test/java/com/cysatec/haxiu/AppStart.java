/*
 * Opens HomeFragmentActivity against the content server from AppWork, then for each of tabs 0 to 4
 * switches to the tab, lets the loading settle, draws the decor view into a bitmap and writes it
 * as a PNG. The class settings fix a 360x640 dp xhdpi screen and native graphics, so drawing
 * produces real pixels, and install the RealTabHost shadows.
 */
package com.cysatec.haxiu;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as Android does, on the content server's stand-in, and draws each of the five
 * tabs to target/screen-tab0.png .. screen-tab4.png. Not part of the test suite: run it by name,
 * mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = { RealTabHost.class, RealTabHost.Spec.class })
public class AppStart {

	/** Lets worker threads (requests, pictures) finish and their results reach the screen. */
	private static void settle(long ms) throws Exception {
		// Works in 50 ms steps, e.g. settle(3000) sleeps and idles 60 times, so results that
		// worker threads post to the main looper run as they arrive.
		for (long t = 0; t < ms; t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Then moves the looper clock on by 2 seconds so work posted with a delay runs as well.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/**
	 * Robolectric draws no frames by itself, so the window's frame time stands still: each draw here
	 * takes the clock's time. The first draw starts the view animations (the tab indicator's slide,
	 * the pictures' fade-in), the second, a second later, shows them finished.
	 */
	private static void draw(View decor, Bitmap bmp) {
		for (int i = 0; i < 2; i++) {
			// mAttachInfo and mDrawingTime are hidden framework fields, so they are reached by
			// reflection.
			Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo");
			ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
			decor.draw(new Canvas(bmp));
			// The one-second step between the two draws lets the 200 ms indicator slide and the
			// other short animations reach their end.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	@Test
	public void start() throws Exception {
		ContentServer server = AppWork.start();
		try {
			HomeFragmentActivity a = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
			FragmentTabHost host = (FragmentTabHost) a.findViewById(android.R.id.tabhost);
			View decor = a.getWindow().getDecorView();
			// The PNGs go into target, which may not exist yet.
			new File("target").mkdirs();
			for (int tab = 0; tab < 5; tab++) {
				host.setCurrentTab(tab);
				settle(3000);
				// Sized from the laid-out decor: 360x640 dp at xhdpi's 2x gives 720x1280 px.
				Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
				draw(decor, bmp);
				FileOutputStream out = new FileOutputStream("target/screen-tab" + tab + ".png");
				// PNG is lossless, so the quality argument of 100 has no effect.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			}
		} finally {
			// Stops the server even when a tab throws.
			AppWork.finish(server);
		}
	}
}
