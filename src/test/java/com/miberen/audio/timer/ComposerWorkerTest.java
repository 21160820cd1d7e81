/*
 * Tests ComposerWorker's timing with a Log that records every callback and its thread, driving
 * setup with a 0.02 s interval, then start, post, setPaused, stop and reset. The first test checks
 * the callback order across a pause; the second checks that a paused worker neither ticks nor
 * hands out messages until resumed.
 */
package com.miberen.audio.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ComposerWorkerTest {

	/** Logs every callback with the thread it came on. */
	static class Log implements Worker {
		/**
		 * Synchronized, because callbacks are added on the worker's thread while the test reads on
		 * its own.
		 */
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		final List<Thread> threads = Collections.synchronizedList(new ArrayList<Thread>());
		/**
		 * Volatile, so the test's polling loops see each new tick.
		 */
		volatile int ticks = 0;

		public void onStart() { add("start"); }
		public void onTick(float interval) { ticks++; add("tick " + interval); }
		public void onMessage(int code, Object payload) { add("message " + code + " " + payload); }
		public void onStop() { add("stop"); }

		void add(String event) {
			events.add(event);
			threads.add(Thread.currentThread());
		}

		String joined() {
			synchronized (events) {
				// Folds each run of tick entries into one ",ticks", so the expected text does not
				// depend on how many ticks fell between events.
				return String.join(",", events).replaceAll("(,tick 0.02)+", ",ticks");
			}
		}
	}

	@Test
	public void startRunsOnTheTimerThreadAndMessagesComeBeforeTicksUntilStop() throws Exception {
		Log log = new Log();
		ComposerWorker worker = new ComposerWorker();
		worker.setup(0.02f, log);
		// Posted before start; the expected text shows it delivered right after onStart.
		worker.post(1, "load");

		long begin = System.nanoTime();
		assertTrue(worker.start());
		// start returns only once onStart ran, on the first tick one interval later
		assertTrue((System.nanoTime() - begin) / 1000000 >= 15);
		assertEquals("start", log.events.get(0));
		assertTrue(log.threads.get(0) != Thread.currentThread());

		while (log.ticks < 3) Thread.sleep(5);
		// posted while paused, so both reach the same tick
		worker.setPaused(true);
		Thread.sleep(30);
		worker.post(5);
		worker.post(7, 1.5f);
		int before = log.ticks;
		worker.setPaused(false);
		while (log.ticks < before + 2) Thread.sleep(5);

		assertTrue(worker.stop());
		String events = log.joined();
		int ticksAtStop = log.ticks;
		Thread.sleep(80);
		// No tick after stop returned, checked over four more intervals (80 ms / 20 ms).
		assertEquals(ticksAtStop, log.ticks);
		assertEquals("start,message 1 load,ticks,message 5 null,message 7 1.5,ticks,stop", events);
		worker.reset();
	}

	@Test
	public void pausedTicksDoNothingAndKeepMessagesForTheResume() throws Exception {
		Log log = new Log();
		ComposerWorker worker = new ComposerWorker();
		worker.setup(0.02f, log);
		worker.start();

		assertTrue(worker.setPaused(true));
		// setPaused reports whether the state changed, so a repeat gives false.
		assertFalse(worker.setPaused(true));
		Thread.sleep(30);
		int ticks = log.ticks;
		worker.post(2);
		Thread.sleep(80);
		assertEquals(ticks, log.ticks);
		assertFalse(log.events.contains("message 2 null"));

		assertTrue(worker.setPaused(false));
		assertFalse(worker.setPaused(false));
		while (log.ticks < ticks + 1) Thread.sleep(5);
		assertTrue(log.events.contains("message 2 null"));
		worker.stop();
		worker.reset();
	}
}
