package com.talrero.optimize.event.common;

import java.io.Serializable;

/**
 * Versioned definition of a join between two dimensions, with the join table
 * and the foreign key names of the parent and child sides.
 */
public class DimensionJoin extends VersionedObjectJoin implements Serializable {

    /**
     * Table and foreign key names are plain strings set after construction, and none is checked
     * for null.
     */
    private String tableName;
    
    private String parentFKName;
    
    private String childFKName;
    
    /**
     * Unique identifier.
     */
    private static final long serialVersionUID = -8351427357182388879L;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getParentFKName() {
        return parentFKName;
    }

    public void setParentFKName(String parentFKName) {
        this.parentFKName = parentFKName;
    }

    public String getChildFKName() {
        return childFKName;
    }

    public void setChildFKName(String childFKName) {
        this.childFKName = childFKName;
    }

    
    @Override
    public int getDomainType() {
        return DomainTypes.DIMENSION_JOIN;
    }
    
    
    /**
     * Looks up and returns the FK for the given dimension definition by name match.
     * The caller of this method is responsible for knowing the relationship well.
     * @param dimensionDefinition
     */
    public String getFKForDimension(DimensionDefinition dimensionDefinition) {
        
        String fkName;
        // The parent is tested first, so when parent and child share a name the parent FK is
        // returned. A name matching neither side throws a RuntimeException instead of giving a
        // null FK.
        if(dimensionDefinition.getName().equals(this.getParentName())) {
            fkName = this.getParentFKName();
        }else if(dimensionDefinition.getName().equals(this.getChildName())) {
            fkName = this.getChildFKName();
        }else {
            throw new RuntimeException("Illegal configuration, could not match "+dimensionDefinition.getName()+" to "+this.getName());
        }
        
        return fkName;        
    }
    
    
    /**
     * Return the FK to join with. We match the dimensionJoin to see which FK to pick.
     * @param dimensionJoin
     */
    public String findFKToJoin(DimensionJoin dimensionJoin) {
        String fkName;
        
        // Finds the dimension this join shares with the other join. If this parent appears on
        // either side of the other join, this parent FK is used, otherwise this child FK. The
        // other join's own FK names are never returned.
        if(this.getParentName().equals(dimensionJoin.getParentName()) || this.getParentName().equals(dimensionJoin.getChildName())) {
            fkName = this.getParentFKName();
        }else if(this.getChildName().equals(dimensionJoin.getParentName()) || this.getChildName().equals(dimensionJoin.getChildName())) {
            fkName = this.getChildFKName();
        }else {
            throw new RuntimeException("Illegal configuration, could not match "+this.getName()+" to "+dimensionJoin.getName());
        }
        
        return fkName;
    }
}
