/*
 * Models a node in a hierarchy linked four ways: a parent, a single child, and left and right
 * siblings. The horizontal searches walk the right or left links, and the vertical searches follow
 * child links downward or parent links upward. Equality and hash code depend only on the concrete
 * class and the dimension name, never on the links or internalID. Callers wire the links through
 * the setters, and the walks assume each chain ends in a null link.
 */
package com.talrero.optimize.event.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public abstract class AbstractHierarchyNode
        implements IHierarchyNode, Serializable {

    /**
     * The four links are set independently, so setting a right node does not set that node's left
     * link back to this one.
     */
    private IHierarchyNode parent;
    private IHierarchyNode left;
    private IHierarchyNode right;
    private IHierarchyNode child;
    private String dimensionName;
    private long internalID;

    private static final long serialVersionUID = 4686646434404777900L;

    public AbstractHierarchyNode(final String dimensionName) {
        this.dimensionName = dimensionName;
    }

    public AbstractHierarchyNode() {
    }

    @Override
    public String getDimensionName() {
        return dimensionName;
    }

    public void setDimensionName(final String dimensionName) {
        this.dimensionName = dimensionName;
    }

    public long getInternalID() {
        return internalID;
    }

    public void setInternalID(final long internalID) {
        this.internalID = internalID;
    }

    public void setParent(final IHierarchyNode parent) {
        this.parent = parent;
    }

    @Override
    public void setLeft(final IHierarchyNode left) {
        this.left = left;
    }

    @Override
    public void setRight(final IHierarchyNode right) {
        this.right = right;
    }

    @Override
    public IHierarchyNode getChild() {
        return child;
    }

    @Override
    public void setChild(final IHierarchyNode child) {
        this.child = child;
    }

    @Override
    public IHierarchyNode getLeftNode() {
        return left;
    }

    @Override
    public IHierarchyNode getRightNode() {
        return right;
    }

    @Override
    public IHierarchyNode getParent() {
        return parent;
    }

    @Override
    public Collection<IHierarchyNode> findHorizontalPathTo(
            final IHierarchyNodeMatcher targetNodeMatcher) {
        // The list starts with this node and grows rightward. It stops at the first node that
        // matches, or at the right edge. For A→B→C with B matching, the result is [A, B]. With no
        // match the result is the whole run [A, B, C], so an empty list never signals failure.
        final Collection<IHierarchyNode> nodes = new ArrayList<IHierarchyNode>();
        IHierarchyNode rightEdge = this;
        nodes.add(this);
        while (!targetNodeMatcher.matches(rightEdge)
                && rightEdge.getRightNode() != null) {
            rightEdge = rightEdge.getRightNode();
            nodes.add(rightEdge);
        }
        return nodes;
    }

    @Override
    public Collection<IHierarchyNode> findHorizontalPathFrom(
            final IHierarchyNodeMatcher targetNodeMatcher) {
        // This mirrors findHorizontalPathTo along the left links. The matcher is tested on this
        // node first, so a matching start node gives a one-element list.
        final Collection<IHierarchyNode> nodes = new ArrayList<IHierarchyNode>();
        IHierarchyNode leftEdge = this;
        nodes.add(this);
        while (!targetNodeMatcher.matches(leftEdge)
                && leftEdge.getLeftNode() != null) {
            leftEdge = leftEdge.getLeftNode();
            nodes.add(leftEdge);
        }
        return nodes;
    }

    /**
     * Descends through child links. On a match the list runs bottom-up, matched node first and
     * this node last; with no match it is empty.
     */
    @Override
    public Collection<IHierarchyNode> findVerticalPathTo(
            final IHierarchyNodeMatcher targetNodeMatcher) {
        Collection<IHierarchyNode> nodes;
        if (targetNodeMatcher.matches(this)) {
            nodes = new ArrayList<IHierarchyNode>();
            nodes.add(this);
        } else if (child != null) {
            // A childless node that doesn't match yields an empty list, and the nodes above it add
            // themselves only to a match, so with no match the result stays empty.
            if (!(nodes = child.findVerticalPathTo(targetNodeMatcher)).isEmpty()) {
                // For the chain R→X→Y with only Y matching, Y returns [Y], X appends itself to
                // give [Y, X], and R appends itself to give [Y, X, R].
                nodes.add(this);
            }
        } else {
            nodes = new ArrayList<IHierarchyNode>();
        }
        return nodes;
    }

    /**
     * Climbs parent links and returns only the matched node, not the ancestors passed on the way.
     * Returns an empty list when no node up to the root matches.
     */
    @Override
    public Collection<AbstractHierarchyNode> findVerticalPathFrom(
            final IHierarchyNodeMatcher targetNodeMatcher) {
        Collection<AbstractHierarchyNode> nodes;
        if (targetNodeMatcher.matches(this)) {
            nodes = new ArrayList<AbstractHierarchyNode>();
            nodes.add(this);
        } else if (parent != null) {
            // The result is whatever the parent's own implementation returns, so an ancestor of a
            // different type decides what comes back.
            nodes = parent.findVerticalPathFrom(targetNodeMatcher);
        } else {
            nodes = new ArrayList<AbstractHierarchyNode>();
        }
        return nodes;
    }

    @Override
    public Collection<IHierarchyNode> findPathToRightEdge() {
        // The list is never empty, because it always begins with this node. For A→B→C called on A,
        // the result is [A, B, C].
        final Collection<IHierarchyNode> nodes = new ArrayList<IHierarchyNode>();
        IHierarchyNode rightEdge = this;
        nodes.add(rightEdge);
        while (rightEdge.getRightNode() != null) {
            rightEdge = rightEdge.getRightNode();
            nodes.add(rightEdge);
        }
        return nodes;
    }

    @Override
    public Collection<IHierarchyNode> findPathToLeftEdge() {
        final Collection<IHierarchyNode> nodes = new ArrayList<IHierarchyNode>();
        IHierarchyNode leftEdge = this;
        nodes.add(leftEdge);
        while (leftEdge.getLeftNode() != null) {
            leftEdge = leftEdge.getLeftNode();
            nodes.add(leftEdge);
        }
        return nodes;
    }

    /**
     * This is the upward counterpart of findPathToRightEdge. It runs from this node to the node
     * whose parent is null, with this node first and the root last.
     */
    public Collection<IHierarchyNode> findPathToRoot() {
        final Collection<IHierarchyNode> nodes = new ArrayList<IHierarchyNode>();
        IHierarchyNode parentNode = this;
        nodes.add(parentNode);
        while (parentNode.getParent() != null) {
            parentNode = parentNode.getParent();
            nodes.add(parentNode);
        }
        return nodes;
    }

    @Override
    public IHierarchyNode rightEdge() {
        // Returns this node itself when it has no right neighbour.
        IHierarchyNode rightEdge = this;
        while (rightEdge.getRightNode() != null) {
            rightEdge = rightEdge.getRightNode();
        }
        return rightEdge;
    }

    @Override
    public IHierarchyNode leftEdge() {
        IHierarchyNode leftEdge = this;
        while (leftEdge.getLeftNode() != null) {
            leftEdge = leftEdge.getLeftNode();
        }
        return leftEdge;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        // Comparing getClass means two different subclasses with the same dimension name are never
        // equal.
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        final AbstractHierarchyNode that = (AbstractHierarchyNode) o;

        // Two nodes in different places in the hierarchy are equal when their dimension names
        // match. This includes the case where both names are null.
        return dimensionName != null ? dimensionName.equals(that.dimensionName)
                : that.dimensionName == null;
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, so equal nodes always hash alike.
        return dimensionName != null ? dimensionName.hashCode() : 0;
    }

}
