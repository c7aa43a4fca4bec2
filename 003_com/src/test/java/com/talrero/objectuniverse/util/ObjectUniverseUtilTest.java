// Tests the queues, pools, alarm and log files of the objectuniverse utilities.
package com.talrero.objectuniverse.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ObjectUniverseUtilTest {

	@Test
	void popWaitsForPushAndFullQueueBlocksPush() throws Exception {
		ProdConQueue queue = new ProdConQueue();
		// The producer sleeps first, so pop has to block until the push arrives.
		Thread producer = new Thread(() -> { sleep(100); queue.push("a"); });
		producer.start();
		assertEquals("a", queue.pop());

		FiniteProdConQueue finite = new FiniteProdConQueue(1);
		finite.push("first");
		Thread blocked = new Thread(() -> finite.push("second"));
		blocked.start();
		// A 200 ms join that times out with the thread still alive shows the push into the full
		// one-slot queue is blocked.
		blocked.join(200);
		assertTrue(blocked.isAlive());
		// Popping frees the slot, which lets the blocked push finish.
		assertEquals("first", finite.pop());
		blocked.join(2000);
		assertEquals("second", finite.pop());
	}

	@Test
	void sortedQueuePopsLowestFirst() {
		// With a comparator, pops come out in ascending order whatever the push order was.
		ProdConQueue queue = new ProdConQueue((a, b) -> ((Integer) a).compareTo((Integer) b));
		queue.push(3);
		queue.push(1);
		queue.push(2);
		assertEquals(1, queue.pop());
		assertEquals(2, queue.pop());
	}

	@Test
	void threadPoolRunsNoMoreThanItsSize() {
		ThreadPool pool = new ThreadPool(2, "Test");
		AtomicInteger running = new AtomicInteger();
		AtomicInteger most = new AtomicInteger();
		CountDownLatch done = new CountDownLatch(6);
		for (int i = 0; i < 6; i++) {
			pool.add(() -> {
				// Records the highest number of tasks seen running at once.
				most.accumulateAndGet(running.incrementAndGet(), Math::max);
				sleep(100);
				running.decrementAndGet();
				done.countDown();
			});
		}
		pool.join();
		// The latch, not join, is what proves all six tasks finished.
		await(done);
		assertTrue(most.get() <= 2, "at most the pool size runs at once: " + most.get());
	}

	@Test
	void resourcePoolHandsOutThePreloadedResource() throws Exception {
		AtomicInteger created = new AtomicInteger();
		ResourcePool pool = new ResourcePool("test", new ResourceFactory() {
			public Object create() { return "resource" + created.incrementAndGet(); }
			public void dispose(Object resource) { }
		}, 1, 1, false);
		// One resource is already created before any request is made.
		assertEquals(1, pool.freeSize());
		assertEquals("resource1", pool.getResource(100, "customer"));
		assertEquals(1, created.get());
		// While the only resource is out, a request with a 100 wait returns null instead of
		// throwing.
		assertEquals(null, pool.getResource(100, "other"));
		// one freed during a timed wait goes to the waiter
		new Thread(() -> {
			try { Thread.sleep(200); } catch (InterruptedException e) { }
			pool.freeResource("resource1");
		}).start();
		// A resource freed during a long wait goes to the waiting caller.
		assertEquals("resource1", pool.getResource(10000, "waiter"));
	}

	@Test
	void alarmCallsBackUntilStopped() {
		CountDownLatch calls = new CountDownLatch(2);
		Alarm alarm = new Alarm(20, data -> calls.countDown());
		alarm.start("test alarm");
		// Two callbacks show the alarm fires more than once.
		await(calls);
		alarm.stop();
	}

	@Test
	void rollingLoggerRollsBySizeAndOldFilesAreListed(@TempDir Path dir) throws Exception {
		RollingLogger logger = new RollingLogger(dir.toString(), null, -1);
		// a file opened in an earlier minute, so the roll gets a new name
		logger._sLogVersion = "_200001010000";
		logger.setFileName("app");
		logger.setRolloverSize(10);
		// This line exceeds the 10-byte limit, so the next log call rolls over.
		logger.log("a line longer than ten bytes");
		logger.log("next");
		logger.closeLogFile();
		String[] names = LoggerUtil.getLogFileNames("app", dir.toString());
		Arrays.sort(names);
		// The original file and the rolled one.
		assertEquals(2, names.length);
		// The first name in sorted order is the file that was rolled away, and it ends with the
		// roll note.
		assertTrue(new String(Files.readAllBytes(dir.resolve(names[0]))).contains("Log Rolled to version"));

		// Created out of order to show that the result is sorted.
		for (String name : new String[] { "old_3.log", "old_1.log", "old_2.log" }) {
			Files.createFile(dir.resolve(name));
		}
		// With 1 as the first argument, every file but old_3.log counts as old, listed in
		// ascending order.
		assertArrayEquals(new String[] { "old_1.log", "old_2.log" }, LoggerUtil.getOldLogFiles(1, "old", dir.toString()));
		LoggerUtil.deleteOldLogFiles(1, "old", dir.toString());
		// Deleting the old files leaves only old_3.log.
		assertArrayEquals(new String[] { "old_3.log" }, LoggerUtil.getLogFileNames("old", dir.toString()));
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		}
		catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see the interruption.
			Thread.currentThread().interrupt();
		}
	}

	static void await(CountDownLatch latch) {
		try {
			// Fails the test if the latch does not reach zero within 10 seconds.
			assertTrue(latch.await(10, TimeUnit.SECONDS));
		}
		catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
