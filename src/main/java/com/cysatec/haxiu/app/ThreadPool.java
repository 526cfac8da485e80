/*
 * Lazily creates one process-wide fixed-size executor and lets callers queue Runnables on it.
 */
package com.cysatec.haxiu.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One pool shared by all callers; its size is fixed by the first call.
 */
public class ThreadPool {
	private static ThreadPool mInstance = null;
	private ExecutorService m_executor;

	private ThreadPool(int size) {
		m_executor = Executors.newFixedThreadPool(size);
	}

	/**
	 * Synchronized so that two first callers cannot create two pools. For example,
	 * getThreadPool(4) followed by getThreadPool(8) still gives 4 threads.
	 */
	public static synchronized ThreadPool getThreadPool(int size) {
		if (mInstance == null) {
			mInstance = new ThreadPool(size);
		}
		return mInstance;
	}

	/**
	 * Queues the task and returns at once.
	 */
	public void execute(Runnable task) {
		m_executor.execute(task);
	}
}
