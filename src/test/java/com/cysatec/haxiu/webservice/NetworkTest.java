/*
 * Runs the query and download classes against the content server started by AppWork, reaching it
 * through the HTTP proxy settings. Listener callbacks are appended to results. await(n) runs the
 * main looper until the n-th callback has arrived, so one test's results number its requests in
 * order. The listener also records whether every callback arrived on the main thread.
 */
package com.cysatec.haxiu.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.cysatec.haxiu.AppWork;
import com.cysatec.haxiu.util.AppUtil;
import com.cysatec.haxiu.util.DownloadUtils;
import com.cysatec.haxiu.webservice.BaseWebService.ICacheUpdateListener;

import contentserver.ContentServer;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's network classes against the content server's stand-in, reached as a proxy. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
	private ContentServer server;
	private Context ctx;
	/**
	 * Callbacks append here and await reads it by position, so index n - 1 is the n-th callback of
	 * the test.
	 */
	private final List<Object> results = new CopyOnWriteArrayList<Object>();
	/**
	 * This starts true, and the &= keeps it false once any callback has come from another thread.
	 */
	private boolean onMain = true;

	private final ICacheUpdateListener listener = new ICacheUpdateListener() {
		public void notifyServerDataHasArrived(int status) {
			onMain &= Looper.myLooper() == Looper.getMainLooper();
			results.add(status);
		}

		public void notifyCacheDataHasArrived(int status) {
		}

		public void notifyDataHasExpired(long minutes) {
		}
	};

	@Before
	public void setUp() throws Exception {
		server = AppWork.start();
		ctx = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		AppWork.finish(server);
	}

	/**
	 * Runs the main looper until the n-th result arrives (requests run on worker threads) and the
	 * worker has ended, which clears the query's busy flag.
	 */
	private Object await(final int n) throws Exception {
		AppWork.waitFor(() -> results.size() >= n, 0);
		return results.get(n - 1);
	}

	@Test
	public void frontCoverItemsReachListenerOnMainThread() throws Exception {
		FrontCoverQuery query = new FrontCoverQuery(ctx);
		query.setCacheListener(listener);
		query.getRefresh();

		// Status 200 means the server's data arrived.
		assertEquals(200, await(1));
		assertTrue(onMain);
		assertEquals(4, query.getItemSize());
		assertEquals("1001", query.getResult().get(0).get("topContentId"));
	}

	@Test
	public void trendPagePastTheLastGetsMinusOne() throws Exception {
		TrendQuery query = new TrendQuery(ctx);
		query.setCacheListener(listener);
		query.setChannel("1021");
		query.getRefresh();
		assertEquals(200, await(1));
		query.getMore();
		assertEquals(200, await(2));
		query.getMore();
		assertEquals(200, await(3));
		// The item size stays 3 after the request past the last page, which reports -1.
		assertEquals(3, query.getItemSize());

		query.getMore();
		assertEquals(-1, await(4));
		assertEquals(3, query.getItemSize());
	}

	@Test
	public void aPageThatDidNotArriveIsAskedForAgainAndARefusedRefreshKeepsThePage() throws Exception {
		TrendQuery query = new TrendQuery(ctx);
		query.setCacheListener(listener);
		query.setChannel("1021");
		query.getRefresh();
		assertEquals(200, await(1));

		// page 2, failed while the server was gone, is asked for again
		server.stop();
		query.getMore();
		assertEquals(-999, await(2));
		server = AppWork.start();
		query.getMore();
		assertEquals(200, await(3));
		// A title ending in "（11）" is the first item of page 2, so the retry asked for page 2
		// again rather than skipping to page 3.
		assertTrue(((String) query.getNewsResult().get(0).get("infoTitle")).endsWith("（11）"));

		// a refresh asked for while page 3 is on its way is refused, and leaves the query on page 3
		ServerSocket silent = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
		query.getMore();
		// accept returns once page 3's request has connected, so the refresh below is asked for
		// while that page is still on its way.
		Socket pending = silent.accept();
		query.getRefresh();
		// The proxy is pointed back at the server before the pending socket closes, so the next
		// requests reach it; closing the socket makes page 3 fail with -999.
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		pending.close();
		silent.close();
		assertEquals(-999, await(4));
		query.getMore();
		assertEquals(200, await(5));
		// "（21）" opens page 3, so the refused refresh left the query on page 3.
		assertTrue(((String) query.getNewsResult().get(0).get("infoTitle")).endsWith("（21）"));
	}

	@Test
	public void articlePageArrivesWithItsImages() throws Exception {
		HtmlFileInfo html = new HtmlFileInfo(ctx, "http://server.example/article/1001.html");
		html.setDownloadListener(new DownloadUtils.DownloadListener() {
			public void downloading(int progress) {
			}

			public void downloaded() {
				results.add("downloaded");
			}

			public void downloadfail() {
				results.add("fail");
			}
		});
		// The listener's downloaded or downloadfail call lands in results like a query status.
		html.start(true);
		assertEquals("downloaded", await(1));

		html.finish();
		String page = html.getHtmlSource();
		List<String> images = AppUtil.getImgSrc(page);
		assertEquals(3, images.size()); // the writer's face, then two pictures
		assertEquals("http://server.example/img/art_1001_1.png", images.get(1));
		assertTrue(page.contains("function setPic_loading("));
	}
}
