/*
 * Node contract for hierarchies: each node links to one child below and to left and right
 * neighbours, and reports its parent and dimension name. The find methods collect nodes along
 * vertical or horizontal paths to or from a node chosen by an IHierarchyNodeMatcher, or out to the
 * left or right edge.
 */
package com.talrero.optimize.event.common;

import java.util.Collection;

/**
 * IHierarchyNode Represents a hierarchy node within an hierarchy.
 */
public interface IHierarchyNode {

    IHierarchyNode getChild();
    
    void setChild(IHierarchyNode child);
    
    IHierarchyNode getLeftNode();
    
    IHierarchyNode getRightNode();

    Collection<IHierarchyNode> findVerticalPathTo(IHierarchyNodeMatcher matcher);

    Collection<AbstractHierarchyNode> findVerticalPathFrom(IHierarchyNodeMatcher matcher);

    Collection<IHierarchyNode> findHorizontalPathFrom(IHierarchyNodeMatcher matcher);

    HierarchyNodeType getHierarchyNodeType();

    public IHierarchyNode getParent();

    Collection<IHierarchyNode> findHorizontalPathTo(IHierarchyNodeMatcher matcher);

    Collection<IHierarchyNode> findPathToRightEdge();

    Collection<IHierarchyNode> findPathToLeftEdge();

    IHierarchyNode rightEdge();

    IHierarchyNode leftEdge();


    void setLeft(IHierarchyNode left);

    void setRight(IHierarchyNode right);

    String getDimensionName();
}
