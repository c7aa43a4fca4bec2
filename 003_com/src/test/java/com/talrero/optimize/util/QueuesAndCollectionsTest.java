// Tests the batching queue and the priority queue, set, comparator and cache helpers.
package com.talrero.optimize.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talrero.optimize.logging.LoggingUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

public class QueuesAndCollectionsTest {

	@Test
	void bufferedQueueFlushesAtSizeOrTimeAndDropsOldest() {
		LoggingUtil.init("com.talrero.optimize.logging.resources.MapiLoggingResourceBundle", "Test", LoggingUtil.LoggerTypes.LOG4J);
		// The last argument bounds the queue at 4: pushing six items drops e1 and e2, the oldest,
		// which reach the drop listener and the lost count.
		BufferedQueue<String> queue = new BufferedQueue<String>(3, 200, 4);
		List<Object> dropped = new ArrayList<Object>();
		queue.addDropEventListener(dropped::add);
		for (int i = 1; i <= 6; i++) {
			queue.push("e" + i);
		}
		assertEquals(Arrays.asList("e1", "e2"), dropped);
		assertEquals(2, queue.getLostItems());
		// popAll returns the remaining items in push order.
		assertEquals(Arrays.asList("e3", "e4", "e5", "e6"), queue.popAll());

		// A single item leaves popAll waiting for the timed flush, and the 150 ms bound leaves
		// some margin under the 200 passed to the constructor.
		queue.push("single");
		long start = System.currentTimeMillis();
		assertEquals(Arrays.asList("single"), queue.popAll());
		assertTrue(System.currentTimeMillis() - start >= 150);
	}

	@Test
	void priorityQueueOrdersByMaximumOrMinimum() {
		PriorityQueue queue = (PriorityQueue) PriorityQueue.factory.instance();
		queue.push("a", 1);
		queue.push("b", 3);
		queue.push("c", 2);
		// By default the highest priority comes first: 3, then 2, then 1.
		assertEquals(Arrays.asList("b", "c", "a"), queue.toList());
		queue.setMinimize();
		// setMinimize reverses the order of the same contents, and pop then takes the lowest
		// priority.
		assertEquals(Arrays.asList("a", "c", "b"), queue.toList());
		assertEquals("a", queue.pop());
	}

	@Test
	void setsAndStringComparator() {
		List<Integer> one = Arrays.asList(1, 2);
		List<Integer> two = Arrays.asList(2, 3);
		// The helpers take lists and return sets, so the 2 shared by both lists appears once in
		// the union.
		assertEquals(new HashSet<>(Arrays.asList(1, 2, 3)), Sets.union(one, two));
		assertEquals(new HashSet<>(Arrays.asList(2)), Sets.intersection(one, two));
		assertEquals(new HashSet<>(Arrays.asList(1)), Sets.minus(one, two));

		List<String> names = new ArrayList<>(Arrays.asList("b", "A", "a", "B", null));
		// The comparator puts null first and, for the US locale, lower case before upper case of
		// the same letter.
		names.sort(StringComparator.instance(Locale.US));
		assertEquals(Arrays.asList(null, "a", "A", "b", "B"), names);
	}

	@Test
	void cacheKeepsItsGuaranteedKeysAndNullValueRemoves() {
		// The keys are new String objects with no other references, so the gc call checks that the
		// cache, sized 2, still finds both entries by equal keys.
		Cache cache = new Cache(2);
		cache.put(new String("k1"), "v1");
		cache.put(new String("k2"), "v2");
		System.gc();
		assertEquals("v1", cache.get("k1"));
		assertEquals("v2", cache.get("k2"));
		// Putting null removes the entry rather than storing a null value.
		cache.put("k1", null);
		assertEquals(null, cache.get("k1"));
	}
}
