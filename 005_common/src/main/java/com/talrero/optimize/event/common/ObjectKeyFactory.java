/*
 * Builds an ObjectKey of name, revision and a per-type number for a wrapped definition, and
 * returns null when no key applies.
 */
package com.talrero.optimize.event.common;

/*
 * Factory class to create an object key for a wrapped definition, based on its type
 */
public class ObjectKeyFactory {
    /**
     * Returns null unless the argument is a VersionedObjectWrapper whose chosen definition is a
     * CanonicalEventDefinition, a DimensionDefinition or a Hierarchy. A wrapper with both
     * definitions null also yields null.
     */
    public static ObjectKey createKey(Object rootDefinition) {
        ObjectKey objectKey = null;

        if (rootDefinition instanceof VersionedObjectWrapper) {
            VersionedObjectWrapper versionedObjectWrapper = (VersionedObjectWrapper) rootDefinition;

            VersionedObject deployedDefinition = versionedObjectWrapper.getDeployedDefinition();
            VersionedObject newDefinition = versionedObjectWrapper.getNewDefinition();
            // The new definition wins over the deployed one whenever it is present. For example,
            // deployed revision 3 and new revision 4 give a key with revision 4.
            VersionedObject classDefinition = (newDefinition != null ? newDefinition : deployedDefinition);

            if (classDefinition instanceof CanonicalEventDefinition) {
                CanonicalEventDefinition canonicalEventDefinition = (CanonicalEventDefinition) classDefinition;
                objectKey = new ObjectKey(canonicalEventDefinition.getName(), canonicalEventDefinition.getRevision(),
                    1);
            } else if (classDefinition instanceof DimensionDefinition) {
                DimensionDefinition dimensionDefinition = (DimensionDefinition) classDefinition;
                objectKey = new ObjectKey(dimensionDefinition.getName(), dimensionDefinition.getRevision(),
                    2);
            } else if (classDefinition instanceof Hierarchy) {
                Hierarchy hierarchy = (Hierarchy) classDefinition;
                objectKey = new ObjectKey(hierarchy.getName(), hierarchy.getRevision(),
                    3);
            }
        }
        return objectKey;

    }
}
