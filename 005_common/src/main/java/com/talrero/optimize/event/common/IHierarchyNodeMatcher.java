/*
 * Predicate the hierarchy path searches use to pick their target node.
 */
package com.talrero.optimize.event.common;

public interface IHierarchyNodeMatcher {

    boolean matches(IHierarchyNode n);
}
