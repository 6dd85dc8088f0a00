package com.bridetra.platform.single.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the requests one after another on a worker thread.
 */
public class RequestQueue {

	private static final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "RequestQueue");
		thread.setDaemon(true);
		return thread;
	});

	public static void enqueue(NetRequest request) {
		worker.execute(request);
	}
}
