/*
 * Hierarchy node tied by name to a dimension join; it reports itself as a JOIN_SETTING node and
 * builds a debug string from the join name plus the inherited dimension name, child and left node.
 */
package com.talrero.optimize.event.common;

import java.io.Serializable;

public class DimHierarchyNode extends AbstractHierarchyNode implements Serializable{
    private  String dimensionJoinName;

	private static final long serialVersionUID = -5434834790452880298L;
	
	
    public String getDimensionJoinName() {
		return dimensionJoinName;
	}
    public void setDimensionJoinName(String dimensionJoinName) {
		this.dimensionJoinName = dimensionJoinName;
	}
    public HierarchyNodeType getHierarchyNodeType() {
        return HierarchyNodeType.JOIN_SETTING;
    }
	@Override
	public String toString() {
		// The child and left node are concatenated into the string, so their own toString output
		// is nested inside this one.
		return "DimHierarchyNode{" +
				"dimensionJoinName='" + dimensionJoinName + '\'' +
				", dimensionName='" + getDimensionName() + '\'' +
                ", children='" + getChild() + '\'' +
				", left='" + getLeftNode() + "'" +
				'}';
	}
	

}
