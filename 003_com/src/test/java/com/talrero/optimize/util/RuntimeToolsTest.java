// Tests the class finder, the error simulator with the thread dump, the health alarm and the
// thread and counter helpers.
package com.talrero.optimize.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talrero.optimize.logging.LogCapture;
import com.talrero.optimize.logging.LoggingUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class RuntimeToolsTest {

	/**
	 * A marker interface with a direct implementor and a subclass of that implementor, so the
	 * finder must also follow inheritance through a superclass.
	 */
	public interface FinderSample { }

	public static class FinderSampleDirect implements FinderSample { }

	public static class FinderSampleSub extends FinderSampleDirect { }

	@Test
	void classFinderFindsDirectAndInheritedImplementors() {
		List<String> found = new ArrayList<String>();
		// handleObject receives instances, so the test records their simple class names, and
		// sorting removes any dependence on the order in which classes are scanned.
		new ClassFinder(new IClassHandler() {
			public boolean isNameExactMatch(String name) { return name.equals(FinderSample.class.getName()); }
			public String getNameSearchCriteria() { return "FinderSample"; }
			public void handleObject(Object object) { found.add(object.getClass().getSimpleName()); }
		}).findClasses();
		found.sort(null);
		assertEquals(List.of("FinderSampleDirect", "FinderSampleSub"), found);
	}

	@Test
	void deadLockShowsInThreadDump() throws Exception {
		// DEAD_LOCK selects a deadlock, and the dump is polled every 100 ms for up to 20 seconds
		// until it reports deadlocked threads.
		new ErrorSimulator(0, "DEAD_LOCK", 0);
		String dump = "";
		for (int i = 0; i < 200 && !dump.contains("Deadlocked Threads:"); i++) {
			Thread.sleep(100);
			dump = FullThreadDumpUtil.fullThreadDump();
		}
		assertTrue(dump.contains("Deadlocked Threads:"));
	}

	@Test
	void printAlarmLogsHealth() {
		LoggingUtil.init("com.talrero.optimize.logging.resources.MapiLoggingResourceBundle", "Test", LoggingUtil.LoggerTypes.LOG4J);
		// Capture starts after LoggingUtil.init, so the expected line carries the name Test given
		// there.
		StringWriter log = LogCapture.start();
		PrintAlarm alarm = new PrintAlarm();
		alarm.start();
		// alarmCall is called directly, between start and stop, to produce one health line.
		alarm.alarmCall(null);
		alarm.stop();
		// The line is expected at INFO under PrintAlarm's logger name, followed by HEALTH INFO and
		// a bracketed part.
		assertTrue(log.toString().contains("INFO Test [com.talrero.optimize.util.PrintAlarm] - HEALTH INFO [fm-"), log.toString());
	}

	@Test
	void volumeCounterTaskLogsCountOncePerRun() {
		LoggingUtil.init("com.talrero.optimize.logging.resources.MapiLoggingResourceBundle", "Test", LoggingUtil.LoggerTypes.LOG4J);
		StringWriter log = LogCapture.start();
		VolumeCounter counter = new VolumeCounter();
		// The count fills the %s of the format.
		VolumeCounterTask task = new VolumeCounterTask("%s events/min");
		counter.start();
		counter.addVolumeCounterTask(task);
		// The counter is stopped before the task is used, and the run calls below drive the task
		// by hand.
		counter.stop();
		task.add(2);
		task.increment();
		// The first run logs 3, from add(2) plus increment, and the test expects the second run
		// not to log 3 again.
		task.run();
		task.run();
		// With a limit of -1, split keeps trailing empty pieces, so the number of pieces minus one
		// is exactly the number of occurrences.
		assertEquals(1, log.toString().split("3 events/min", -1).length - 1, log.toString());
	}

	@Test
	void groupedThreadFactoryNamesAndCapsThreads() {
		// The thread name is the factory name plus a counter starting at 1, the thread sits in a
		// group of that name, and it keeps the priority given.
		Thread thread = new GroupedThreadFactory("Worker", Thread.NORM_PRIORITY).newThread(() -> { });
		assertEquals("Worker-Thread-1", thread.getName());
		assertEquals("Worker", thread.getThreadGroup().getName());
		assertEquals(Thread.NORM_PRIORITY, thread.getPriority());
	}

	@Test
	void etCountsAndAccumulatesNamedTimers() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			// Timers are enabled first; dumpStats prints to standard output, which is captured
			// here and restored in finally.
			Et.enableET();
			Et.start("load", 1);
			Et.end("load");
			Et.start("load", 1);
			Et.end("load");
			// Ending a timer that was never started does not throw, and the stats still begin with
			// load.
			Et.end("never started");
			Et.dumpStats();
		}
		finally {
			System.setOut(out);
		}
		// Two start and end pairs under one name add up to COUNT 2.
		assertTrue(buffer.toString().startsWith("ET Stats: ---load  COUNT: 2  AT: "), buffer.toString());
	}
}
