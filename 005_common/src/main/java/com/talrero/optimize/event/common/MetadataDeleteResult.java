/*
 * Reports the outcome of deleting one metadata definition: its names, a success flag with a
 * message, and the definitions that depend on it. Dependencies are added one at a time through
 * addMetadataDependency and read back as a copy.
 */
package com.talrero.optimize.event.common;

import java.util.ArrayList;
import java.util.List;

public class MetadataDeleteResult {

    private String definitionName;

    private String displayName;

    private boolean successful;

    private String message;

    private List<MetadataDependency> metadataDependencies = new ArrayList<MetadataDependency>();

    /**
     * Both shorter constructors default to unsuccessful with no message, so a result reads as
     * failed until setSuccessful or setResult marks it otherwise.
     */
    public MetadataDeleteResult() {
        this(null, false, null);
    }

    public MetadataDeleteResult(String definitionName) {
        this(definitionName, false, null);
    }

    public MetadataDeleteResult(String definitionName, boolean isSuccessful, String message) {
        this.definitionName = definitionName;
        this.successful = isSuccessful;
        this.message = message;
    }

    public void setDefinitionName(String definitionName) {
        this.definitionName = definitionName;
    }

    public String getDefinitionName() {
        return this.definitionName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setSuccessful(boolean isSuccessful) {
        this.successful = isSuccessful;
    }

    public boolean isSuccessful() {
        return this.successful;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * Sets the flag and the message in one call; dependencies already added are kept.
     */
    public void setResult(boolean isSuccessful, String message) {
        this.successful = isSuccessful;
        this.message = message;
    }

    /**
     * Returns a new list on each call, so adding to or clearing it leaves this result unchanged,
     * though the dependency objects themselves are shared.
     */
    public List<MetadataDependency> getMetadataDependencies() {
        return new ArrayList<MetadataDependency>(metadataDependencies);
    }

    /**
     * Duplicates are not filtered, so adding the same dependency twice lists it twice.
     */
    public void addMetadataDependency(String definitionName,
                                      String displayName,
                                      int definitionType,
                                      boolean isBusiness) {
        MetadataDependency metadataDependency = new MetadataDependency(definitionName,
                                                                       displayName,
                                                                       definitionType,
                                                                       isBusiness);
        metadataDependencies.add(metadataDependency);
    }

}
