package com.talrero.optimize.event.common;

/**
 * IHierarchyVisitor This interface represents the methods to iterate over an hierarchy.
 */
public interface IHierarchyVisitor {

    void accept(IHierarchyNode node);

    /**
     * Returning null visits every node on the child chain but no left or right neighbour.
     */
    HierarchyNodeType getRequiredHierarchyNodeType();
}
