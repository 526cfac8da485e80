/*
 * Tests WebContentPageFragmentActivity against the local ContentServer. An article is fetched and
 * cached as a file, then loaded into the WebView as HTML with local placeholder images. Its
 * pictures are fetched after onPageFinished and pushed into the page through javascript: URLs.
 * Each test opens the page from a list row or from an intent built by article(), drives it through
 * ShadowWebView and its WebViewClient, and waits with AppWork.waitFor. cached() maps a URL to the
 * file the app stores it under, so tests can check for cached pages and images or plant them.
 */
package com.cysatec.haxiu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import contentserver.ContentServer;

import com.cysatec.haxiu.app.AppPreference;
import com.cysatec.haxiu.app.DBA;
import com.cysatec.haxiu.webservice.HtmlFileInfo;
import com.cysatec.haxiu.webservice.ImageFileInfo;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowWebView;

/** Article page, on the stand-in's articles. */
@RunWith(RobolectricTestRunner.class)
public class ArticlePageTest {
	private static final String URL = "http://server.example/article/4001.html";
	/**
	 * IMG is a prefix: the tests append an index and .png (0, 1, 2) to name each picture of
	 * article 4001.
	 */
	private static final String IMG = "http://server.example/img/art_4001_";
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		server = AppWork.start();
		// as on a device, the network state is there when the page registers for it
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@After
	public void tearDown() throws Exception {
		AppWork.finish(server);
	}

	/** Runs the main looper (each time once the app's threads are done) until the condition holds. */
	private static void waitFor(Callable<Boolean> cond) throws Exception {
		// A step of 0 runs the main looper without moving the clock.
		AppWork.waitFor(cond, 0);
	}

	/** A trend row (class 2 listNewsData item) as the list hands it over. */
	private static HashMap<String, Object> article(String aid) {
		// The keys are the ones the page reads from its info extra. infoIsAd 0 selects the article
		// path; adLoadsItsUrlDirectlyWithoutBookmark changes it to 1.
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("infoContentId", aid);
		m.put("infoTitle", "精选·春夏流行色（1）");
		m.put("infoDescription", "精选·春夏流行色（1）：本期为你整理的实用内容。");
		m.put("infoContentUrl", "http://server.example/article/" + aid + ".html");
		m.put("infoIconUrl", "http://server.example/img/icon_" + aid + ".png");
		m.put("infoIsAd", 0);
		return m;
	}

	private static WebContentPageFragmentActivity open(HashMap<String, Object> info) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebContentPageFragmentActivity.class).putExtra("info", info);
		// setup() takes the activity through create, start, resume and visible, so the page has
		// begun its fetch before this returns.
		return Robolectric.buildActivity(WebContentPageFragmentActivity.class, i).setup().get();
	}

	private static File cached(String url) {
		Context ctx = RuntimeEnvironment.getApplication();
		// Pages go through HtmlFileInfo and everything else through ImageFileInfo, giving the path
		// the app itself writes to.
		return new File(url.endsWith(".html") ? new HtmlFileInfo(ctx, url).getFullName() : new ImageFileInfo(ctx, url).getFullName());
	}

	@Test
	public void articleShowsPageWithPlaceholdersFetchesImagesSharesAndOpensComments() throws Exception {
		// Signing in first stores the uid that the comment intent carries as onlyID at the end of
		// this test.
		CommentScreensTest.signIn();
		// opened from a list row, here the favourites'
		DBA dba = DBA.getInstance(RuntimeEnvironment.getApplication());
		dba.clearFavoritenHistoryInfo();
		dba.adFavoritenRecord(article("4001"));
		TabFavoritenActivity f = Robolectric.buildActivity(TabFavoritenActivity.class).setup().get();
		ListView list = (ListView) f.findViewById(R.id.history_listview);
		// populateItems creates the rows as children, so getChildAt(0) can be clicked.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		WebContentPageFragmentActivity a = Robolectric.buildActivity(WebContentPageFragmentActivity.class,
				shadowOf(f).getNextStartedActivity()).setup().get();
		WebView web = (WebView) a.findViewById(R.id.weiview_content);
		final ShadowWebView sweb = shadowOf(web);
		waitFor(() -> sweb.getLastLoadDataWithBaseURL() != null);
		// The HTML is built from the cached file. Pictures become placeholders resolved against
		// the asset base URL, so no picture URL remains, and the page file is already on disk.
		String html = sweb.getLastLoadDataWithBaseURL().data;
		assertEquals("file:///android_asset/", sweb.getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(html.contains("<h2>精选·春夏流行色（1）</h2>"));
		assertTrue(html.contains("src=\"web_face.png\""));
		assertTrue(html.contains("src=\"web_loading_0.png\""));
		assertFalse(html.contains(IMG));
		assertTrue(cached(URL).exists());

		// once the page is up its images are fetched and handed to the page's setPic
		// (the engine Robolectric lacks would report the page done)
		sweb.getWebViewClient().onPageFinished(web, "file:///android_asset/");
		// All three pictures must be on disk before a setPic call can be expected.
		waitFor(() -> cached(IMG + "0.png").exists() && cached(IMG + "1.png").exists()
				&& cached(IMG + "2.png").exists());
		waitFor(() -> sweb.getLastLoadedUrl() != null && sweb.getLastLoadedUrl().startsWith("javascript:setPic('"));
		// Article 4001 has no comments or votes on the server, so the counter text stays empty,
		// unlike the "2" checked in CommentScreensTest.
		assertEquals("", ((TextView) a.findViewById(R.id.web_text_commit)).getText().toString());

		a.findViewById(R.id.web_btn_share).performClick();
		// Sharing takes the description followed by a separator, and uses the cached file of the
		// second picture (index 1) as its media.
		assertTrue(UMSocialService.getLastSharedContent().startsWith("精选·春夏流行色（1）：本期为你整理的实用内容。，"));
		assertEquals(cached(IMG + "1.png"), UMSocialService.getLastSharedMedia().getSource());

		a.findViewById(R.id.web_btn_commit).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CommentContentFragmentActivity.class.getName(), next.getComponent().getClassName());
		HashMap<?, ?> info = (HashMap<?, ?>) next.getSerializableExtra("info");
		assertEquals("4001", info.get("infoContentId"));
		assertEquals("local_sina", info.get("onlyID"));
	}

	@Test
	public void pageIsServedFromCacheAfterFirstFetch() throws Exception {
		// The first open fetches and caches 4002. Stopping the server forces the second open to
		// build its HTML from that file, so equal data shows the cache was used.
		final ShadowWebView first = shadowOf((WebView) open(article("4002")).findViewById(R.id.weiview_content));
		waitFor(() -> first.getLastLoadDataWithBaseURL() != null);
		server.stop();
		final ShadowWebView again = shadowOf((WebView) open(article("4002")).findViewById(R.id.weiview_content));
		waitFor(() -> again.getLastLoadDataWithBaseURL() != null);
		assertEquals(first.getLastLoadDataWithBaseURL().data, again.getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void bookmarkTogglesTheDatabaseRowWithHintOnlyTheFirstTime() throws Exception {
		DBA dba = DBA.getInstance(RuntimeEnvironment.getApplication());
		dba.clearFavoritenHistoryInfo();
		HashMap<String, Object> info = article("4003");
		WebContentPageFragmentActivity a = open(info);
		View star = a.findViewById(R.id.web_btn_favoriten);
		// Each click toggles the row, and QueryFavoritenSingleItem checks the database itself, not
		// only the toast.
		star.performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(dba.QueryFavoritenSingleItem(info));
		// The hint popup comes with the first bookmark; tapping its image dismisses it.
		PopupWindow hint = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(hint.isShowing());
		hint.getContentView().findViewById(R.id.hint_imageview).performClick();
		assertFalse(hint.isShowing());

		star.performClick();
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertFalse(dba.QueryFavoritenSingleItem(info));
		star.performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The latest popup is still the first one, so bookmarking again showed no new hint.
		assertSame(hint, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		// The row added again is the first one geFavoritenHistoryInfo returns.
		assertEquals("4003", dba.geFavoritenHistoryInfo().get(0).get("infoContentId"));
	}

	@Test
	public void noPictureModeOnMobileLoadsAnImageWhenThePageAsksForIt() throws Exception {
		// the settings switch, on Robolectric's mobile network
		AppPreference.setEnableNoPictrue(RuntimeEnvironment.getApplication(), true);
		WebView web = (WebView) open(article("4010")).findViewById(R.id.weiview_content);
		final ShadowWebView sweb = shadowOf(web);
		waitFor(() -> sweb.getLastLoadDataWithBaseURL() != null);
		// In no-picture mode on a mobile network, pictures get the no-picture placeholder instead
		// of the loading one.
		assertTrue(sweb.getLastLoadDataWithBaseURL().data.contains("src=\"web_nopic.png\""));
		final String img = "http://server.example/img/art_4010_";
		sweb.getWebViewClient().onPageFinished(web, "file:///android_asset/");
		// Only picture 0 is fetched after the page finishes; picture 1 waits until the page asks
		// for it.
		waitFor(() -> cached(img + "0.png").exists());
		assertFalse(cached(img + "1.png").exists());

		// the page's loadPic(1) calls android.showLargePicById(1)
		Object js = sweb.getJavascriptInterface("android");
		// Reflection checks that the method is public and annotated, since the WebView exposes
		// only @JavascriptInterface methods to scripts.
		Method show = js.getClass().getMethod("showLargePicById", int.class);
		assertNotNull(show.getAnnotation(JavascriptInterface.class));
		show.invoke(js, 1);
		waitFor(() -> cached(img + "1.png").exists() && sweb.getLastLoadedUrl().startsWith("javascript:setPic('1','file://"));
		assertFalse(cached(img + "2.png").exists());

		// a link followed in the page opens there without the bridge and local files
		sweb.getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/page.html");
		// The link is loaded in the same WebView as a plain URL, and the bridge and file access
		// are removed for it.
		assertEquals("http://other.example/page.html", sweb.getLastLoadedUrl());
		assertNull(sweb.getJavascriptInterface("android"));
		assertFalse(web.getSettings().getAllowFileAccess());
	}

	@Test
	public void articleWithOnePictureSharesTheAppIcon() throws Exception {
		File page = cached("http://server.example/article/4005.html");
		page.getParentFile().mkdirs();
		// A hand-written cached page with only a face picture, so the page is built from this file
		// without a fetch of the page.
		Files.write(page.toPath(), ("<html><body><img class=\"face\" src=\"" + IMG.replace("4001", "4005")
				+ "0.png\"></body></html>").getBytes("UTF-8"));
		WebContentPageFragmentActivity a = open(article("4005"));
		WebView web = (WebView) a.findViewById(R.id.weiview_content);
		final ShadowWebView sweb = shadowOf(web);
		waitFor(() -> sweb.getLastLoadDataWithBaseURL() != null);
		sweb.getWebViewClient().onPageFinished(web, "file:///android_asset/");
		a.findViewById(R.id.web_btn_share).performClick();
		// With no second picture to share, the shared media is a Bitmap rather than a cached image
		// file.
		assertTrue(UMSocialService.getLastSharedMedia().getSource() instanceof Bitmap);
	}

	@Test
	public void adLoadsItsUrlDirectlyWithoutBookmark() throws Exception {
		HashMap<String, Object> ad = article("4004");
		// infoIsAd 1 takes the ad path: the URL loads directly, with no built HTML, no JavaScript
		// bridge and the bookmark button hidden.
		ad.put("infoIsAd", 1);
		ad.put("infoContentUrl", "http://ads.example/spring.html");
		WebContentPageFragmentActivity a = open(ad);
		ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.weiview_content));
		assertEquals("http://ads.example/spring.html", web.getLastLoadedUrl());
		assertNull(web.getLastLoadDataWithBaseURL());
		assertNull(web.getJavascriptInterface("android"));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.web_btn_favoriten).getVisibility());
	}
}
