/*
 * Tests of Event, StructAttribute and CallbackIdentifier, with roundTrip copying an object through
 * Java serialization. An event's id is its type followed by the key and value of its root
 * attributes. A StructAttribute keeps integer and string keys apart across serialization. A chain
 * of CallbackIdentifiers shares its root's routing and, once deserialized, still equals the
 * original.
 */
package com.talrero.optimize.event.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Tests of business events, their structures and task callback identifiers.
 */
class EventTest {

    /**
     * Serializes into a byte array and reads a new object back from it.
     */
    private static Object roundTrip(Object o) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The output stream is closed before the bytes are taken so every written byte is flushed
        // into the array.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(o);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return in.readObject();
        }
    }

    @Test
    void eventIdAndTextComeFromTypeAndRootAttributes() {
        Event event = new Event("Order", new StructAttribute(Map.of("id", "7")), 1000);
        // Fields are joined with '|': type "Order" with root attribute id=7 gives "Order|id|7";
        // with no attributes the id is just the type.
        assertEquals("Order|id|7", event.createId());
        assertEquals("type: Order, rootStructure: [[id, 7], ]", event.toString());
        assertEquals("Order", new Event("Order", new StructAttribute(Map.of()), 1000).createId());
    }

    @Test
    void structAttributeSurvivesSerializationWithIntegerAndStringKeys() throws Exception {
        Map<Object, Object> compact = new HashMap<>();
        compact.put(1, "a");
        StructAttribute copy = (StructAttribute) roundTrip(new StructAttribute("s", compact));
        assertEquals("s", copy.getStructName());
        // The Integer key 1 survives as an Integer, so a lookup by the string "1" finds nothing.
        assertEquals("a", copy.getAttributes().get(1));
        assertNull(copy.getAttribute("1"));

        StructAttribute named = new StructAttribute(Map.of("id", "7"));
        named.setAttribute("amount", 12.5);
        Event event = (Event) roundTrip(new Event("Order", named, 1000));
        assertEquals("7", event.getRootStructure().getAttribute("id"));
        // Values keep their type through serialization, the Double 12.5 included.
        assertEquals(12.5, event.getRootStructure().getAttribute("amount"));
    }

    @Test
    void childCallbackIdentifierTakesItsParentsRouting() throws Exception {
        CallbackIdentifier root = new CallbackIdentifier("MonAPI - addEvent()", "123-4", "queue/x", 5000);
        CallbackIdentifier child = new CallbackIdentifier(root, "addEvent - Order|id|7");
        CallbackIdentifier grandChild = new CallbackIdentifier(child, "step");

        assertSame(root, root.getRoot());
        // The grandchild reaches the root through two parent links and inherits the root's
        // destination, component and timeout though it was built only with a parent and an id.
        assertSame(root, grandChild.getRoot());
        assertSame(child, grandChild.getParent());
        assertEquals("queue/x", grandChild.getDestination());
        assertEquals("MonAPI - addEvent()", grandChild.getComponent());
        assertEquals(5000, grandChild.getTimeout());
        assertEquals("addEvent - Order|id|7", child.getId());

        ICallbackIdentifier received = (ICallbackIdentifier) roundTrip(child);
        // The deserialized copy is a new object chain, yet equals and hashCode match because both
        // compare the fields of the whole chain; its root likewise equals the original root.
        assertEquals(child, received);
        assertEquals(child.hashCode(), received.hashCode());
        assertEquals(root, received.getRoot());
        // Two children of the same root differ once their ids differ.
        assertNotEquals(child, new CallbackIdentifier(root, "other"));
    }
}
