/*
 * Holds a tree: each node keeps its children in insertion order, a link to its parent and its
 * depth, where a root is level 0. addChild sets the child's parent and renumbers the child's whole
 * subtree below the new parent's level, while removeChild only drops the first equal entry from
 * the list.
 */
package com.cylatro.util.patterns.composite;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Node implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private Node parentNode;
	private int level = 0;

	private List<Node> childNodeList;
	
	public Node() {
		childNodeList = new ArrayList<Node>();
	}

	public Node getParent() {
		return parentNode;
	}

	public void addChild(Node childNode) throws TreeException{
	
	    childNodeList.add(childNode);
	    childNode.setParent(this);
	    // Recurses through setLevel, so adding a two-deep subtree under a level-1 node gives its
	    // nodes levels 2 and 3.
	    childNode.setLevel(level+1);
	    
	}

	public void removeChild(Node childNode) {
		Node node = null;
		
		for(int i=0;i<childNodeList.size();i++){
			node = childNodeList.get(i);
			if(node.equals(childNode)){
				childNodeList.remove(i);
				break;
			}
		}
		
	}

	public int getChildCount() {
		return childNodeList.size();
	}

	public Iterator<Node> getChildren() {
		return childNodeList.iterator();
	}

	public boolean hasChildren() {
		return (childNodeList.size() != 0);
	}

	public int getLevel() {
		return level;
	}
	
	private void setParent(Node parentNode) {
		this.parentNode = parentNode;
	}

	private void setLevel(int level) {
		this.level = level;
		for(int i=0;i<childNodeList.size();i++){
			childNodeList.get(i).setLevel(level+1);
		}
	}

}
