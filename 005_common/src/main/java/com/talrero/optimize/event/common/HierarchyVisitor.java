/*
 * Walks a Hierarchy from its root down the child chain, handing nodes of the visitor's required
 * type to the visitor. At each level the node itself is offered, then its left and right
 * neighbours, then the walk recurses into the child; the neighbours' own links are not followed.
 */
package com.talrero.optimize.event.common;

public class HierarchyVisitor {
    private IHierarchyVisitor hierarchyVisitor;
    private Hierarchy hierarchy;

    public HierarchyVisitor(IHierarchyVisitor hierarchyVisitor, Hierarchy hierarchy) {
        this.hierarchyVisitor = hierarchyVisitor;
        this.hierarchy = hierarchy;
    }

    public void accept() {
        IHierarchyNode rootAttribute = hierarchy.getRootAttribute();
        accept(rootAttribute);
    }

    private void accept(IHierarchyNode rootAttribute) {
        HierarchyNodeType requiredHierarchyNodeType = hierarchyVisitor.getRequiredHierarchyNodeType();

        if (requiredHierarchyNodeType == null || rootAttribute.getHierarchyNodeType().equals(requiredHierarchyNodeType)) {
            hierarchyVisitor.accept(rootAttribute);
        }

        // With a null required type, every chain node is accepted but neighbours never match,
        // since equals against null is false.
        if ((rootAttribute.getLeftNode() != null) && (rootAttribute.getLeftNode().getHierarchyNodeType().equals(requiredHierarchyNodeType))) {
            hierarchyVisitor.accept(rootAttribute.getLeftNode());
        }

        if ((rootAttribute.getRightNode() != null) && (rootAttribute.getRightNode().getHierarchyNodeType().equals(requiredHierarchyNodeType))) {
            hierarchyVisitor.accept(rootAttribute.getRightNode());
        }

        if (rootAttribute.getChild() != null) {
            accept(rootAttribute.getChild());
        }
    }
}
