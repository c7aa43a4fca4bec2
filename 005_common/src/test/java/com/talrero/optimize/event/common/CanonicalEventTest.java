/*
 * Tests of the canonical event model. CanonicalEvent orders by time and then by sequence number
 * and returns attribute values as text; CanonicalDateAttribute parses several date formats as GMT
 * and formats back to ISO text; CanonicalEventDefinition sorts its attributes into maps by
 * attribute class; CanonicalEventPersistenceSettings maps attributes to column names; and
 * hasStructuralChanges reports only some field changes. The three shared attribute fixtures are
 * reused across the tests.
 */
package com.talrero.optimize.event.common;

import static org.junit.jupiter.api.Assertions.*;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Tests of canonical events, their definitions, date attributes and persistence settings.
 */
class CanonicalEventTest {

    /**
     * The first argument, "amount", is the name that getFactColumnName and
     * getAttributeByDisplayName later find this fact by.
     */
    private final CanonicalFactAttribute amount = new CanonicalFactAttribute("amount", FactTypes.SUM_DATA, "USD", "amt");
    /**
     * Its display name "Cust" is the key that getTransformedDimensionAttributes and
     * getDimensionColumnName use.
     */
    private final CanonicalDimensionAttribute customer = new CanonicalDimensionAttribute("Customer", "Cust", 1, "name", "cust");
    private final NewDimensionAttribute region = new NewDimensionAttribute("Region", "Reg", "region", "reg");

    @Test
    void eventsOrderByTimeThenSequenceAndReadAttributes() {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("id", 7);
        attributes.put("amount", 12.5);
        CanonicalEvent early = new CanonicalEvent("Order", 1, attributes, 1000);
        CanonicalEvent late = new CanonicalEvent("Order", 1, attributes, 2000);
        CanonicalEvent copy = new CanonicalEvent("Order", 1, attributes, 1000);

        // A Double value comes back as its text "12.5", and an unknown attribute gives null.
        assertEquals("12.5", early.getAttributeValue("amount"));
        assertNull(early.getAttributeValue("missing"));
        // The exact results -2 and 2 are pinned, not just their sign, for times 1000 and 2000.
        assertEquals(-2, early.compareTo(late));
        assertEquals(2, late.compareTo(early));
        assertEquals(early, copy);
        assertEquals(0, early.compareTo(copy));

        // Setting the sequence number on one of two events with equal times makes it sort after
        // the other and also breaks their equality, so the sequence takes part in both.
        copy.setSequenceNumber(1);
        assertEquals(-2, early.compareTo(copy));
        assertNotEquals(early, copy);
    }

    @Test
    void dateAttributeParsesEachFormatInGmtAndFormatsXml() throws ParseException {
        // Text with a +0000 offset and the same text without an offset give the same epoch
        // milliseconds, so text without a zone is read as GMT.
        assertEquals(946684800000L, CanonicalDateAttribute.convertToDateFormat("01-01-2000 00:00:00.000+0000").getTime());
        assertEquals(946684800000L, CanonicalDateAttribute.convertToDateFormat("01-01-2000 00:00:00.000").getTime());
        assertEquals(980790476000L, CanonicalDateAttribute.convertToDateFormat("2001-01-29T17:47:56.000Z").getTime());
        // A string of digits is taken directly as epoch milliseconds: "1234567890" gives
        // 1234567890.
        assertEquals(1234567890L, CanonicalDateAttribute.convertToDateFormat("1234567890").getTime());
        assertNull(CanonicalDateAttribute.convertToDateFormat(null));
        // Text matching no format fails with a ParseException whose message quotes the input.
        ParseException e = assertThrows(ParseException.class, () -> CanonicalDateAttribute.convertToDateFormat("garbage"));
        assertEquals("Unparseable date: \"garbage\"", e.getMessage());
        // Formatting writes ISO text in UTC with milliseconds and a Z suffix; epoch 0 gives the
        // value shown.
        assertEquals("1970-01-01T00:00:00.000Z", CanonicalDateAttribute.convertFromDateFormat(new Date(0)));
    }

    @Test
    void definitionClassifiesAttributesAndFindsThemByDisplayName() {
        Map<String, ICanonicalEventAttributeType> attributes = new HashMap<>();
        attributes.put("amt", amount);
        attributes.put("cust", customer);
        attributes.put("ts", new CanonicalDateAttribute("ts", "ts"));
        attributes.put("note", new CanonicalGenericAttribute("note", "note"));
        attributes.put("reg", region);
        CanonicalEventDefinition definition = new CanonicalEventDefinition("Orders", 1, 0, null, 0L, "me", "orders",
                true, "Order", true, attributes);

        // Each attribute class fills one map: the fact attribute lands in facts, the dimension
        // attribute in dimension attributes, the date attribute in date attributes and the generic
        // attribute in transaction attributes; the NewDimensionAttribute "reg" appears in none of
        // these four.
        assertEquals(Set.of("amt"), definition.getFacts().keySet());
        assertEquals(Set.of("cust"), definition.getDimensionAttributes().keySet());
        assertEquals(Set.of("ts"), definition.getDateAttributes().keySet());
        assertEquals(Set.of("note"), definition.getTransactionAttributes().keySet());
        // The transformed map is keyed by the display name "Cust", not by the event attribute name
        // "cust".
        assertEquals(Set.of("Cust"), definition.getTransformedDimensionAttributes().keySet());
        assertEquals("cust", definition.getEventAttributeNameByDisplayName("Cust"));
        // assertSame shows the definition returns the very attribute object it was given, not a
        // copy.
        assertSame(amount, definition.getAttributeByDisplayName("amount"));
        assertNull(definition.getEventAttributeNameByDisplayName("None"));
        // "Process" counts as intrinsic while "StageModelId" does not.
        assertTrue(CanonicalEventDefinition.isIntrinsicAttribute("Process"));
        assertFalse(CanonicalEventDefinition.isIntrinsicAttribute("StageModelId"));
        // The inflight name is the definition name prefixed with "Inflight ".
        assertEquals("Inflight Orders", CanonicalEventDefinition.constructInflightName("Orders"));
    }

    @Test
    void persistenceSettingsMapAttributesToColumnsByKind() {
        CanonicalEventPersistenceSettings settings = new CanonicalEventPersistenceSettings("FACT_ORDERS");
        settings.addColumn(amount, "AMOUNT_FACT");
        settings.addColumn(customer, "CUST_DIM");
        settings.addColumn(region, "REGION_DIM");

        // Fact columns are found by the fact's name and dimension columns by display name, whether
        // the dimension attribute is canonical or new.
        assertEquals("AMOUNT_FACT", settings.getFactColumnName("amount"));
        assertEquals("CUST_DIM", settings.getDimensionColumnName("Cust"));
        assertEquals("REGION_DIM", settings.getDimensionColumnName("Region"));
        assertEquals("REGION_DIM", settings.getColumnNameByAttribute(region));
        assertEquals(3, settings.getColumnCount());
        // removeColumn returns the column name it removes, after which the attribute maps to null.
        assertEquals("CUST_DIM", settings.removeColumn(customer));
        assertNull(settings.getColumnNameByAttribute(customer));
        // NEW_DIMENSION's suffix is "DIM".
        assertEquals("DIM", EventAttributeType.NEW_DIMENSION.getSuffix());
    }

    @Test
    void onlyStructuralAttributeChangesAreReported() {
        // A change of fact type counts as structural, while a change of unit alone does not.
        assertTrue(amount.hasStructuralChanges(new CanonicalFactAttribute("amount", FactTypes.AVERAGE_DATA, "USD", "amt")));
        assertFalse(amount.hasStructuralChanges(new CanonicalFactAttribute("amount", FactTypes.SUM_DATA, "EUR", "amt")));
        // For a dimension attribute, changing the display name and the number argument is not
        // structural, but changing the fourth argument from "name" to "id" is, and so is comparing
        // with an attribute of another class.
        assertFalse(customer.hasStructuralChanges(new CanonicalDimensionAttribute("Customer", "Client", 2, "name", "cust")));
        assertTrue(customer.hasStructuralChanges(new CanonicalDimensionAttribute("Customer", "Cust", 1, "id", "cust")));
        assertTrue(customer.hasStructuralChanges(amount));
        // For a new dimension attribute, a different display name alone is not structural, but an
        // attribute of another class is.
        assertFalse(region.hasStructuralChanges(new NewDimensionAttribute("Region", "Area", "region", "reg")));
        assertTrue(region.hasStructuralChanges(customer));
    }
}
