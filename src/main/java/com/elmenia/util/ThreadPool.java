/*
 * Runs fire-and-forget tasks on one shared static cached thread pool.
 */
package com.elmenia.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs short tasks, such as a dialog's follow-up, off the calling thread.
 */
public class ThreadPool {

	/**
	 * A cached pool starts a thread when none is idle, so tasks never wait in a queue.
	 */
	private static final ExecutorService shortTaskPool = Executors.newCachedThreadPool();

	public static void excuteShortTask(Runnable task) {
		shortTaskPool.execute(task);
	}
}
