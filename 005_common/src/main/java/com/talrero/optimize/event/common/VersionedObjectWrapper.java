/*
 * Pairs the currently deployed version of a VersionedObject with a new one. Either may be left
 * null by the no-argument constructor or by the setters.
 */
package com.talrero.optimize.event.common;

public class VersionedObjectWrapper {
    private VersionedObject deployedDefinition;
    private VersionedObject newDefinition;

    public VersionedObjectWrapper() {
    }

    public VersionedObjectWrapper(VersionedObject deployedDefinition, VersionedObject newDefinition) {
        this.deployedDefinition = deployedDefinition;
        this.newDefinition = newDefinition;
    }

    public VersionedObject getDeployedDefinition() {
        return deployedDefinition;
    }

    public void setDeployedDefinition(VersionedObject deployedDefinition) {
        this.deployedDefinition = deployedDefinition;
    }

    public VersionedObject getNewDefinition() {
        return newDefinition;
    }

    public void setNewDefinition(VersionedObject newDefinition) {
        this.newDefinition = newDefinition;
    }

    /**
     * Dereferences both definitions directly, so it needs both set. For example, deployed "a" rev
     * 2 and new "a" rev 3 give VersionedObjectWrapper[deployedName: a, deployedRev: 2, newName: a,
     * newRev: 3].
     */
    @Override
    public String toString() {
        return "VersionedObjectWrapper[deployedName: " + deployedDefinition.getName() + ", deployedRev: " +
                deployedDefinition.getRevision() + ", newName: " + newDefinition.getName() + ", newRev: " +
                newDefinition.getRevision() + "]";
    }
}
