/*
 * Tests of a hierarchy: Region above Country vertically, with Sales to Country's left and Txn to
 * its right, each link set in both directions by the constructor. The visit helper runs a
 * HierarchyVisitor for one node type and records the dimension names it accepts, and names
 * flattens a path into dimension names. The path finders walk the vertical links (parent and
 * child) and the horizontal ones (left and right).
 */
package com.talrero.optimize.event.common;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Tests of a hierarchy of settings, join and transaction nodes: the visitor by node type and the
 * path finders.
 */
class HierarchyTest {

    private final HierarchySetting region = new HierarchySetting("Region", 1, "name");
    private final HierarchySetting country = new HierarchySetting("Country", 1, "code");
    private final DimHierarchyNode sales = new DimHierarchyNode();
    private final TxnHierarchyNode txn = new TxnHierarchyNode();
    private final Hierarchy hierarchy = new Hierarchy("Geo", region, "me", "geography", 1, null, 0, 0L, true);

    /**
     * Each link is set from both ends, since the upward and leftward walks follow parent and left
     * links while the downward and rightward ones follow child and right.
     */
    HierarchyTest() {
        sales.setDimensionName("Sales");
        txn.setDimensionName("Txn");
        region.setChild(country);
        country.setParent(region);
        country.setLeft(sales);
        country.setRight(txn);
        sales.setRight(country);
        txn.setLeft(country);
    }

    private List<String> visit(HierarchyNodeType type) {
        List<String> visited = new ArrayList<>();
        // getRequiredHierarchyNodeType tells the visitor which node type to pass to accept.
        new HierarchyVisitor(new IHierarchyVisitor() {
            public void accept(IHierarchyNode node) {
                visited.add(node.getDimensionName());
            }

            public HierarchyNodeType getRequiredHierarchyNodeType() {
                return type;
            }
        }, hierarchy).accept();
        return visited;
    }

    private static List<String> names(Iterable<? extends IHierarchyNode> nodes) {
        List<String> result = new ArrayList<>();
        nodes.forEach(n -> result.add(n.getDimensionName()));
        return result;
    }

    @Test
    void visitorVisitsTheNodesOfTheRequiredType() {
        assertEquals(List.of("Region", "Country"), visit(HierarchyNodeType.HIERARCHY_SETTING));
        assertEquals(List.of("Sales"), visit(HierarchyNodeType.JOIN_SETTING));
        assertEquals(List.of("Txn"), visit(HierarchyNodeType.TXN_SETTING));
        // A null type visits the same nodes as HIERARCHY_SETTING.
        assertEquals(List.of("Region", "Country"), visit(null));
    }

    @Test
    void pathFindersWalkTheLinks() {
        IHierarchyNodeMatcher isCountry = n -> "Country".equals(n.getDimensionName());
        // A vertical path lists the found node first and the starting node last, Country then
        // Region; with no match the path is empty.
        assertEquals(List.of("Country", "Region"), names(region.findVerticalPathTo(isCountry)));
        assertEquals(List.of(), names(region.findVerticalPathTo(n -> false)));
        assertEquals(List.of("Country"), names(country.findVerticalPathFrom(isCountry)));
        assertEquals(List.of("Country", "Region"), names(country.findPathToRoot()));
        // From Sales the walk goes right through Country to Txn, and from Txn left back to Sales.
        assertEquals(List.of("Sales", "Country", "Txn"), names(sales.findPathToRightEdge()));
        assertEquals(List.of("Txn", "Country", "Sales"), names(txn.findPathToLeftEdge()));
        // Horizontal paths list the starting node first: Sales then Country.
        assertEquals(List.of("Sales", "Country"), names(sales.findHorizontalPathTo(isCountry)));
        assertEquals(List.of("Txn", "Country"), names(txn.findHorizontalPathFrom(isCountry)));
        // rightEdge and leftEdge return the last node reached along the links, not a path.
        assertSame(txn, sales.rightEdge());
        assertSame(sales, txn.leftEdge());
    }
}
