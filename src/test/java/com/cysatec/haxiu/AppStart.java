package com.cysatec.haxiu;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import contentserver.ContentServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does, on the content server's stand-in, and draws each of the five
 * tabs to target/screen-tab0.png .. screen-tab4.png. Not a test of the suite: run it by name
 * (mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	/** Lets worker threads (requests, pictures) finish and their results reach the screen. */
	private static void settle(long ms) throws Exception {
		for (long t = 0; t < ms; t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
	}

	@Test
	public void start() throws Exception {
		ContentServer server = ContentServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		try {
			ActivityController<HomeFragmentActivity> c = Robolectric.buildActivity(HomeFragmentActivity.class).setup();
			HomeFragmentActivity a = c.get();
			FragmentTabHost host = (FragmentTabHost) a.findViewById(android.R.id.tabhost);
			for (int tab = 0; tab < 5; tab++) {
				host.setCurrentTab(tab);
				settle(3000);
				View decor = a.getWindow().getDecorView();
				Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
				decor.draw(new android.graphics.Canvas(bmp));
				FileOutputStream out = new FileOutputStream("target/screen-tab" + tab + ".png");
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			}
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop();
		}
	}
}
