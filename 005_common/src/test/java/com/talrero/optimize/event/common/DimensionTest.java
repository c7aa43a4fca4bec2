/*
 * Tests of DimensionDefinition, DimensionJoin and DimensionTable, built through the three helpers
 * that fill each object with setters. A definition allows a list of name-value entries only when
 * every required attribute has a non-null value. A join resolves the foreign key for each of its
 * two dimensions and the key it shares with another join. Tables are equal only when name, key
 * column and mappings all match.
 */
package com.talrero.optimize.event.common;

import static org.junit.jupiter.api.Assertions.*;

import java.util.AbstractMap.SimpleEntry;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Tests of dimension definitions, joins and tables.
 */
class DimensionTest {

    /**
     * Builds a join from a parent dimension with its key column to a child dimension with its key
     * column.
     */
    private static DimensionJoin join(String name, String parent, String parentFK, String child, String childFK) {
        DimensionJoin join = new DimensionJoin();
        join.setName(name);
        join.setParentName(parent);
        join.setParentFKName(parentFK);
        join.setChildName(child);
        join.setChildFKName(childFK);
        return join;
    }

    private static DimensionDefinition definition(String name) {
        DimensionDefinition definition = new DimensionDefinition();
        definition.setName(name);
        return definition;
    }

    private static DimensionTable table(String name, String key, Map<String, String> mappings) {
        DimensionTable table = new DimensionTable();
        table.setTableName(name);
        table.setKeyColumnName(key);
        table.setAttributeMappings(mappings);
        return table;
    }

    @Test
    void definitionAllowsOnlyWhenEveryRequiredAttributeHasAValue() {
        DimensionDefinition customer = definition("Customer");
        customer.addRequiredAttribute("id");
        customer.addRequiredAttribute("region");
        // A required attribute present with a null value fails the check just as a missing one
        // would.
        assertFalse(customer.allows(List.of(new SimpleEntry<>("id", "7"), new SimpleEntry<>("region", null))));
        assertTrue(customer.allows(List.of(new SimpleEntry<>("id", "7"), new SimpleEntry<>("region", "EU"))));
        // A definition with required attributes does not equal one with only the same name, so the
        // required attributes take part in equals.
        assertNotEquals(customer, definition("Customer"));
    }

    @Test
    void joinsResolveTheirForeignKeys() {
        DimensionJoin customerOrder = join("J1", "Customer", "CUST_ID", "Order", "ORDER_ID");
        DimensionJoin orderProduct = join("J2", "Order", "ORDER_REF", "Product", "PRODUCT_ID");
        // The key is chosen by matching the dimension's name against the join's parent, giving the
        // parent key, or its child, giving the child key.
        assertEquals("CUST_ID", customerOrder.getFKForDimension(definition("Customer")));
        assertEquals("ORDER_ID", customerOrder.getFKForDimension(definition("Order")));
        // J1 and J2 share Order, its child and J2's parent; each join returns its own key for the
        // shared dimension, so J1 gives ORDER_ID and J2 gives ORDER_REF.
        assertEquals("ORDER_ID", customerOrder.findFKToJoin(orderProduct));
        assertEquals("ORDER_REF", orderProduct.findFKToJoin(customerOrder));

        // A dimension on neither side of the join fails with a message naming the dimension and
        // the join.
        RuntimeException e = assertThrows(RuntimeException.class, () -> customerOrder.getFKForDimension(definition("Store")));
        assertEquals("Illegal configuration, could not match Store to J1", e.getMessage());
        // Two joins with no dimension in common also fail.
        assertThrows(RuntimeException.class, () -> customerOrder.findFKToJoin(join("J3", "Store", "S", "City", "C")));
    }

    @Test
    void tablesAreEqualOnlyWhenNameKeyAndMappingsAllMatch() {
        DimensionTable a = table("DIM_A", "A_ID", Map.of("name", "NAME"));
        // Equal tables also give equal hash codes.
        assertEquals(a, table("DIM_A", "A_ID", Map.of("name", "NAME")));
        assertEquals(a.hashCode(), table("DIM_A", "A_ID", Map.of("name", "NAME")).hashCode());
        assertNotEquals(a, table("DIM_B", "B_ID", Map.of("name", "NAME")));
        assertNotEquals(a, table("DIM_A", "A_ID", Map.of("name", "LABEL")));
        // setKeyColumnName rejects null with a NullPointerException.
        assertThrows(NullPointerException.class, () -> a.setKeyColumnName(null));
    }
}
