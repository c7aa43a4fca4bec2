/*
 * Checks that JMSResendQueue keeps only its newest elements up to its capacity, even after the
 * capacity is lowered.
 */
package com.talrero.optimize.jms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The resend buffer keeps the newest elements within its capacity.
 */
class JMSResendQueueTest {

    @Test
    void dropsTheOldestBeyondItsCapacity() {
        JMSResendQueue queue = new JMSResendQueue(2);
        // Any object can be pushed, not only resend objects; with capacity 2 the third push drops
        // A.
        queue.push(new JMSResendObject("queue/dca_event", "A", null, null));
        queue.push("B");
        queue.push("C");
        assertEquals(2, queue.size());
        assertEquals("B", queue.peek());

        // Lowering the capacity trims the oldest element at once, leaving C.
        queue.setMaxCapacity(1);
        assertEquals(1, queue.size());
        assertEquals("C", queue.pop());
    }
}
