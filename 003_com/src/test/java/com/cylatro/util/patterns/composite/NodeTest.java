// Tests building and pruning a tree of nodes.
package com.cylatro.util.patterns.composite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

public class NodeTest {

	@Test
	void childrenKnowParentAndLevel() throws Exception {
		Node root = new Node();
		Node child = new Node();
		Node grandChild = new Node();
		root.addChild(child);
		child.addChild(grandChild);
		assertSame(root, child.getParent());
		// Levels count from the root as 0, so the child is 1 and the grandchild 2.
		assertEquals(2, grandChild.getLevel());
		root.removeChild(child);
		// Removing the only child leaves the root with none.
		assertFalse(root.hasChildren());
	}
}
