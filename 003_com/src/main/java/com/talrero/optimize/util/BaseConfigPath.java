/*
 * Resolves the base configuration directory from system properties and normalises it.
 * getBaseConfigPath uses base.config.path as is when that path exists on disk; otherwise it builds
 * a sibling of previous.config.path named by component.identity. Either result goes through
 * cleanup, which turns backslashes into slashes and collapses ".." segments.
 */
package com.talrero.optimize.util;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

/** 
 * @exclude
 */
public class BaseConfigPath {

    public static String getBaseConfigPath() {
        String baseConfigPath = System.getProperty("base.config.path");
        String baseFileName;

        // Check if property is pointing to a location that does not exist.
        // If yes, derive it from previous.config.path
        if (baseConfigPath == null) {
            throw new RuntimeException("System property 'base.config.path' is not set.");
            
        }
        File baseConfFile = new File(baseConfigPath);
        // An unset base.config.path has already thrown above, so only an existing path skips the
        // fallback to previous.config.path.
        if (!baseConfFile.exists()) {
            String previousConfigPath = System.getProperty("previous.config.path");
            if (previousConfigPath == null) {
                throw new RuntimeException(
                        "Path in system property 'base.config.path' -> ["
                                + baseConfigPath
                                + "] does not exist and system property 'previous.config.path' is not set.");
            }

            String componentIdentity = System.getProperty("component.identity");
            // Ok. Create new base.config.path from the parent of previous.config.path
            // and the component identity
            int backSlashIndex = previousConfigPath.lastIndexOf('\\');
            int forwardSlashIndex = previousConfigPath.lastIndexOf('/');
            // The last separator of either kind marks the parent; for "C:\conf\old" the index is
            // 7, so the parent is "C:\conf".
            int index = Math.max(backSlashIndex, forwardSlashIndex);
            baseFileName = previousConfigPath.substring(0, index)
                    + File.separator + componentIdentity;
        } else {
            // property 'base.config.path' is fine
            baseFileName = baseConfigPath;
        }

        return cleanup(baseFileName);
    }

    public static String cleanup(String inBaseFileName) {
        // Cleanup the path
        // e.g. from 'a/b/c/d/../../e' to 'a/b/e'
        String baseFileName = inBaseFileName.replace('\\', '/');
        // String.split drops trailing empty strings, so a trailing slash vanishes, while a leading
        // slash leaves an empty first segment that keeps the result absolute.
        String[] dirs = baseFileName.split("/");
        LinkedList<String> newDirs = new LinkedList<String>();
        for (String dir : dirs) {
            // A ".." with nothing to pop is kept; "../x/.." becomes ["..","x"], then the last ".."
            // pops "x", giving "..". Segments "." are never removed.
            if (dir.equals("..") && !newDirs.isEmpty()) {
                newDirs.removeLast();
            } else {
                newDirs.addLast(dir);
            }
        }
        StringBuffer path = new StringBuffer();
        for (Iterator<String> i = newDirs.iterator(); i.hasNext();) {
            String dir = i.next();
            path.append(dir);
            // The slash is added only between segments, so "/a/../b" gives ["","b"] and joins to
            // "/b".
            if (i.hasNext()) {
                path.append("/");
            }
        }
        return path.toString();
    }

}
