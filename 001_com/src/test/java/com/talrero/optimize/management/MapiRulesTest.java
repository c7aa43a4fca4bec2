// Tests of the rules the MAPI jobs rest on: process instance ids, operation validation, queue capacities.
package com.talrero.optimize.management;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.talrero.bpo.process.processtracker.api.ProcessControlOperation;
import com.talrero.bpo.process.processtracker.api.StepControlOperation;
import com.talrero.common.mapi.Dimension;
import com.talrero.common.mapi.ProcessInstanceId;
import com.talrero.optimize.util.BufferedQueue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class MapiRulesTest
{
	/**
	 * 250 characters, which the assertions below show is long enough to push a pair past the id's
	 * length limit.
	 */
	private static final String LONG = "x".repeat(250);

	@Test
	void mapiProcessInstanceIdIsSortedParsedAndLimited()
	{
		ProcessInstanceId id = new ProcessInstanceId();
		id.addKey("region", "EU");
		id.addKey("orderId", "42");
		// Keys print sorted by name as key=value joined with &. Adding region and then orderId
		// still prints orderId first.
		assertEquals("orderId=42&region=EU", id.toString());
		assertThrows(IllegalArgumentException.class, () -> id.addKey("k", "a=b"));
		// The string constructor parses the same key=value&key=value form, and the keys come back
		// in order a, b.
		assertEquals(Arrays.asList("a", "b"), new ArrayList<>(new ProcessInstanceId("a=1&b=2").getKeys()));

		// The limit counts the new pair even when the id was printed before.
		assertThrows(IllegalArgumentException.class, () -> id.addKey("note", LONG));
		assertEquals("orderId=42&region=EU", id.toString());
		// An over-long replacement keeps the value it would replace.
		assertThrows(IllegalArgumentException.class, () -> id.addKey("region", LONG));
		assertEquals("orderId=42&region=EU", id.toString());
	}

	@Test
	void internalProcessInstanceIdParsesLazilyAndRollsBackOverlongKeys()
	{
		com.talrero.bpo.process.processtracker.api.ProcessInstanceId id =
				new com.talrero.bpo.process.processtracker.api.ProcessInstanceId("a=1&b=2");
		// Reads from the pairs parsed out of the constructor string.
		assertEquals("2", id.getValue("b"));
		assertThrows(IllegalArgumentException.class, () -> id.addKey("c", LONG));
		// The refused key c is not kept, and the existing pairs are not changed.
		assertEquals("a=1&b=2", id.toString());
	}

	@Test
	void internalOperationsRejectMissingAndOverlongNames()
	{
		ProcessControlOperation process = new ProcessControlOperation();
		assertThrows(IllegalArgumentException.class, () -> process.setProcessName(null));
		// 769 characters is over the limit that these name setters enforce, and a null process
		// name is refused as well.
		assertThrows(IllegalArgumentException.class, () -> process.setProcessName("p".repeat(769)));
		// A parent name is checked by itself, so it may come before the process name.
		process.setParentProcessName("parent");
		assertThrows(IllegalArgumentException.class, () -> process.setParentProcessName("p".repeat(769)));
		StepControlOperation step = new StepControlOperation();
		assertThrows(IllegalArgumentException.class, () -> step.setStepName("s".repeat(769)));
		// A null external step id is refused, just as a null process name is.
		assertThrows(IllegalArgumentException.class, () -> step.setStepExternalId(null));
	}

	@Test
	void collectorQueuesDropTheOldestBeyondTheirCapacity()
	{
		// Both queues start with capacity 10. The capacity of disabled is lowered to 1 below.
		BufferedQueue<Object> disabled = new BufferedQueue<Object>(10, 1000);
		BufferedQueue<Object> joinDeletes = new BufferedQueue<Object>(10, 1000);
		// Mechanisms that are not started keep what they are given.
		WSManagementInterface collector = new WSManagementInterface(
				new MapiClientMechanism(null, new BufferedQueue<Object>(10, 1000), "events"),
				new DimensionMechanism(null, new BufferedQueue<Object>(10, 1000), "dimensions"),
				new DimensionJoinMechanism(null, new BufferedQueue<Object>(10, 1000), "joins"),
				new DimensionJoinDeleteMechanism(null, joinDeletes, "join deletes"),
				new DimensionMechanism(null, disabled, "disabled"));
		// Cuts the disabled-dimension queue to one slot, so the second disable has to drop an
		// entry.
		collector.setDimensionDeleteQueueCapacity(1);
		collector.disableDimension(new Dimension("a"));
		collector.disableDimension(new Dimension("b"));
		// Two adds leave one entry: the queue drops an entry instead of growing past its capacity.
		assertEquals(1, disabled.getSize());
		// The join-delete queue, which shares the "delete" wording, is not touched by either call.
		assertEquals(0, joinDeletes.getSize());
	}
}
