/*
 * Tests HomeFragmentActivity and its five tabs against the local ContentServer, on a fixed 360x640
 * dp screen with RealTabHost shadows. Each test starts the activity on a tab through the tab
 * extra, then drives it with synthetic touches, key events and clicks. It idles the main looper
 * through idle, tap and waitFor (20 ms steps) so that animations, delayed posts and fetched
 * results run. stopServer stops the server mid-test so later requests are refused, and tearDown's
 * finish accepts the null it leaves. list, rows and rowView reach inside each tab's ViewSwitcher
 * and read rows as the window laid them out.
 */
package com.cysatec.haxiu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import contentserver.ContentServer;

import com.cysatec.haxiu.adapter.FragmentViewPointListAdapter;
import com.cysatec.haxiu.component.TrendListMenu;
import com.cysatec.haxiu.component.ViewPointListMenu;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.security.Permission;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Home, cover, trend, special, viewpoint and more tabs: the home screen as Android starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = { RealTabHost.class, RealTabHost.Spec.class })
public class HomeScreenTest {
	private ContentServer server;
	// The port is kept so a test can start a new ContentServer on the port the proxy still points
	// at.
	private int port;

	@Before
	public void startServer() throws Exception {
		server = AppWork.start();
		port = server.getPort();
	}

	@After
	public void tearDown() throws Exception {
		AppWork.finish(server);
		// The field is cleared after finish; stopServer clears it too, and finish accepts null.
		server = null;
	}

	/** The proxy stays on the dead port: the app's requests are refused. */
	private void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Runs the main looper (each time once the app's threads are done) until the condition holds. */
	private static void waitFor(Callable<Boolean> cond) throws Exception {
		// The 20 ms step moves the clock each round, for waits that depend on delayed posts or
		// animations as well as on thread results.
		AppWork.waitFor(cond, 20);
	}

	private static void idle() {
		// 100 ms of clock lets short delayed posts and animations run after a start, click or
		// swipe.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static HomeFragmentActivity start(int tab) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeFragmentActivity.class).putExtra("tab", tab);
		HomeFragmentActivity a = Robolectric.buildActivity(HomeFragmentActivity.class, i).setup().get();
		idle();
		return a;
	}

	private static void clickTab(HomeFragmentActivity a, int tab) {
		((TabWidget) a.findViewById(android.R.id.tabs)).getChildTabViewAt(tab).performClick();
		idle();
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** A single tap, confirmed once the double-tap time has passed. */
	private static void tap(View v) {
		touch(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2, v.getHeight() / 2);
		touch(v, MotionEvent.ACTION_UP, v.getWidth() / 2, v.getHeight() / 2);
		// 1 s is well past the platform's 300 ms double-tap timeout, after which the gesture
		// detector reports the single tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void swipeLeft(View v) {
		// The drag runs from 90% to 30% of the width at 80% of the height, a leftward move of 60%
		// of the view.
		touch(v, MotionEvent.ACTION_DOWN, v.getWidth() * 0.9f, v.getHeight() * 0.8f);
		touch(v, MotionEvent.ACTION_MOVE, v.getWidth() * 0.3f, v.getHeight() * 0.8f);
		touch(v, MotionEvent.ACTION_UP, v.getWidth() * 0.3f, v.getHeight() * 0.8f);
		idle();
	}

	private static boolean menuShown(HomeFragmentActivity a) {
		return a.findViewById(R.id.listview_rightmenu).isShown();
	}

	/** Picks the channel at row, slot (0 or 1) of the drawer's open menu. */
	private static void pickChannel(HomeFragmentActivity a, int row, int slot) {
		ListView menu = (ListView) a.findViewById(R.id.listview_rightmenu);
		shadowOf(menu).populateItems();
		// Each menu row holds two channels; slot 0 or 1 selects its first or second radio button.
		menu.getChildAt(row).findViewById(slot == 0 ? R.id.rb_item_first : R.id.rb_item_second).performClick();
		idle();
	}

	private static void back(HomeFragmentActivity a) {
		// Both events go through dispatchKeyEvent, as a hardware key's would.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The info extra of the next activity started, checked to be of the given class. */
	private static HashMap<?, ?> started(HomeFragmentActivity a, Class<?> cls) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return (HashMap<?, ?>) i.getSerializableExtra("info");
	}

	/** The list inside a tab's switcher, and its rows (headers and footer aside). */
	private static ListView list(HomeFragmentActivity a, int switcherId) {
		return (ListView) ((ViewSwitcher) a.findViewById(switcherId)).getChildAt(0);
	}

	private static Adapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * A row as the window's layout placed it. (populateItems would lay the list out 10000 px tall:
	 * its footer would show, and the list would load its next page.)
	 */
	private static View rowView(ListView list, int row) {
		// Rows are counted after the headers and shifted by the first visible position. For
		// example, 1 header, row 1 and first visible 0 give child 2.
		int pos = list.getHeaderViewsCount() + row - list.getFirstVisiblePosition();
		return list.getChildAt(pos);
	}

	@Test
	public void tabsFallBackPastTheLastAndEachSwitchRestylesTheBarAndSlidesTheIndicator() throws Exception {
		// 5 is past the last tab (0 to 4), and the activity falls back to tab 0, as checked below.
		HomeFragmentActivity a = start(5);
		View host = a.findViewById(android.R.id.tabhost);
		TabWidget tabs = (TabWidget) a.findViewById(android.R.id.tabs);
		View bar = a.findViewById(R.id.layout_tab_bar);
		View line = a.findViewById(R.id.layout_line);
		String[] titles = { "封面", "潮流", "特辑", "视点", "MORE" };
		for (int i = 0; i < 5; i++) {
			assertEquals(titles[i], text(tabs.getChildTabViewAt(i), R.id.rb_tab_button));
		}
		assertTrue(tabs.getChildTabViewAt(0).isSelected());

		clickTab(a, 2);
		assertTrue(tabs.getChildTabViewAt(2).isSelected());
		// Tabs other than the cover tab get a black host, a visible tab bar and no divider line;
		// tab 0 reverses all three.
		assertEquals(Color.BLACK, ((ColorDrawable) host.getBackground()).getColor());
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.GONE, line.getVisibility());
		// the indicator ends centred under the tab's title
		View indicator = ((ViewGroup) bar).getChildAt(0);
		// The indicator moves by animation, not by layout. Evaluating it at 10000 ms, past its
		// end, gives the final translation. The indicator's left plus that translation plus half
		// its width must land within 2 px of the tab's centre.
		Animation slide = indicator.getAnimation();
		Transformation t = new Transformation();
		slide.setStartTime(0);
		slide.getTransformation(10000, t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		View title = tabs.getChildTabViewAt(2);
		assertEquals(title.getLeft() + title.getWidth() / 2, indicator.getLeft() + m[Matrix.MTRANS_X] + indicator.getWidth() / 2, 2);

		clickTab(a, 0);
		assertEquals(Color.WHITE, ((ColorDrawable) host.getBackground()).getColor());
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.VISIBLE, line.getVisibility());
	}

	@Test
	public void drawerOpensOnTrendAndViewpointOnlyWithTheirOwnMenus() throws Exception {
		HomeFragmentActivity a = start(0);
		View drawer = a.mMenuDrawer;
		// On tab 0 the swipe leaves the menu closed.
		swipeLeft(drawer);
		assertFalse(menuShown(a));

		clickTab(a, 1);
		swipeLeft(drawer);
		assertTrue(menuShown(a));
		View menu = (View) a.findViewById(R.id.listview_rightmenu).getParent().getParent();
		assertTrue(menu instanceof TrendListMenu && !(menu instanceof ViewPointListMenu));
		// OnOpenSlider toggles the drawer: here it closes it, and the trend tab's menu button
		// opens it again.
		a.OnOpenSlider();
		assertFalse(menuShown(a));
		a.findViewById(R.id.trend_openmenu).performClick();
		assertTrue(menuShown(a));
		a.OnOpenSlider();

		clickTab(a, 2);
		swipeLeft(drawer);
		assertFalse(menuShown(a));

		clickTab(a, 3);
		swipeLeft(drawer);
		assertTrue(menuShown(a));
		assertTrue(a.findViewById(R.id.listview_rightmenu).getParent().getParent() instanceof ViewPointListMenu);
		a.OnOpenSlider();

		clickTab(a, 4);
		swipeLeft(drawer);
		assertFalse(menuShown(a));
	}

	@Test
	public void backTwiceWithinTwoSecondsEndsTheApp() throws Exception {
		HomeFragmentActivity a = start(0);
		// Robolectric's clock starts near 0, which would be within 2 s of "no Back yet" (0)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		SecurityManager old = System.getSecurityManager();
		// This manager permits everything except exit, turning System.exit into a
		// SecurityException so the JVM survives and the status can be checked.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkPermission(Permission p, Object context) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			back(a);
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			assertFalse(a.isFinishing());
			// too late: asks again
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
			ShadowToast.reset();
			back(a);
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			assertFalse(a.isFinishing());

			back(a);
			fail("no System.exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in the finally so later tests run with the JVM's original manager.
			System.setSecurityManager(old);
		}
		// The activity was already finishing when exit was called.
		assertTrue(a.isFinishing());
	}

	@Test
	public void coversShowAsPagesWithDotsAndATapOpensTheCover() throws Exception {
		HomeFragmentActivity a = start(0);
		final ViewGroup pager = (ViewGroup) a.findViewById(R.id.guidePages);
		// The wait ends when the first page's image is a BitmapDrawable, that is, when it has been
		// fetched and decoded, not merely when the page exists.
		waitFor(() -> pager.getChildCount() > 0
				&& ((ImageView) pager.getChildAt(0).findViewById(R.id.ximage_content)).getDrawable() instanceof BitmapDrawable);
		View page = pager.getChildAt(0);
		assertEquals("封面·春夏流行色", text(page, R.id.cover_content_title));
		assertEquals("封面·春夏流行色：本期为你整理的实用内容。[dot]", text(page, R.id.cover_content_description));
		assertEquals("文/林小雅", text(page, R.id.cover_content_avatar));
		assertEquals("2015-06-01", text(page, R.id.cover_content_datetime));
		ViewGroup dots = (ViewGroup) a.findViewById(R.id.DotIndicator);
		// One dot per cover; the server has 4.
		assertEquals(4, dots.getChildCount());

		// no slide: Robolectric draws no frames, and a tap on a sliding pager catches it where it was
		((android.support.v4.view.ViewPager) pager).setCurrentItem(1, false);
		idle();
		assertTrue(dots.getChildAt(1).isSelected());
		tap(pager);
		// Cover 1 is the second cover, so the tap opens its article.
		HashMap<?, ?> info = started(a, WebContentPageFragmentActivity.class);
		assertEquals("1002", info.get("infoContentId"));
		assertEquals("封面·通勤穿搭", info.get("infoTitle"));
		assertEquals("http://server.example/article/1002.html", info.get("infoContentUrl"));
	}

	@Test
	public void aLaterStartShowsTheCachedCoversWhileTheServerIsGone() throws Exception {
		HomeFragmentActivity first = start(0);
		final ViewSwitcher firstSwitcher = (ViewSwitcher) first.findViewById(R.id.layout_content);
		// Displayed child 0 is the cover content. The first start fetched it and wrote
		// frontcover.cache, which the next lines backdate.
		waitFor(() -> firstSwitcher.getDisplayedChild() == 0);
		stopServer();
		// old enough for the app to ask the server again
		File cache = new File(first.getCacheDir(), "frontcover.cache");
		// Backdating the file by 10 minutes makes the second start ask the server again, and that
		// request is now refused.
		assertTrue(cache.setLastModified(System.currentTimeMillis() - 10 * 60 * 1000));

		HomeFragmentActivity a = start(0);
		ViewSwitcher switcher = (ViewSwitcher) a.findViewById(R.id.layout_content);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.guidePages);
		// The cached covers are shown at once, before the refused request returns.
		assertEquals(0, switcher.getDisplayedChild());
		assertEquals(4, pager.getAdapter().getCount());
		// the refused request keeps the cached covers
		AppWork.settle();
		assertEquals(0, switcher.getDisplayedChild());
	}

	@Test
	public void withNoServerAndNoCacheTheErrorPageShowsAndATapAsksAgain() throws Exception {
		stopServer();
		HomeFragmentActivity a = start(0);
		final View netErr = a.findViewById(R.id.progressbar_net_err_view);
		// With neither a server nor a cache, the error view is shown.
		waitFor(() -> netErr.isShown());

		// The same port is used because the proxy still points there, so the retry reaches the new
		// server.
		server = ContentServer.start(port);
		netErr.performClick();
		// The tap swaps in the progress view at once, before the retry completes.
		assertTrue(a.findViewById(R.id.progressbar_wait_view).isShown());
		final ViewSwitcher switcher = (ViewSwitcher) a.findViewById(R.id.layout_content);
		waitFor(() -> switcher.getDisplayedChild() == 0);
		assertEquals(4, ((android.support.v4.view.ViewPager) a.findViewById(R.id.guidePages)).getAdapter().getCount());
	}

	@Test
	public void trendShowsBannersAndRowsAndTheDrawersChannelAndOpensArticles() throws Exception {
		HomeFragmentActivity a = start(1);
		final ListView list = list(a, R.id.trend_viewswitcher);
		// 10 rows are the first page of the trend list.
		waitFor(() -> rows(list).getCount() == 10);
		assertEquals("精选", text(a.findViewById(R.id.layout_top), R.id.trend_channel_name));
		assertEquals("精选·春夏流行色（1）", text(rowView(list, 0), R.id.article_title));
		android.support.v4.view.ViewPager banners = (android.support.v4.view.ViewPager) a.findViewById(R.id.xlistview_guidePages);
		assertEquals(3, banners.getAdapter().getCount());
		assertEquals("精选焦点·配饰搭配", text(a.findViewById(R.id.xlistview_viewpager_parent), R.id.tv_title));

		// The tap opens the current banner's article. A row click then passes its adapter
		// position, which counts the headers.
		tap(banners);
		assertEquals("3001", started(a, WebContentPageFragmentActivity.class).get("infoContentId"));
		int pos = list.getHeaderViewsCount() + 1;
		list.performItemClick(rowView(list, 1), pos, list.getItemIdAtPosition(pos));
		assertEquals("4002", started(a, WebContentPageFragmentActivity.class).get("infoContentId"));

		a.findViewById(R.id.trend_openmenu).performClick();
		idle();
		ListView menu = (ListView) a.findViewById(R.id.listview_rightmenu);
		shadowOf(menu).populateItems();
		assertEquals("精选", text(menu.getChildAt(0), R.id.tv_channel_title_cn_first));
		assertEquals("美妆", text(menu.getChildAt(0), R.id.tv_channel_title_cn_second));
		assertEquals("穿搭", text(menu.getChildAt(1), R.id.tv_channel_title_cn_first));
		// Row 0, slot 1 is the second channel on the first menu row. Picking it closes the drawer
		// and loads that channel from page 1.
		pickChannel(a, 0, 1);
		assertFalse(menuShown(a));
		final TextView channel = (TextView) a.findViewById(R.id.trend_channel_name);
		waitFor(() -> channel.getText().toString().equals("美妆"));
		assertEquals("美妆·春夏流行色（1）", ((HashMap<?, ?>) rows(list).getItem(0)).get("infoTitle"));
		assertEquals(10, rows(list).getCount());
	}

	@Test
	public void trendLoadsPagesToTheLastThenPullingDownReloadsPageOne() throws Exception {
		HomeFragmentActivity a = start(1);
		final ListView list = list(a, R.id.trend_viewswitcher);
		final View footer = a.findViewById(R.id.xlistview_footer_content);
		waitFor(() -> rows(list).getCount() == 10);
		// Out of touch mode (as here) the list keeps its footer selected, so each page shown reaches
		// the end again and asks for the next one, up to the last.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> "已是最后一页了".equals(ShadowToast.getTextOfLatestToast()));
		// 23 rows = 10 + 10 + 3 over three pages. Each title ends with its 1-based index, so the
		// order and the absence of duplicates are both checked.
		assertEquals(23, rows(list).getCount());
		// pages 2 and 3 follow page 1 in order, none twice
		for (int i = 0; i < 23; i++) {
			assertTrue(((String) ((HashMap<?, ?>) rows(list).getItem(i)).get("infoTitle")).endsWith("（" + (i + 1) + "）"));
		}
		assertEquals(View.GONE, footer.getVisibility());

		list.setSelection(0);
		idle();
		// a finger pulls the list down, step by step
		for (int y = 100; y <= 500; y += 50) {
			touch(list, y == 100 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y);
		}
		touch(list, MotionEvent.ACTION_UP, 100, 500);
		// The pull reloads page one only and drops pages 2 and 3. The footer comes back, and the
		// header shows the refresh time.
		waitFor(() -> rows(list).getCount() == 10);
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertTrue(text(list, R.id.xlistview_header_time).matches("20\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void aChannelPickedAfterLoadingMoreStartsOnItsFirstPage() throws Exception {
		HomeFragmentActivity a = start(1);
		final ListView list = list(a, R.id.trend_viewswitcher);
		final TextView channel = (TextView) a.findViewById(R.id.trend_channel_name);
		waitFor(() -> rows(list).getCount() == 10);
		a.OnOpenSlider();
		idle();
		pickChannel(a, 0, 1);
		waitFor(() -> channel.getText().toString().equals("美妆") && rows(list).getCount() == 10);
		list.setSelection(list.getCount() - 1);
		// The other channel holds 12 rows once its second page is in.
		waitFor(() -> rows(list).getCount() == 12);
		// the footer keeps the selection out of touch mode, and would ask for the next page again
		list.setSelection(0);

		a.OnOpenSlider();
		idle();
		pickChannel(a, 0, 0);
		// Switching back must restart paging: 10 rows starting with title 1, not added to the
		// other channel's pages.
		waitFor(() -> channel.getText().toString().equals("精选") && rows(list).getCount() == 10);
		assertEquals("精选·春夏流行色（1）", ((HashMap<?, ?>) rows(list).getItem(0)).get("infoTitle"));
		assertEquals(10, rows(list).getCount());
	}

	@Test
	public void specialShowsAlbumRowsLoadsMoreAndOpensOne() throws Exception {
		HomeFragmentActivity a = start(2);
		final ListView list = list(a, R.id.album_viewswitcher);
		waitFor(() -> rows(list).getCount() == 10);
		View row = rowView(list, 0);
		assertEquals("特辑·春夏流行色（1）", text(row, R.id.album_content_title));
		assertEquals("林小雅", text(row, R.id.album_writer_name));
		list.setSelection(list.getCount() - 1);
		// 14 rows once the second page is in.
		waitFor(() -> rows(list).getCount() == 14);

		int pos = list.getHeaderViewsCount();
		// The saved row view and position 0 after the headers open album 5001.
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		assertEquals("5001", started(a, WebContentPageFragmentActivity.class).get("infoContentId"));
	}

	@Test
	public void viewpointPicturesOpenTheirSetAndTheDrawersChannelLeavesNoStalePicture() throws Exception {
		HomeFragmentActivity a = start(3);
		final ListView list = list(a, R.id.viewpoint_viewswitcher);
		final FragmentViewPointListAdapter sets = (FragmentViewPointListAdapter) rows(list);
		// The data holds 18 pictures shown 3 per row, so getCount is 18 / 3 = 6.
		waitFor(() -> sets.getData().size() == 18);
		assertEquals(6, sets.getCount());
		// Icon 2 of row 0 is the second set in the data, 6002.
		rowView(list, 0).findViewById(R.id.article_icon2).performClick();
		HashMap<?, ?> info = started(a, PictureShowFragmentActivity.class);
		assertEquals("6002", info.get("infoContentId"));
		assertEquals("精选图集·通勤穿搭", info.get("infoTitle"));

		a.OnOpenSlider();
		idle();
		pickChannel(a, 0, 1);
		final TextView channel = (TextView) a.findViewById(R.id.trend_channel_name);
		waitFor(() -> channel.getText().toString().equals("街拍"));
		// 7 pictures make rows of 3, 3 and 1, so row 2 shows only icon1. Icons 2 and 3 must be
		// hidden rather than left over from the earlier channel's row.
		assertEquals(7, sets.getData().size());
		// the short last row shows its one picture and no leftovers of the old channel
		View last = rowView(list, 2);
		assertTrue(last.findViewById(R.id.article_icon1).isShown());
		assertFalse(last.findViewById(R.id.article_icon2).isShown());
		assertFalse(last.findViewById(R.id.article_icon3).isShown());
		last.findViewById(R.id.article_icon1).performClick();
		assertEquals("街拍图集·妆容教程", started(a, PictureShowFragmentActivity.class).get("infoTitle"));

		// dragging the list up hides the top bar, dragging it down brings it back (pressed below
		// the rows: a picture takes the press itself)
		View bar = ((View) list.getParent().getParent()).findViewById(R.id.layout_top);
		// The press starts 10 px above the list's bottom. A 40 px drag up hides the bar, and a
		// move back down to 5 px below the start shows it again.
		int y = list.getHeight() - 10;
		touch(list, MotionEvent.ACTION_DOWN, 100, y);
		touch(list, MotionEvent.ACTION_MOVE, 100, y - 40);
		assertEquals(View.GONE, bar.getVisibility());
		touch(list, MotionEvent.ACTION_MOVE, 100, y + 5);
		assertEquals(View.VISIBLE, bar.getVisibility());
		touch(list, MotionEvent.ACTION_UP, 100, y + 5);
	}

	@Test
	public void moreRowsOpenTheirScreensAndShareHandsOverTextAndPicture() throws Exception {
		HomeFragmentActivity a = start(4);
		// ids and screens pair up by index, and each click's next started activity must be of the
		// matching class.
		int[] ids = { R.id.more_layout_bookmark, R.id.more_layout_feedback, R.id.more_layout_contact_us, R.id.trend_setting };
		Class<?>[] screens = { TabFavoritenActivity.class, UserFeedbackActivity.class, AboutUsActivity.class,
				UserSettingActivity.class };
		for (int i = 0; i < ids.length; i++) {
			a.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}

		// Kept so the test can check that sharing set new media rather than leaving the earlier
		// one.
		UMImage before = UMSocialService.getLastSharedMedia();
		a.findViewById(R.id.more_layout_share).performClick();
		assertEquals("集高端时尚、明星、情感、美妆为一体，提供时装、八卦、星座情感、美妆搭配、美食等", UMSocialService.getLastSharedContent());
		assertNotSame(before, UMSocialService.getLastSharedMedia());
		assertTrue(UMSocialService.getLastSharedMedia().getSource() instanceof android.graphics.Bitmap);

		// no ads: the list holds only the menu, the ad frame nothing
		ListView list = (ListView) a.findViewById(R.id.list);
		assertEquals(list.getHeaderViewsCount(), list.getAdapter().getCount());
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.ad)).getChildCount());
	}
}
