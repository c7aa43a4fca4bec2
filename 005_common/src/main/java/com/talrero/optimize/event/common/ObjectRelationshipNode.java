/*
 * Wraps one definition object as a node of a relationship tree, with a mutable child list and
 * per-node flags and a count set by callers. getDisplayName picks a label by testing the wrapped
 * object's type in a fixed order and falls back to its toString. toString returns that label, so
 * anything that prints the node shows it directly.
 */
package com.talrero.optimize.event.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ObjectRelationshipNode {
	/**
	 * Starts empty. getChildNodes returns this same list, not a copy, so callers adding to it
	 * change the node. setChildNodes replaces it wholesale.
	 */
	private List<ObjectRelationshipNode> childNodes = new ArrayList<ObjectRelationshipNode>();
	private Object containedDefinition;
	private int monitorCount;
	private boolean deployed;
	private boolean deployable;
	private boolean deleteable;
	private boolean editable;
	private boolean inSearch;
	private int definitionType;

    public Object getContainedDefinition() {
        return containedDefinition;
    }

    public void setContainedDefinition(Object containedDefinition) {
        this.containedDefinition = containedDefinition;
    }

	public int getDefinitionType() {
		return definitionType;
	}

	public void setDefinitionType(int definitionType) {
		this.definitionType = definitionType;
	}

	public List<ObjectRelationshipNode> getChildNodes() {
		return childNodes;
	}

	public void setChildNodes(List<ObjectRelationshipNode> childNodes) {
		this.childNodes = childNodes;
	}

    public void addChild(ObjectRelationshipNode objectRelationshipNode) {
        childNodes.add(objectRelationshipNode);
    }

    /**
     * This class does not override equals, so the match is by identity. A node not in the list
     * leaves it unchanged.
     */
    public void removeChild(ObjectRelationshipNode objectRelationshipNode) {
        childNodes.remove(objectRelationshipNode);
    }

    /**
     * Iterates the live list that ObjectRelationshipGraph walks. Changing the list while iterating
     * makes the ArrayList iterator throw ConcurrentModificationException.
     */
    public Iterator<ObjectRelationshipNode> getChildren() {
		return childNodes.iterator();
	}

    public boolean isDeployed() {
        return deployed;
    }

    public void setDeployed(boolean deployed) {
        this.deployed = deployed;
    }

    public boolean isDeployable() {
        return deployable;
    }

    public void setDeployable(boolean deployable) {
        this.deployable = deployable;
    }

    public boolean isDeleteable() {
        return deleteable;
    }

    public void setDeleteable(boolean deleteable) {
        this.deleteable = deleteable;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    public boolean isInSearch() {
        return inSearch;
    }

    public void setInSearch(boolean inSearch) {
        this.inSearch = inSearch;
    }

    /**
     * Every branch returns an empty string rather than null. For example, a wrapper whose deployed
     * definition is null yields "" even when a new definition is set.
     */
    public String getDisplayName() {
        if(containedDefinition == null) {
            return "";
        }

        // Only the deployed definition names a wrapped pair; the new definition is never consulted
        // for the label.
        if(containedDefinition instanceof VersionedObjectWrapper) {
            VersionedObjectWrapper versionedObjectWrapper = (VersionedObjectWrapper)containedDefinition;
            if(null != versionedObjectWrapper && null != versionedObjectWrapper.getDeployedDefinition()) {
                return neverNull(versionedObjectWrapper.getDeployedDefinition().getDisplayName());
            }
            return "";

        } else if(containedDefinition instanceof CanonicalDimensionAttribute) {
        	return neverNull(((CanonicalDimensionAttribute)containedDefinition).getDisplayName());

        } else if(containedDefinition instanceof FactField) {
            return neverNull(((FactField)containedDefinition).getCanonicalFactAttribute().getFactName());

        } else if(containedDefinition instanceof EventMetadata) {
            return neverNull(((EventMetadata)containedDefinition).getStructName());

        } else if(containedDefinition instanceof VersionedObject) {
            return neverNull(((VersionedObject)containedDefinition).getDisplayName());
            
        } else if(containedDefinition instanceof ProcessNodeInfo) {
        	return neverNull(((ProcessNodeInfo)containedDefinition).getProcessName());
        }
        // Any other type falls back to its own toString.
        return neverNull(containedDefinition.toString());
    }
    
    /**
     * Maps null to the empty string so callers of getDisplayName never see null.
     */
    private String neverNull(String string) {
        if(string == null) {
            return "";
        }
        return string;
    }

	public int getMonitorCount() {
		return monitorCount;
	}

	public void setMonitorCount(int monitorCount) {
		this.monitorCount = monitorCount;
	}
}
