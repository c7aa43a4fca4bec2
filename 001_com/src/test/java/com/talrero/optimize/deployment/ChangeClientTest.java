// Tests how the change client tells its changes apart.
package com.talrero.optimize.deployment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ChangeClientTest
{
	@Test
	void requestIdsDoNotRepeatWithinAMillisecond()
	{
		Set<String> ids = new HashSet<String>();
		// The validator reports a change as successful only when its request id was new to the
		// set. A repeated id therefore adds nothing to the set.
		ConcreteChangeClient client = new ConcreteChangeClient(null, "deploy", "validation",
				change -> new ChangeValidation(change.getRequestID(), ids.add(change.getRequestID()), null));
		for (int i = 0; i < 100; i++)
		{
			client.deployVersionedObject(0, "kpi", 1);
		}
		// A repeated id would leave fewer than 100 entries.
		assertEquals(100, ids.size());
	}
}
