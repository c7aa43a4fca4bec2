/*
 * Keeps a tree of ObjectRelationshipNode objects under one root, plus a map from ObjectKey to
 * node. The map is filled only by buildInternalData, so getNode returns null until setRoot and
 * that walk have both run.
 */
package com.talrero.optimize.event.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ObjectRelationshipGraph {
	private ObjectRelationshipNode root;
	private Map<ObjectKey, ObjectRelationshipNode> masterObjectMap = new HashMap<ObjectKey, ObjectRelationshipNode>();
	
	public ObjectRelationshipNode getNode(ObjectKey objectKey) {
		ObjectRelationshipNode objectRelationshipNode = masterObjectMap.get(objectKey);
		return objectRelationshipNode;
	}
	
	/**
	 * Walks the entire graph and builds the objectKey to node map.
	 */
	public void buildInternalData() {
		ObjectRelationshipNode root = getRoot();
		buildInternalData(root);
	}
	
	/**
	 * Depth-first, parent-before-children walk that needs a non-null root. When two nodes yield
	 * equal keys, the one visited later replaces the earlier map entry.
	 */
	private void buildInternalData(ObjectRelationshipNode root) {
		ObjectKey objectKey = ObjectKeyFactory.createKey(root.getContainedDefinition());
		masterObjectMap.put(objectKey, root);
		Iterator<ObjectRelationshipNode> childIter = root.getChildren();
		while(childIter.hasNext()) {
			buildInternalData(childIter.next());
		}
	}

	public ObjectRelationshipNode getRoot() {
		return root;
	}

	public void setRoot(ObjectRelationshipNode root) {
		this.root = root;
	}

}
