/*
 * Keeps one queue for the whole process and starts its single daemon worker on the first request.
 * The worker takes controllers from the front and runs each to completion, so a slow reply holds
 * back every later request for up to TIMEOUT.
 */
package com.drateto.appwidget;

import java.util.LinkedList;

/**
 * Runs the widgets' data requests one at a time on one thread: instant requests (a user's tap)
 * before the others, each waiting at most TIMEOUT for its reply.
 */
public class WidgetDataControlQueue implements Runnable {
	private static final long TIMEOUT = 15000;
	private static WidgetDataControlQueue instance;
	private final LinkedList<WidgetDataControler> queue = new LinkedList<WidgetDataControler>();
	private Thread worker;

	public static synchronized WidgetDataControlQueue getInstance() {
		if (instance == null) {
			instance = new WidgetDataControlQueue();
		}
		return instance;
	}

	public synchronized void addControler(WidgetDataControler controler) {
		int at = queue.size();
		if (controler.isInstant()) {
			// behind the instant ones already waiting, before the others
			at = 0;
			// Example: with queue [instant A, B], a new instant C gives [A, C, B], so instant
			// requests keep their arrival order among themselves.
			while (at < queue.size() && queue.get(at).isInstant()) {
				at++;
			}
		}
		queue.add(at, controler);
		if (worker == null) {
			worker = new Thread(this, "WidgetDataControlQueue");
			worker.setDaemon(true);
			worker.start();
		}
		// Wakes the worker if it is waiting in next.
		notifyAll();
	}

	private synchronized WidgetDataControler next() throws InterruptedException {
		while (queue.isEmpty()) {
			wait();
		}
		return queue.removeFirst();
	}

	public void run() {
		try {
			while (true) {
				WidgetDataControler controler = next();
				try {
					controler.execute(TIMEOUT);
				} catch (RuntimeException e) {
					WidgetHelper.Log("WidgetDataControlQueue", e);
				}
			}
		} catch (InterruptedException e) {
			WidgetHelper.Log("WidgetDataControlQueue stopped", e);
		}
	}
}
