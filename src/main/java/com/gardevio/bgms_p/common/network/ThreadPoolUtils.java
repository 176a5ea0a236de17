/*
 * Runs background tasks on one shared pool of three threads; further tasks wait in the pool's
 * unbounded queue.
 */
package com.gardevio.bgms_p.common.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池
 */
public class ThreadPoolUtils {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);

	// 在线程池中执行任务
	public static void execute(Runnable runnable) {
		POOL.execute(runnable);
	}
}
