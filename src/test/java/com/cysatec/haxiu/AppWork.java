package com.cysatec.haxiu;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cysatec.haxiu.app.ThreadPool;
import com.cysatec.haxiu.app.bitmapfun.cache.ImageWorker;

import contentserver.ContentServer;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's work on its own threads (requests, pictures, files), seen from a test. Those threads
 * hand their results to the main looper, which all tests share; the main looper runs here only
 * once they are done, so each step sees one order of events, and a test ends with nothing of its
 * own left running. For the tests that run the app on the content server's stand-in.
 */
public final class AppWork {
	private AppWork() {
	}

	/**
	 * Runs the main looper, each time once the app's threads are done, until the condition holds
	 * (at most 500 rounds, advancing the clock by stepMs each), then settles.
	 */
	public static void waitFor(Callable<Boolean> cond, long stepMs) throws Exception {
		// The condition is checked before each round, so a condition that already holds costs no
		// looper run. With stepMs 20, the 500 rounds move the clock by at most 10 s.
		for (int i = 0; i < 500 && !cond.call(); i++) {
			quiet();
			// quiet() comes first so that results posted by work that has just finished are
			// already queued when idleFor runs them.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
		}
		// The condition is checked again after the loop, so running out of rounds fails here
		// instead of returning silently.
		assertTrue(cond.call());
		settle();
	}

	/** Runs the main looper, each time once the app's threads are done, until neither has work left. */
	public static void settle() throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// A round can post more work, such as a handler that starts another request. The loop
		// therefore ends only when a round finds no thread busy and the looper idle.
		for (int i = 0; i < 500; i++) {
			quiet();
			if (main.isIdle()) {
				return;
			}
			main.idle();
		}
		assertTrue("the main looper keeps getting work", main.isIdle());
	}

	/** Starts the content server's stand-in and points the app's http:// requests at it. */
	public static ContentServer start() throws Exception {
		// Port 0 lets ContentServer pick a free port.
		ContentServer server = ContentServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}

	/**
	 * Ends a test: stops the stand-in (the proxy stays on its dead port, so the app's requests
	 * fail at once), settles, so that nothing of this test reaches the main looper in a later one,
	 * then clears the proxy.
	 */
	public static void finish(ContentServer server) throws InterruptedException {
		if (server != null) {
			server.stop();
		}
		// The finally clears the proxy even when settle's assertion fails, so a later test does
		// not inherit it.
		try {
			settle();
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/** Waits until no thread does the app's work, at most 10 s. */
	private static void quiet() throws InterruptedException {
		String busy = busy();
		// 2000 polls of 5 ms give the 10 s limit. busy() is called afresh each time because one
		// thread can end and another start between polls.
		for (int i = 0; i < 2000 && busy != null; i++) {
			Thread.sleep(5);
			busy = busy();
		}
		assertNull("the app's work still runs after 10 s", busy);
	}

	/**
	 * What still works: a queued picture or page task, a thread of the app's own (Thread-n, alive
	 * from start() on), a pool thread that runs (pool-n-thread-m, parked when idle), or any
	 * thread in the app's code.
	 */
	private static String busy() {
		// The private statics are read by name. If no ThreadPool was ever created, mInstance is
		// null and its executor is skipped.
		ThreadPool pages = ReflectionHelpers.getStaticField(ThreadPool.class, "mInstance");
		ThreadPoolExecutor[] pools = { ReflectionHelpers.getStaticField(ImageWorker.class, "sExecutor"),
				pages == null ? null : (ThreadPoolExecutor) ReflectionHelpers.getField(pages, "m_executor") };
		for (ThreadPoolExecutor pool : pools) {
			if (pool != null && !pool.getQueue().isEmpty()) {
				return "a queued task";
			}
		}
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			Thread t = e.getKey();
			Thread.State s = t.getState();
			// The calling thread is skipped because its own stack holds AppWork and the test, both
			// in com.cysatec.haxiu., so it would always count as busy.
			if (t == Thread.currentThread()) {
				continue;
			}
			// && binds tighter than ||. Any live Thread-n therefore counts whatever its state,
			// while a pool-n-thread-m counts only when RUNNABLE or BLOCKED, not while parked
			// waiting for a task.
			if (t.getName().matches("Thread-\\d+")
					|| t.getName().matches("pool-\\d+-thread-\\d+") && (s == Thread.State.RUNNABLE || s == Thread.State.BLOCKED)) {
				return t.getName() + " " + s;
			}
			// Any other thread counts while any frame of its stack is in the app's package,
			// including threads started by libraries on the app's behalf.
			for (StackTraceElement f : e.getValue()) {
				if (f.getClassName().startsWith("com.cysatec.haxiu.")) {
					return t.getName() + " at " + f;
				}
			}
		}
		return null;
	}
}
