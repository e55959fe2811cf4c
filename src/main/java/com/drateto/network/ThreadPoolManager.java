package com.drateto.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The threads that the program's HTTP requests (DratetoHttp) run on.
 */
public class ThreadPoolManager {
	private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "DratetoHttp");
		t.setDaemon(true);
		return t;
	});

	public static void execute(Runnable task) {
		POOL.execute(task);
	}
}
