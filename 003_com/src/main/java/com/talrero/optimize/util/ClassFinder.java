package com.talrero.optimize.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/** 
 * @exclude
 */
public final class ClassFinder {
    /** Handler for classes. */
    private IClassHandler classHandler;
    private boolean alreadySearched =  false;
    

    
    public ClassFinder(IClassHandler classHandler) {
        super();
        this.classHandler = classHandler;
    }
    
    /** Finds any classes that implement interfaceName and passes them onto handleObject. */
    public void findClasses() {

        // A finder is single-use.
        if(alreadySearched)  {
            throw new RuntimeException("Can only use a given ClassFinder object, create a fresh instance.");
        }
       
        String javaHome = System.getProperty("java.home");
        String classPath = System.getProperty("java.class.path");
        String [] classPathElements = classPath.split(File.pathSeparator);
        
        

        classPathElementLoop : for(int i = 0; i < classPathElements.length; i++) {         
            String classPathElement = classPathElements[i];
            
            // A substring test, so any entry containing the java.home path is skipped.
            if(classPathElement.contains(javaHome)) {
                continue classPathElementLoop;
            }
                
            // Only directories are scanned. Jar entries and entries under a Gradle cache are
            // skipped.
            if(!classPathElement.contains(".gradle/caches") && !classPathElement.endsWith("jar")) {
                File baseDir = new File(classPathElement );
                if(baseDir.isDirectory()) {
                    inspectDirectory(baseDir);
                } 
            }
            alreadySearched = true;
            
        }
    }

    /**
     * Locates the class files in the jar of the given path.
     * 
     * @param classPathElement
     *         The absolute path to the jar.
     */
    private void inspectJar(String classPathElement) {
        try {
            FileInputStream fis = new FileInputStream(classPathElement);
            JarInputStream jis = new JarInputStream(fis);
            JarEntry jarEntry;
            while((jarEntry = jis.getNextJarEntry()) != null) {
                if(jarEntry.getName().endsWith("class")) {
                    // Removes ".class" (6 characters) and turns separators into dots, e.g.
                    // "a/b/Foo.class" becomes "a.b.Foo".
                    String actionName = jarEntry.getName();
                    // calculate the class name.
                    actionName = actionName.substring(0, actionName.length() - 6).replace('/', '.').replace('\\', '.');
                    
                    // The nameSerarchCriteria is employed to speed up the process. For eg, if I
                    // want an implementation of an interface with string "TaxiAction" in its name,
                    // it makes sense for the components that have string "TaxiAction" in their name
                    // to be looked upon. So, it pays to compare a smaller string (with which is what the name)
                    // of an action compared with(plus it would be expecting so from us) than the
                    // lengthy action name.
                    String pattern = classHandler.getNameSearchCriteria();
    
                    // Here the search text is matched against the full dotted class name. In
                    // locateClasses it is matched against the file name only.
                    if(actionName.indexOf(pattern) != -1) {
                        buildAction(actionName);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Locates the class files in the directory given by the absolute path.
     * 
     * @param baseDir
     *         The absolute path of the directory.
     */
    private void inspectDirectory(File baseDir) {
        Collection actionClasses = locateClasses(baseDir, null);


        Iterator actionIter = actionClasses.iterator();
        while(actionIter.hasNext()) {
            // Names are relative to the scanned root, e.g. root "/cp" and file
            // "/cp/com/x/FooAction.class" give "com.x.FooAction".
            String actionName = (String)actionIter.next();
            // calculate the class name.
            actionName = actionName.substring(0, actionName.length() - 6).replace(
                File.separatorChar, '.');
            buildAction(actionName);
        }
    }

    /** Builds the action from the given name. */
    private void buildAction(String actionName) {
        Class clazz;
        try {
            // forName also initialises the class, so its static initialisers run even if it is
            // then rejected.
            clazz = Class.forName(actionName);
            Class iterClazz = clazz; // internal for iterating.
            // Abstract classes, including interfaces, cannot be instantiated and are skipped.
            if(Modifier.isAbstract(clazz.getModifiers())) {
                // if the class is abstract.
                return;
            }

            boolean foundAction = false;
            // The class's own interfaces count as well as those of its parents.
            for(Class interfaceClass : clazz.getInterfaces()){
                if(classHandler.isNameExactMatch(interfaceClass.getName())){
                    foundAction = true;
                }
            }
            // Go through the all the parent actions to see if this is an action.
            // it is an action if it implements the action interface.
            while(iterClazz.getSuperclass() != null) {
                iterClazz = iterClazz.getSuperclass();
                // added check to prevent from NullPointerException
                if (iterClazz != null && classHandler.isNameExactMatch(iterClazz.getName())) {
                    foundAction = true;
                    // This moves on to the next superclass; the walk does not stop at a match.
                    continue;
                }
                
                Class [] interfaces = iterClazz.getInterfaces();
                for(Class interfaceClass : interfaces){
                    if(classHandler.isNameExactMatch(interfaceClass.getName())){
                        foundAction = true;
                    }
                }
            }

            if(foundAction) {
                // if we have to register the action, do so.
                Object object = clazz.newInstance();
                classHandler.handleObject(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error iae) {
            iae.printStackTrace();
        }

    }

    /**
     * Locates the class files in the directory given by the absolute path.
     * 
     * @param baseDir
     *         The absolute path of the directory
     * @param recursionDir
     *         <code>null</code> the point till which the search is to performed.
     * @return a collection of action names.
     */
    private Collection locateClasses(File baseDir, File recursionDir) {
        // TODO: unnecessary iteration through this
        // list and the names in it can be done by creating an
        // action object directly (from the classname).
        
        Collection actions = new LinkedList();
        // baseDir must be a readable directory. Otherwise listFiles returns null.
        File[] classFiles = baseDir.listFiles();

        // There should be some class files...

        for(int i = 0; i < classFiles.length; i++) {
            File classFile = classFiles[i];
            if(!classFile.isDirectory() && classFile.getName().endsWith("class")) {
                // add only if it has path

                // The pattern is employed to speed up the process. For eg, if I
                // want an implementation of an interface with string "TaxiAction" in its name,
                // it makes sense for the components that have string "TaxiAction" in their name
                // to be looked upon. So, it pays to compare a a smaller string (with which is what the name)
                // of an action compared with(plus it would be expecting so from us) than the
                // lengthy action name.
                String pattern = classHandler.getNameSearchCriteria();
                // Only file names are filtered. Directories are always descended whatever their
                // name.
                if(classFile.getName().indexOf(pattern) != -1) {
                    String polishedName;

                    if(recursionDir != null) {
                        polishedName = polishName(classFile.getAbsolutePath(), recursionDir
                            .getAbsolutePath());
                    } else {
                        polishedName = classFile.getName();
                    }
                    actions.add(polishedName);
                } else {

                    continue;
                }
            } else if(classFile.isDirectory()) {
                // if recursionDir is null, then this is the first call
                // So the original baseDir is the recurcionDir
                if(recursionDir == null)
                {
                    // recursionDir stays fixed at the top directory so every name is made relative
                    // to it.
                    actions.addAll(locateClasses(classFile, baseDir));
                } else {
                    actions.addAll(locateClasses(classFile, recursionDir));
                }
            }
        }
        return actions;
    }

    /**
     * Removes absolutePath from classFileName.
     * 
     * @param classFileName
     *         Absolute path of the class file.
     * @param baseDirName
     *         Absolute path of the base directory (to be removed)
     * @return a string based on path in classFileName that removes the the absolute path of the base directory.
     */
    private String polishName(String classFileName, String baseDirName) {
        // Removes the base path plus one separator, e.g. base "/cp" and "/cp/com/A.class" give
        // "com/A.class".
        return classFileName.substring(baseDirName.length() + 1);
    }

}
