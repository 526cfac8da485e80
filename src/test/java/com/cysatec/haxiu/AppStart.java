package com.cysatec.haxiu;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import contentserver.ContentServer;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as Android does, on the content server's stand-in, and draws each of the five
 * tabs to target/screen-tab0.png .. screen-tab4.png. Not a test of the suite: run it by name
 * (mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = { RealTabHost.class, RealTabHost.Spec.class })
public class AppStart {

	/** Lets worker threads (requests, pictures) finish and their results reach the screen. */
	private static void settle(long ms) throws Exception {
		for (long t = 0; t < ms; t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static void dump(View v, String ind) {
		String id = "";
		try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) {}
		int[] loc = new int[2];
		v.getLocationInWindow(loc);
		System.out.println("DUMP " + ind + v.getClass().getSimpleName() + " " + id + " " + loc[0] + "," + loc[1] + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility() + " anim=" + v.getAnimation() + (v instanceof android.widget.ImageView ? " d=" + ((android.widget.ImageView) v).getDrawable() : ""));
		if (v instanceof android.view.ViewGroup && ind.length() < 30) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), ind + "  ");
		}
	}

	private static void draw(View decor, Bitmap bmp) {
		Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo");
		ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
		decor.draw(new Canvas(bmp));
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
				// Robolectric draws no frames by itself, so the window's frame time stands still: each draw
				// here gets the clock's time; the first starts the view animations (the tab indicator's
				// slide, the pictures' fade-in), the second, a second later, shows them finished.
				draw(decor, bmp);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				draw(decor, bmp);
				if (tab == 0) {
					android.widget.ImageView iv = (android.widget.ImageView) decor.findViewById(R.id.ximage_content);
					android.view.animation.Animation an = iv.getAnimation();
					System.out.println("DBG anim started=" + an.hasStarted() + " ended=" + an.hasEnded() + " start=" + an.getStartTime() + " now=" + android.view.animation.AnimationUtils.currentAnimationTimeMillis() + " bmp=" + ((android.graphics.drawable.BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() + " px=" + Integer.toHexString(((android.graphics.drawable.BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(5, 5)) + " shot=" + Integer.toHexString(bmp.getPixel(300, 300)));
				}
				FileOutputStream out = new FileOutputStream("target/screen-tab" + tab + ".png");
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				if (tab == 3) {
					a.OnOpenSlider();
					settle(500);
					android.widget.ListView menu = (android.widget.ListView) a.findViewById(R.id.listview_rightmenu);
					System.out.println("DBG menu rows " + menu.getChildCount());
					draw(decor, bmp); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); draw(decor, bmp);
					out = new FileOutputStream("target/screen-tab3-menu.png");
					bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
					menu.getChildAt(0).findViewById(R.id.rb_item_second).performClick();
					settle(3000);
					draw(decor, bmp); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); draw(decor, bmp);
					out = new FileOutputStream("target/screen-tab3-ch2.png");
					bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				}
			}
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop();
		}
	}
}
