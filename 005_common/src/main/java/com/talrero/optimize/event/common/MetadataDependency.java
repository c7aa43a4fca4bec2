/*
 * Describes one definition that depends on another. Its fields are fixed at construction, since
 * there are no setters.
 */
package com.talrero.optimize.event.common;

public class MetadataDependency {

    private String definitionName;

    private String displayName;

    private int definitionType;

    private boolean business;

    public MetadataDependency() {
        this(null, null, 0, false);
    }

    public MetadataDependency(String definitionName, String displayName, int definitionType, boolean isBusiness) {
        this.definitionName = definitionName;
        this.displayName = displayName;
        this.definitionType = definitionType;
        this.business = isBusiness;
    }

    public String getDefinitionName() {
        return this.definitionName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public int getDefinitionType() {
        return this.definitionType;
    }

    public boolean isBusiness() {
        return this.business;
    }

    /**
     * definitionType indexes DomainTypes.DOMAIN_NAMES, so it must be a valid index. A dependency
     * with display name Orders prints as that domain name followed by "Orders" in quotes.
     */
    @Override
    public String toString() {
        return DomainTypes.DOMAIN_NAMES[definitionType] + " \"" + displayName + "\"";
    }

}
