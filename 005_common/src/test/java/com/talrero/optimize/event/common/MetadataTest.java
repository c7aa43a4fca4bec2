/*
 * Exercises the metadata model through its public setters and getters, and checks the results each
 * call should give. The tests cover four things: looking up nodes by key in a two-node
 * relationship graph, the confirmation text a change set renders for a delete, whether a KPI
 * counts as a leaf, and how an aggregation table setting moves its timestamps through start,
 * failure and completion. Each test builds its own objects, so no state is shared between them.
 */
package com.talrero.optimize.event.common;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Tests of the metadata model: the relationship graph, delete-impact texts, KPIs and the
 * aggregation watermark.
 */
class MetadataTest {

    @Test
    void relationshipGraphFindsNodesByObjectKey() {
        CanonicalEventDefinition orders = new CanonicalEventDefinition();
        orders.setName("Orders");
        orders.setRevision(1);
        DimensionDefinition customer = new DimensionDefinition();
        customer.setName("Customer");
        customer.setRevision(2);
        ObjectRelationshipNode root = new ObjectRelationshipNode();
        // The root's wrapper gets null as its second argument, while the child's gets the
        // definition twice. Both are still found by keys whose two numbers match the revision, as
        // the lookups below show.
        root.setContainedDefinition(new VersionedObjectWrapper(orders, null));
        ObjectRelationshipNode child = new ObjectRelationshipNode();
        child.setContainedDefinition(new VersionedObjectWrapper(customer, customer));
        root.addChild(child);
        ObjectRelationshipGraph graph = new ObjectRelationshipGraph();
        graph.setRoot(root);
        // This runs only after the child is attached, so the lookups that follow see both nodes.
        graph.buildInternalData();

        assertSame(root, graph.getNode(new ObjectKey("Orders", 1, 1)));
        assertSame(child, graph.getNode(new ObjectKey("Customer", 2, 2)));
        // If either number is off, here 1 instead of 2, the lookup gives null rather than some
        // near match.
        assertNull(graph.getNode(new ObjectKey("Customer", 2, 1)));
        assertNull(graph.getNode(new ObjectKey("Customer", 1, 2)));
        assertEquals("Orders", root.getDisplayName());
        assertEquals("Customer", child.toString());
    }

    @Test
    void deleteImpactTexts() {
        ChangeSet changeSet = new ChangeSet();
        changeSet.setEventMapNamesToDelete(Set.of("Orders"));
        changeSet.setKpiReferencesToDelete(Set.of("Revenue"));
        changeSet.setNumberMonitorsToDelete(3);
        changeSet.setRuleNamesToChange(Set.of("R1"));
        // The expected text joins its items with the two characters backslash and n, not a real
        // newline. The order is event maps, then KPIs, then the monitor count, then the rules to
        // change, then the closing question.
        assertEquals("The requested delete will also require deletion of the following objects:\\n"
                + "( Event Map ) Orders\\n( KPI ) Revenue\\n3 monitors\\n"
                + "The requested delete will also require changes to the following objects:\\n"
                + "( Rule ) R1\\nAre you sure you wish to perform this delete?", changeSet.toJSString());

        MetadataDeleteResult result = new MetadataDeleteResult("Revenue");
        // Once a dependency flagged true has been added, the result reports failure. Its text is
        // the type's label followed by the quoted display name.
        result.addMetadataDependency("rev", "Revenue KPI", DomainTypes.KPI_DEFINITION, true);
        assertFalse(result.isSuccessful());
        assertEquals("KPI Definition \"Revenue KPI\"", result.getMetadataDependencies().get(0).toString());
    }

    @Test
    void kpiIsALeafUnlessItsSourceIsAFunction() {
        KPI composite = new KPI("Total", 1);
        FunctionDataSource function = new FunctionDataSource();
        // fromName turns a full class name into the shared ADD constant, as the assertSame below
        // shows. A name it does not know throws, with "Unknown " followed by that name.
        function.setFunctionStub(FunctionStub.fromName("com.talrero.optimize.event.common.AddFunction"));
        composite.setDataSource(function);
        assertFalse(composite.isLeaf());
        assertSame(FunctionStub.ADD, function.getFunctionStub());

        KPI leaf = new KPI("Revenue", 1);
        WarehouseDataSource warehouse = new WarehouseDataSource();
        warehouse.setHierarchySetting(new KPIHierarchySetting("Geo", 1, new HierarchySetting("Region", 1, "name")));
        leaf.setDataSource(warehouse);
        // With a warehouse source and no child KPIs, the KPI is a leaf.
        assertTrue(leaf.isLeaf());
        assertEquals("Geo", leaf.getHierarchySetting().getHierarchyName());
        // getChildKPIs hands out the live list, so adding a reference here makes the same KPI stop
        // being a leaf.
        leaf.getChildKPIs().add(new KPIReference("Total", 1));
        assertFalse(leaf.isLeaf());

        // Two KPIs with the same name and revision are equal, and changing the revision from 1 to
        // 2 makes them unequal.
        assertEquals(new KPI("Revenue", 1), new KPI("Revenue", 1));
        assertNotEquals(new KPI("Revenue", 1), new KPI("Revenue", 2));
        RuntimeException e = assertThrows(RuntimeException.class, () -> FunctionStub.fromName("x.Pow"));
        assertEquals("Unknown x.Pow", e.getMessage());
    }

    @Test
    void aggregationWatermarkMovesOnStartAndReturnsOnFailure() {
        AggregationTableSetting setting = new AggregationTableSetting(new CanonicalEventPersistenceSettings("AGG"), 15);
        // The first time is accepted and gives 0. A later time of 2000000 gives -1, and the
        // retained time stays 1000000, as the restore after the failure shows.
        assertEquals(0, setting.setOldestUnaggregatedEntryTime(1000000));
        assertEquals(-1, setting.setOldestUnaggregatedEntryTime(2000000));
        setting.setLastAggregatedEntryTime(1000000);
        // An interval of 15 works out as 900000 ms (15 × 60000). So 1000000 rounds down to the
        // boundary 900000, and the next boundary is one interval later, at 1800000.
        assertEquals(900000, setting.getLastAggregationIntervalTimestamp());
        assertEquals(1800000, setting.getNextAggregationIntervalTimestamp());

        // Starting moves the oldest unaggregated time to the next boundary, 1800000, and keeps the
        // previous 1000000 as the active backdated time. A second start while running returns
        // false.
        assertTrue(setting.start());
        assertEquals(1800000, setting.getOldestUnaggregatedEntryTime());
        assertEquals(1000000, setting.getActiveBackdatedEntryTime());
        assertFalse(setting.start());
        // Only the first failure of a run returns true. It puts the oldest unaggregated time back
        // to 1000000, so the next run covers the same span again.
        assertTrue(setting.aggregationFailed("db down"));
        assertFalse(setting.aggregationFailed("again"));
        assertEquals(1000000, setting.getOldestUnaggregatedEntryTime());
        assertFalse(setting.isAggregationSuccessful());

        assertTrue(setting.start());
        // Completing the run at 1900000 clears the backdated time to 0, and the last boundary
        // becomes 1800000, since 1900000 rounds down to 2 × 900000.
        assertTrue(setting.aggregationComplete(1900000));
        assertEquals(0, setting.getActiveBackdatedEntryTime());
        assertEquals(1800000, setting.getLastAggregationIntervalTimestamp());
    }
}
