/*
 * Plain mutable holder that describes a dimension by name, revision, base internal type and
 * deployed and user-defined flags, plus an optional display name. Equality and hashing use the
 * five constructor fields and leave out the display name, so two beans that differ only in display
 * name are equal and hash alike. Whether a dimension can be deleted is read straight from the
 * user-defined flag.
 */
package com.talrero.optimize.event.common;

public class DimensionBean {
    private String name;
    private String displayName;
    private int revision;
    private String baseInternalType;
    private boolean deployed;
    /**
     * Also the answer given by isDeleteable.
     */
    private boolean userDefined;

    public DimensionBean(String name,
                         int revision,
                         String baseInternalType,
                         boolean deployed,
                         boolean userDefined) {
        this.name = name;
        this.revision = revision;
        this.baseInternalType = baseInternalType;
        this.deployed = deployed;
        this.userDefined = userDefined;
    }

    /**
     * Leaves name and baseInternalType null; set both before calling equals or hashCode, which
     * dereference them.
     */
    public DimensionBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getRevision() {
        return revision;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public String getBaseInternalType() {
        return baseInternalType;
    }

    public void setBaseInternalType(String baseInternalType) {
        this.baseInternalType = baseInternalType;
    }

    public boolean isDeployed() {
        return deployed;
    }

    public void setDeployed(boolean deployed) {
        this.deployed = deployed;
    }

    public boolean isUserDefined() {
        return userDefined;
    }

    public void setUserDefined(boolean userDefined) {
        this.userDefined = userDefined;
    }

    /**
     * Only user-defined dimensions report as deletable; the deployed flag plays no part.
     */
    public boolean isDeleteable() {
        return userDefined;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes rather than using instanceof means an instance of a subclass is never
        // equal to a plain DimensionBean.
        if (o == null || getClass() != o.getClass()) return false;

        DimensionBean that = (DimensionBean) o;

        if (userDefined != that.userDefined) return false;
        if (deployed != that.deployed) return false;
        if (revision != that.revision) return false;
        // Only this bean's strings must be non-null here; a null on the other side just makes
        // equals return false.
        if (!baseInternalType.equals(that.baseInternalType)) return false;
        if (!name.equals(that.name)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // With multiplier 29 the sum expands to 24389*h(name) + 841*revision +
        // 29*h(baseInternalType) + 29*deployed + userDefined, so deployed adds 29 and userDefined
        // adds 1 when true.
        int result;
        result = name.hashCode();
        result = 29 * result + revision;
        result = 29 * result + baseInternalType.hashCode();
        result = 29 * result + (deployed ? 1 : 0);
        result = 29 * result + (userDefined ? 1 : 0);
        return result;
    }

}
